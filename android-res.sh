#!/bin/sh
# Run by Maven in generate-sources (exec-maven-plugin, see pom.xml), after
# dependency:copy-dependencies has put every AAR in target/aar/.
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes
#     (so kotlinc, javac, surefire and exec:exec all see them);
#  2. aapt links src/main/res + every AAR's res/ against Debian's framework-res.apk (API 29):
#     R.java for the app, every AAR package and $EXTRA_R_PACKAGES, and target/resources.ap_;
#     the R classes are compiled here into target/classes;
#  3. writes com/android/tools/test_config.properties for Robolectric's binary resources.
set -eu
cd "$(dirname "$0")"
T=target
# Packages of our own that get an R class too (same ids as the app's R).
EXTRA_R_PACKAGES="com.bralevex.library.activity:com.bralevex.library.baselibrary:com.bralevex.library.login:com.bralevex.library.webview:com.dorrenor.widget:com.torsavio.module.appupdate:com.torsavio.module.basecommon:com.torsavio.module.loginmodule:com.torsavio.module.map:com.torsavio.module.uicomponent:com.torsavio.safetyguard"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
CONFIG=$T/test-classes/com/android/tools/test_config.properties

# The sources the compilers read: src/main/java less the first-commit files that the README lists
# under "First-commit files left out of the build" (one "- `path`: reason" line each).
rm -rf $T/build-src && mkdir -p $T/build-src && cp -r src/main/java/. $T/build-src/
sed -n '/^## First-commit files left out of the build/,/^## /s/^- `\([^`]*\)`.*/\1/p' README.md | while read -r f; do
  rm -f "$T/build-src/$f"
done

# Up to date? (nothing in res/, the manifest, the AARs or this script is newer than the .ap_)
if [ -f $T/resources.ap_ ] && [ -f $CONFIG ] && [ -f "$T/classes/$(echo "$APP_PKG" | tr . /)/R.class" ] &&
   [ "$(ls $T/aar/*.aar)" = "$(cat $T/aar.list 2>/dev/null)" ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$0" $T/aar/*.aar -newer $T/resources.ap_ 2>/dev/null | head -n1)" ]; then
  exit 0
fi

ASSETS=src/main/assets; [ -d $ASSETS ] || { ASSETS=$T/assets; mkdir -p $ASSETS; }
mkdir -p $T/classes $(dirname $CONFIG)
rm -rf $T/generated-sources/aapt && mkdir -p $T/generated-sources/aapt
RES="-S src/main/res"
PKGS=$EXTRA_R_PACKAGES
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -q "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt (v1) knows no <id name=".."/> shorthand and refuses a format on android: attrs ...
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
    # ... nor forward @id/ references inside one layout: make them @+id/.
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES="$RES -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES -A $ASSETS -I $FRAMEWORK \
  --extra-packages "$PKGS" \
  -J $T/generated-sources/aapt -F $T/resources.ap_

ls $T/aar/*.aar > $T/aar.list

# Every package's R holds every id, so they are big: compile them once, here.
javac -nowarn -encoding UTF-8 --release 11 -d $T/classes $(find $T/generated-sources/aapt -name R.java)

cat > $CONFIG <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$ASSETS
android_custom_package=$APP_PKG
EOF
