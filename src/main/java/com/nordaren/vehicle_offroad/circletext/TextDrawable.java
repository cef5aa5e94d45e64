/*
 * Draws a filled oval in the given colour through ShapeDrawable, then paints white bold text
 * centred on it. The text size is half the smaller side of the bounds. Instances are made only
 * through Builder, whose round() returns the builder itself, so builder().round().build(text,
 * color) is the chain.
 */
package com.nordaren.vehicle_offroad.circletext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round badge of one colour with a short text drawn in its centre.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        // No size of its own (ShapeDrawable's is 0, which ImageView doesn't draw): it fills its view.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The oval is drawn first so the text lands on top of it.
        super.draw(canvas);
        Rect r = getBounds();
        // Example: bounds of 80×60 give a text size of 30 px.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Ascent is negative and descent positive, so subtracting their average lowers the
        // baseline to centre the glyphs; with ascent -28 and descent 7 the baseline sits 10.5 px
        // below centerY.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public static class Builder implements IBuilder {

        public IBuilder round() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
