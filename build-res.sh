#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support-library AARs, puts their classes on the class
# path (target/classes), and has Debian's aapt make the R classes and the resource APK that
# Robolectric loads (com/android/tools/test_config.properties).
set -eu
T=target; X=$T/aar; G=$T/generated-sources/r
rm -rf "$X" "$G"; mkdir -p "$X" "$G" $T/classes/com/android/tools
res=(-S src/main/res); pkgs=com.appsflyer.adx
for f in $T/aars/*.aar; do
  d=$X/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$G" --extra-packages "$pkgs" -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.controlcenter.assistivetouch
P
