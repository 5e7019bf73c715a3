#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (their classes into the class output, test AARs into the test
# class output), then links src/main/res with their res through Debian's aapt: writes R (final
# ids) for the app and each AAR's package, the resource apk with src/main/assets, and the test
# config through which Robolectric finds that apk. Usage: tools/aapt.sh BUILD_DIR
set -euo pipefail
out=$1
res=(-S src/main/res)
pkgs=()
unpack() { # AAR_DIR CLASS_DIR
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        local d=${aar%.aar}
        mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$d/classes.jar")
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    done
}
unpack "$out/aar-test" "$out/test-classes"
res=(-S src/main/res) pkgs=()
unpack "$out/aar" "$out/classes"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.belvalor.photomixer
PROPS
