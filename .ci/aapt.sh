#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes where javac
# and surefire see them, and runs aapt once over src/main/res and the AARs' res: R classes of the app,
# its parts and the libraries, and target/resources.ap_ for Robolectric.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target; U=$T/aar; GEN=$T/generated-sources/r
rm -rf "$U" "$GEN"; mkdir -p "$U" "$GEN" $T/classes $T/test-classes
# R packages the first commit already holds keep their own R.java
HELD=" androidx.lifecycle.runtime androidx.lifecycle.ktx androidx.lifecycle.viewmodel.ktx androidx.lifecycle.viewmodel.savedstate androidx.savedstate.ktx "
PKGS="com.quadavik.imageeditorlib:com.cyvelor.common.customdialog"
RES=()
for f in $T/aars/all/*.aar; do
  n=$(basename "$f" .aar); d=$U/$n; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  out=$T/classes; [ -f "$T/aars/main/$n.aar" ] || out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
  [ "$out" = "$T/classes" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$HELD" in *" $pkg "*) ;; *) PKGS="$PKGS:$pkg";; esac
  if [ -d "$d/res" ]; then
    # aapt 1 does not read three aapt2-era forms
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    find "$d/res" -path '*values*' -name '*.xml' -exec perl -pi -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -F $T/resources.ap_ --extra-packages "$PKGS" -S src/main/res "${RES[@]}"
