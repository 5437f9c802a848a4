#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs Maven resolved onto the class paths and
# runs aapt to make R and the resource apk that Robolectric reads.
# Arguments: target dir, ';'-separated main AARs, ';'-separated test AARs.
set -euo pipefail
target=$1 main_aars=$2 test_aars=$3
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar

# Each AAR into aar/<group>.<artifact> (two AARs share a file name), its jars onto a class path.
unpack() {
    local dest=$1 list=$2 a d j
    IFS=';' read -ra files <<< "$list"
    for a in "${files[@]}"; do
        [ -n "$a" ] || continue
        d=$aars/$(echo "$a" | sed 's|.*/repository/||; s|/[^/]*/[^/]*$||; s|/|.|g')
        [ -d "$d" ] || unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # exit 11: the jar has no META-INF to leave out
            [ ! -f "$j" ] || unzip -qo "$j" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]
        done
        echo "$d"
    done
}
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
unpack "$target/classes" "$main_aars" > "$aars/main.list"
unpack "$target/test-classes" "$test_aars" > /dev/null

# R for the manifest package, the R packages the code imports and each AAR with resources.
# androidx AARs never go through aapt beside the support 28 resources.
res=(-S "$base/src/main/res")
pkgs=com.ralmenix.vdoor:base.libaray
while read -r d; do
    case $d in */androidx.*|*/com.blankj.*) continue ;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done < "$aars/main.list"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ralmenix.lxj\n' \
    "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" \
    > "$target/test-classes/com/android/tools/test_config.properties"
