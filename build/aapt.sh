#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes go to target/classes), then
# links the app's resources with theirs into com.percentage.outgoing.R and target/resources.ap_,
# and points Robolectric at that apk. Run by Maven from target/: aapt.sh PROJECT_DIR FRAMEWORK_APK
set -euo pipefail
base=$1 framework=$2
mkdir -p classes aar generated-sources/r test-classes/com/android/tools
res=() packages=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.percentage.outgoing
PROPS
