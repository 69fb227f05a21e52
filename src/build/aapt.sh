#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), right after
# maven-dependency-plugin copied every AAR to target/aar/<scope>/ and ARouter's compiler to target/apt-jars/.
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) is unzipped into target/classes
#     (test-scope AARs such as androidx.test:monitor into target/test-classes), which
#     Maven puts on the compile and test class paths;
#  2. ARouter (api classes and the annotation processor in target/apt) is jetified by Relocate.java;
#  3. aapt compiles src/main/res + every AAR's res/ into target/resources.ap_ (binary
#     manifest inside) and writes R.java for the app, its framework packages and every AAR package;
#  4. writes com/android/tools/test_config.properties so Robolectric loads that APK.
set -eu
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
# the in-house framework's packages that read resources through their own R
FRAMEWORK="com.match.library:com.match.main:com.match.card:com.match.contacts:com.match.interact:com.match.message:com.match.search:com.match.sign"
B=$(pwd)
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/fw-shim $T/apt
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/fw-shim/res/values $T/apt

RES="-S src/main/res"
PKGS=""
for aar in $T/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")            # compile | runtime | test
  d=$T/aar-x/$scope/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) does not know the <id name="x"/> shorthand that newer AARs use.
    find "$d/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    RES="$RES -S $d/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then PKGS="$PKGS:$pkg"; fi
done

# ARouter 1.5.2 names android.support.v4.app.Fragment / ActivityCompat: point them at androidx.
for j in $T/apt-jars/*.jar; do unzip -q -o "$j" -d $T/apt; done
java src/build/Relocate.java $T/apt/com/alibaba/android/arouter $T/classes/com/alibaba/android/arouter

# framework-res.apk is API 29, but androidx.core >= 1.7 declares <attr name="android:lStar"/>
# (API 31) in a styleable. A tiny second include defines it under its real public id
# (android.R.attr.lStar = 0x01010647) so aapt can link and the styleable array is right.
echo '<manifest package="android"/>' > $T/fw-shim/AndroidManifest.xml
cat > $T/fw-shim/res/values/attrs.xml <<'EOX'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOX
aapt package -f -x -M $T/fw-shim/AndroidManifest.xml -S $T/fw-shim/res -F $T/fw-shim/shim.apk

ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
set -- aapt package -f -m --auto-add-overlay -M $MANIFEST $RES $ASSETS \
  -I $FW -I $T/fw-shim/shim.apk \
  -J $T/generated-sources/r --extra-packages "$FRAMEWORK$PKGS" \
  -F $T/resources.ap_
# aapt warns once per shim lookup ("entry index(1607) is beyond type entryCount(1543)"): keep quiet unless it fails
"$@" 2> $T/aapt.log || { cat $T/aapt.log >&2; exit 1; }

cat > $T/test-classes/com/android/tools/test_config.properties <<EOX
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/$MANIFEST
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $MANIFEST | head -n 1)
EOX
