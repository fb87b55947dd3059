#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources with Debian's aapt:
# R.java for the app and each library package, and the resource apk Robolectric reads.
# Run by Maven in generate-sources with the build directory as its argument.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
res_args=()
packages=()
for scope in compile runtime test; do
  [ -d "$T/aar/$scope" ] || continue
  if [ "$scope" = test ]; then out="$T/test-classes"; else out="$T/classes"; fi
  for aar in "$T/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    x="$T/aar-x/$name"
    if [ ! -f "$x/.done" ] || [ ! -f "$out/.$name" ]; then
      rm -rf "$x"; mkdir -p "$x"
      unzip -q -o "$aar" -d "$x"
      [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$out"
      for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
      if [ -d "$x/res/values" ]; then
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$x"/res/values*/*.xml
      fi
      touch "$x/.done" "$out/.$name"
    fi
    [ "$scope" = test ] && continue
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      res_args+=(-S "$x/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" \
  "${res_args[@]}" $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) -I "$FRAMEWORK" ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOF
