#!/usr/bin/env bash
# Unpacks the support-library AARs copied to target/aar (their classes go to target/classes, where
# javac and surefire see them) and runs aapt over the app's and the AARs' resources: R classes in
# target/generated-sources/r and the resource apk target/resources.ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res_args=()
packages=com.nz.baseutils
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -s "$jar" ] && { unzip -qo "$jar" -d target/classes -x 'META-INF/*' || true; }
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] && [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
# aapt also writes a Manifest class for the permissions the manifest declares; the app keeps its own
# in src/main/java.
rm -f target/generated-sources/r/com/peltanor/dingdongjiaxiusg/Manifest.java
