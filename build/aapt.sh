#!/usr/bin/env bash
# Builds R and the resource table with Debian's aapt, and lays the AARs' classes where
# the compilers and Robolectric find them. Run by Maven (generate-sources).
set -euo pipefail
T=target
GEN=$T/generated-sources/r
rm -rf "$GEN" && mkdir -p "$GEN" $T/classes $T/test-classes/com/android/tools
rm -rf $T/aars
for f in $T/aar-files/*.aar; do d=$T/aars/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"; done
res=() pkgs=(g3.pictureinpicture.module.homescreen nv.photoediting.backgroundchanger g3.module.home g3.module.g3libfilter)
for aar in $T/aars/*/; do
  # Android 10's aapt does not take <id name="x"/>: the older form means the same.
  [ -d "$aar/res" ] && sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' "$aar"/res/values*/*.xml 2>/dev/null || true
  [ -d "$aar/res" ] && [ -n "$(ls "$aar/res")" ] && res+=(-S "$aar/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1))
  for j in "$aar"/classes.jar "$aar"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo "../../$j"); done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d $T/classes $(find "$GEN" -name '*.java')
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorrezo
EOP
