#!/usr/bin/env bash
# The build's resource step (generate-sources):
#  - puts the classes of the unpacked AARs on the class path (target/aar -> target/aar-classes and
#    target/classes, target/aar-test -> target/test-classes);
#  - runs Debian's aapt on src/main/res and the AARs' res/: the R classes of the app's package and
#    of every other package whose R the code uses (target/generated-sources/r), and the resource
#    APK (target/resources.ap_, with src/main/assets) that Robolectric loads through test_config.properties.
# usage: resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -eu
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
app=com.mivaro.mobile.hkebuy
# packages of this project whose R the code imports (com.mivaro.mobile.download keeps its given R.java)
own=com.mivaro.mobile.login:com.mivaro.mobile.components:com.mivaro.mobile.ucwv:com.mivaro.service.ebuy:com.mivaro.show3d:com.mivaro.mobile.module:com.mivaro.dl.ebuy.dynamicload

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # AAR files -> one folder each, their jars -> the classes dir
  local from=$1 to=$2 aar dir jar
  mkdir -p "$to"
  for aar in "$from"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$to" || [ $? = 11 ]; }  # 11: nothing but META-INF
    done
  done
  return 0
}
unpack "$target/aar" "$target/aar-classes"
mkdir -p "$target/classes"; cp -r "$target/aar-classes/." "$target/classes/"
unpack "$target/aar-test" "$target/test-classes"

extra=$own res=(-S "$base/src/main/res")
for dir in "$target"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
done

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$target/no-sources"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" -I "$framework" \
  --custom-package "$app" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

# Robolectric reads the manifest, the resource APK and the assets from here
conf=$target/test-classes/com/android/tools
mkdir -p "$conf" "$base/src/main/assets"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app
PROPS
