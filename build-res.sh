#!/usr/bin/env bash
# Run by Maven from target/: unpacks the AARs (their classes into classes/), compiles the resources
# with aapt against the given framework-res.apk into R sources and resources.ap_, and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
set -e
base=$(cd .. && pwd)
mkdir -p classes generated-sources/r test-classes/com/android/tools
res="-S $base/src/main/res"
for f in aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  case $d in
    */com.android.support.appcompat-v7-* | */com.android.support.support-compat-* | \
    */com.android.support.coordinatorlayout-* | */com.diegocarloslima.fgelv-*) res="$res -S $d/res" ;;
  esac
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" $res -I "$1" \
  -J generated-sources/r -F resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:com.diegocarloslima.fgelv.lib
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.telrezo.bdrmd\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
