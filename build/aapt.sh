#!/usr/bin/env bash
# Compiles src/main/res and every unpacked AAR's res with Debian's aapt: writes R.java for the app and
# each library package, the resource table target/app.ap_ (with the assets), puts the AARs' classes
# on the class path (target/classes) and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
  fi
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets -I "$framework" \
  ${extra:+--extra-packages "$extra"} -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.solmevel.crossword_ro_integrame
PROPS
