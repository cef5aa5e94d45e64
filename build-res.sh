#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar
# (and target/aar-test), puts their classes on the class path, and runs Debian's aapt over the
# app's resources and the AARs' resources to make R and the resource apk Robolectric reads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r

unpack() { # unpack DIR CLASSES_DIR
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$t/aar-x/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        echo "$dir"
    done
}

aars=$(unpack $t/aar $t/classes)
unpack $t/aar-test $t/test-classes > /dev/null

res_args=(-S src/main/res)
packages=()
for dir in $aars; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && packages+=("$p")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${res_args[@]}" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
