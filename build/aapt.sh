#!/usr/bin/env bash
# Makes R (for the app's packages and every unpacked AAR's), the id holders that mirror it, the
# resource package that Robolectric loads, and Robolectric's test_config.properties.
# Env: APP_PACKAGE, TARGET (Maven's target folder). Runs from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$TARGET/generated-sources/r"
# the packages that the code imports R from, besides the manifest's, and the player stand-in's (stubs/java)
PACKAGES="app:app.main:app.shared.core:app.media.core:app.core.main:floatleftinteractive.ovationtv:com.google.android.exoplayer2.ui"

# each AAR (copied by Maven to aar-files) unpacked once; its classes go to the output folder
mkdir -p "$TARGET/aars" "$TARGET/classes"
for f in "$TARGET"/aar-files/*.aar; do
  d="$TARGET/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && continue
  unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$TARGET/classes"
  done
done

res_args=(-S src/main/res)
for aar in "$TARGET"/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res_args+=(-S "$aar/res"); fi
done
# aapt (v1) reads <item type="id"> where newer AARs write <id>
grep -rlZ --include='*.xml' '<id name=' "$TARGET"/aars/*/res/values* 2>/dev/null \
  | xargs -0 -r sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' || true
# nor android:lStar (API 31) that Debian's framework-res (API 29) lacks: dropped here, and its
# styleable index pointed at the library's own lStar attribute below
grep -rlZ --include='*.xml' '<attr name="android:lStar"/>' "$TARGET"/aars/*/res/values* 2>/dev/null \
  | xargs -0 -r sed -i '/<attr name="android:lStar"\/>/d' || true

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$PACKAGES" -J "$GEN" -F "$TARGET/resources.ap_"
find "$GEN" -name R.java -print0 | xargs -0 sed -i -E \
  's#^( *public static final int )ColorStateListItem_lStar = ([0-9]+);#&\n\1ColorStateListItem_android_lStar = \2;#'

# app.main.ViewIds & co. are R's tables under other names
R="$GEN/$(echo "$APP_PACKAGE" | tr . /)/R.java"
holder() { # package class R-type
  mkdir -p "$GEN/$(echo "$1" | tr . /)"
  { echo "package $1;"; echo "public final class $2 {"
    sed -n "/^    public static final class $3 {/,/^    }/p" "$R" | sed '1d;$d'
    echo "}"; } > "$GEN/$(echo "$1" | tr . /)/$2.java"
}
holder app.main ViewIds id
holder app.main StringIds string
holder app.main LayoutIds layout
holder app.main DrawableIds drawable
holder app.main DimenIds dimen
holder app.main AnimationIds anim
holder app.main ColorResources color
holder app MenuIds menu

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
