#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the apklib, builds the native
# stand-ins in stubs/native with gcc, and compiles src/main/res with aapt into final-id R classes
# and the resource package that Robolectric loads.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# AARs: classes into target/classes (test-only ones into target/test-aar-classes), res to aapt.
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/aar-unpacked"
extra_res=()
extra_pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  case "$name" in
    androidx.test*) dest="$T/test-aar-classes" ;;
    *) dest="$T/classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    extra_res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra_pkgs+=("$pkg")
  fi
done

# apklib: its sources are a source root (pom), its res an extra resource folder.
for apklib in "$T"/aar/*.apklib; do
  [ -e "$apklib" ] || continue
  mkdir -p "$T/apklib"
  unzip -qo "$apklib" -d "$T/apklib" -x 'libs/*' 'META-INF/*'
  # Its private hasDividerBeforeChildAt clashes with the protected one that LinearLayout has on
  # this API level; renaming keeps the library's own behaviour.
  sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' "$T/apklib/src/com/viewpagerindicator/IcsLinearLayout.java"
  # The app had its own build of this library with one more member, the tab badge
  # setTabBadge(int, String) that MainActivity calls: added to the unpacked source (before the
  # class's closing brace).
  tpi="$T/apklib/src/com/viewpagerindicator/TabPageIndicator.java"
  sed -i '$ d' "$tpi"
  cat >> "$tpi" <<'JAVA'

    /** Shows badge after the title of the tab at index (as "Title (3)"); null removes it. */
    public void setTabBadge(int index, String badge) {
        if (mViewPager == null || index < 0 || index >= mTabLayout.getChildCount()) {
            return;
        }
        CharSequence title = mViewPager.getAdapter().getPageTitle(index);
        if (title == null) {
            title = EMPTY_TITLE;
        }
        ((TextView) mTabLayout.getChildAt(index)).setText(badge == null ? title : title + " (" + badge + ")");
    }
}
JAVA
  extra_res+=(-S "$T/apklib/res")
  extra_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/apklib/AndroidManifest.xml" | head -1)")
done

# Native stand-ins: one shared library per C file, for this machine's architecture.
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$T/native"
for c in "$B"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  lib=$(basename "$c" .c)
  out="$T/native/lib$lib.so"
  if [ ! -f "$out" ] || [ "$c" -nt "$out" ]; then
    gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$out" "$c"
  fi
done

# Resources: R in every package that the code reads it from, with the fixed ids of public.xml.
pkgs="vulture.activity:vulture.activity.base:vulture.res:vulture.resource2:com.valvirex.vulture.resources:com.valvirex.vulture.res"
for p in "${extra_pkgs[@]}"; do pkgs="$pkgs:$p"; done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${extra_res[@]}" \
  -A "$B/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$pkgs" \
  -0 wav \
  -F "$T/resources.ap_"

# Robolectric reads the resource package and the manifest from this file on the test class path.
mkdir -p "$T/test-config/com/android/tools"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.valvirex.vulture
PROPS
