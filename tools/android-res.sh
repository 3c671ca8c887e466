#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to target/aar/{main,test}/).
#
#  1. unpacks each AAR; puts its classes.jar (and libs/*.jar) on the class path by unpacking it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. builds target/framework-extra.apk: the framework attrs newer than Debian's framework-res.apk
#     (API 29), with their real ids taken from android-all's android.R$attr (e.g. android:lStar,
#     which androidx.core >= 1.7 needs), so aapt can link AAR resources that use them;
#  3. runs aapt once over src/main/res + every AAR's res/: writes R.java for the manifest package,
#     for the extra app packages and for every AAR package, and the resource apk Robolectric loads.
#
# usage: android-res.sh BUILD_DIR ANDROID_ALL_JAR EXTRA_PACKAGES(colon-separated)  (cwd = project dir)
set -euo pipefail
export LC_ALL=C

BUILD_DIR=$1
ANDROID_ALL_JAR=$2
EXTRA_PACKAGES=${3:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS=src/main/assets

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

AAR_DIR=$BUILD_DIR/aar
GEN=$BUILD_DIR/generated-sources/r
APK=$BUILD_DIR/app-resources.ap_
mkdir -p "$BUILD_DIR/classes" "$BUILD_DIR/test-classes" "$GEN"

# --- 1. AAR classes onto the class path -------------------------------------------------------
# target/aar/main holds the compile/runtime AARs, target/aar/test ALL AARs (the dependency
# plugin's excludeScope does not narrow it to test-only ones): an AAR in both counts as main.
AARS=()
for aar in "$AAR_DIR"/main/*.aar "$AAR_DIR"/test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar")
  if [[ $aar == "$AAR_DIR"/test/* ]] && [ -f "$AAR_DIR/main/$name" ]; then continue; fi
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt2-only syntax in AAR values: <id name="x"/> -> <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        perl -0pi -e 's{<id\s+([^>]*?)\s*/>}{<item type="id" $1/>}g; s{<id\s+([^>]*?)\s*>\s*</id>}{<item type="id" $1/>}g' {} +
    fi
  fi
  AARS+=("$dir")
  if [[ $aar == "$AAR_DIR"/main/* ]]; then out=$BUILD_DIR/classes; else out=$BUILD_DIR/test-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -o -q "$jar" -d "$out"   # keeps META-INF/*.kotlin_module: kotlinc needs them
  done
done

# --- 2. framework-extra.apk: newer public framework attrs ------------------------------------
EXTRA=$BUILD_DIR/framework-extra
EXTRA_APK=$BUILD_DIR/framework-extra.apk
if [ ! -f "$EXTRA_APK" ]; then
  rm -rf "$EXTRA"; mkdir -p "$EXTRA/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXTRA/AndroidManifest.xml"
  "$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$EXTRA/known-attrs.txt"
  {
    echo '<resources>'
    javap -cp "$ANDROID_ALL_JAR" -constants 'android.R$attr' \
      | sed -n 's/^ *public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);$/\1 \2/p' \
      | sort \
      | join -v 1 - "$EXTRA/known-attrs.txt" \
      | while read -r name id; do
          printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$id"
        done
    echo '</resources>'
  } > "$EXTRA/res/values/public.xml"
  # -x: "extending" resource ids, i.e. package id 0x01 like the real framework
  "$AAPT" package -f -x -M "$EXTRA/AndroidManifest.xml" -S "$EXTRA/res" -F "$EXTRA_APK"
fi

# --- 3. R.java + resource apk ------------------------------------------------------------------
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -S "$RES"
      -I "$FRAMEWORK_RES" -I "$EXTRA_APK"
      -J "$GEN" -F "$APK")
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")
packages=$EXTRA_PACKAGES
for aar in "${AARS[@]}"; do
  [ -d "$aar"/res ] && args+=(-S "$aar"/res)
  pkg=$(tr '\n' ' ' < "$aar"/AndroidManifest.xml | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && packages=${packages:+$packages:}$pkg
done
[ -n "$packages" ] && args+=(--extra-packages "$packages")
[ -n "${AAPT_EXTRA_ARGS:-}" ] && args+=($AAPT_EXTRA_ARGS)
rm -rf "$GEN"; mkdir -p "$GEN"
# aapt prints harmless "ResTable_typeSpec entry count inconsistent" warnings for framework-extra.apk
"$AAPT" "${args[@]}" 2> >(grep -v 'ResTable_typeSpec entry count inconsistent\|is beyond type entryCount' >&2)
echo "android-res.sh: R.java for $(find "$GEN" -name R.java | wc -l) packages, resource apk $APK"
