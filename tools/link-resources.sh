#!/usr/bin/env bash
# Links the app's resources with those of the AARs that Maven copied to target/aar through Debian's aapt:
# writes the R classes (target/generated-sources/r), the resource package that Robolectric reads
# (target/resources.ap_) and the test config pointing Robolectric at it, and puts each AAR's
# classes.jar on the class path (target/classes; the test-only AARs in target/test-classes).
set -euo pipefail
base=$1
target=$base/target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
for a in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  if [ ! -d "${a%.aar}" ]; then
    unzip -qo "$a" -d "${a%.aar}"
    # this aapt wants an id declared (@+id) where a layout first names it; newer tools do not
    [ -d "${a%.aar}/res/layout" ] && sed -i 's|"@id/|"@+id/|g' "${a%.aar}"/res/layout/*.xml
  fi
done
res=()
pkgs=()
for d in "$target"/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for d in "$target"/aar-test/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/test-classes"
done
extra=$(IFS=:; echo "${pkgs[*]}:com.sltz.base")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.tallavia.guitarmusic
PROPS
