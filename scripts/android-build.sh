#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AAR dependencies that
# maven-dependency-plugin copied into target/aars, puts their classes on the class paths
# (target/classes, target/test-classes), and runs aapt over the app's and the AARs' resources
# to make R (target/generated-sources/r) and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"

# unzip exits 11 when nothing matched (support-v4's classes.jar holds only META-INF).
extract() { unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }

res_dirs=()
packages=(com.qihoo360.crazyidiom.common com.qihoo360.crazyidiom.notification
          com.qihoo360.crazyidiom.webview com.qihoo.widget com.umeng.umzid)
for scope in main test; do
    out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
    for aar in "$T/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$out"
        for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && extract "$jar" "$out"; done
        [ "$scope" = main ] || continue
        [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
