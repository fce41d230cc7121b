#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path and builds the
# resources with Debian's aapt: target/resources.ap_ (read by Robolectric) and the R classes
# of the app, of its modules' packages and of each AAR package.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/test-classes/com/android/tools

# each AAR unpacked beside itself; its classes.jar (and libs/*.jar) onto the class path
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for jar in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
done
for jar in $T/aar-test/*/classes.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d $T/test-aar-classes -x 'META-INF/*' 2>/dev/null || true
done

# packages whose R the code uses: the app's modules and each AAR with resources
pkgs=com.talvifen.equipment:tw.pelrolio.android.inspectionplan:com.android.databinding.library
res=()
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done

rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FW" -J $T/generated-sources/r --extra-packages "$pkgs" \
  -F $T/resources.ap_

# ButterKnife's R2 is the same class under that name
sed 's/public final class R /public final class R2 /' $T/generated-sources/r/com/talvifen/equipment/R.java \
  > $T/generated-sources/r/com/talvifen/equipment/R2.java

# Robolectric reads the aapt-built apk and the manifest
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.obrevo.worker
P
