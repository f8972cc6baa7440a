#!/bin/bash
# Unpacks the AARs into target/classes and links the resources with Debian's aapt (see README).
set -e
T=target; rm -rf $T/aar $T/generated-sources/aapt $T/assets; mkdir -p $T/aar $T/classes $T/generated-sources/aapt $T/assets
RES=(); PKGS=()
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then RES+=(-S $d/res); PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
[ ! -d src/main/assets ] || cp -r src/main/assets/. $T/assets/
extra=$(IFS=:; echo "${PKGS[*]}")
python3 tools/make-db.py $T/assets
python3 tools/public-ids.py src/main/res "${RES[@]/-S/}"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $T/res-public "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$extra" -A $T/assets -F $T/resources.ap_
# R.java in src is the app's R: drop the one aapt wrote for the app package.
rm -f $T/generated-sources/aapt/com/developer/utsav/magnetdownloader2/R.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.developer.utsav.magnetdownloader2
P
