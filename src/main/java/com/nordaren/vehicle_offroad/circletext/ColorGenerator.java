/*
 * Hands out colours from a fixed list, either at random or fixed by a key's hash, so equal keys
 * always get the same colour. MATERIAL is a shared instance holding fourteen colour values.
 */
package com.nordaren.vehicle_offroad.circletext;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ColorGenerator {
    public static ColorGenerator MATERIAL = create(Arrays.asList(
              0xffe57373,
              0xfff06292,
              0xffba68c8,
              0xff9575cd,
              0xff7986cb,
              0xff64b5f6,
              0xff4db6ac,
              0xff4dd0e1,
              0xff81c784,
              0xffff8a65,
              0xffd4e157,
              0xffffd54f,
              0xffa1887f,
              0xff90a4ae));
    private final List<Integer> mColors;
    private final Random mRandom;

    public static ColorGenerator create(List<Integer> colorList) {
        return new ColorGenerator(colorList);
    }

    private ColorGenerator(List<Integer> colorList) {
        mColors = colorList;
        // Seeded from the clock, so getRandomColor gives a different sequence on each run.
        mRandom = new java.util.Random(System.currentTimeMillis());
    }

    public int getRandomColor() {
        return mColors.get(mRandom.nextInt(mColors.size()));
    }

    /**
     * Get a constant color based on a key.
     *
     * @param key The key used to generate the color.
     * @see Object#hashCode()
     */
    public int getColor(Object key) {
        // The hash is reduced modulo the list size. For a key of 15 with the 14-colour list, the
        // index is 1.
        return mColors.get(Math.abs(key.hashCode()) % mColors.size());
    }


}
