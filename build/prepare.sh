#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources) with the build directory as $1:
#  1. copies src/main/java less the files listed in build/kept-out.txt to $1/src (what is compiled), and the sources of
#     stubs/ to $1/stubs-src, each in the folder of its package (Kotlin finds Java classes by their folder);
#  2. puts the classes of each AAR that maven-dependency-plugin copied to $1/aar-files on the class path: $1/classes
#     starts each build with them alone, so that no class of an earlier build hides a file that is now left out;
#  3. has Debian's aapt make R (the app's package, the extra packages below and each AAR's) and the
#     resource package that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
extra_packages=(com.torvatec.cnrd.feature.cradle com.torvatec.cnrd.feature.conhub com.torvatec.connride.feature.mona
  com.torvatec.connride.feature.dirc com.torvatec.connride.feature.comheadset com.bosch.myspin.launcherlib
  com.torvatec.connride.lin.service androidx.databinding.library)

rm -rf "$out/src" "$out/classes" && mkdir -p "$out/src" "$out/aar-classes" "$out/generated-sources/r" "$out/aars"
cp -a "$root/src/main/java/." "$out/src/"
{ grep -vE '^\s*(#|$)' "$root/build/kept-out.txt" || true; } | sed 's/\s*$//' | (cd "$out/src" && xargs -r -d '\n' rm -f --)

rm -rf "$out/stubs-src" && mkdir -p "$out/stubs-src"
find "$root/stubs" -type f \( -name '*.java' -o -name '*.kt' \) | while read -r file; do
  dir="$out/stubs-src/$(sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$file" | head -1 | tr . /)"
  mkdir -p "$dir" && cp "$file" "$dir/"
done

res_args=()
for file in "$out"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  [ -d "$out/aars/$name" ] || { unzip -qo "$file" -d "$out/aars/$name"; [ -d "$out/aars/$name/res" ] && python3 "$root/build/fix-aar-res.py" "$out/aars/$name/res"; }
done
for aar in "$out"/aars/*/; do
  [ -f "$aar/classes.jar" ] && [ ! -f "$out/aar-classes/.$(basename "$aar").unpacked" ] && {
    unzip -qo "$aar/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$out/aar-classes" 2>/dev/null || true
    for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -x 'META-INF/MANIFEST.MF' -d "$out/aar-classes" 2>/dev/null || true; done
    touch "$out/aar-classes/.$(basename "$aar").unpacked"
  }
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra_packages+=("$pkg")
done

cp -al "$out/aar-classes" "$out/classes"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${extra_packages[*]}")" -I "$framework" "${assets[@]}" -F "$out/resources.ap_"

# the core's ColorStateListItem_android_lStar (dropped by fix-aar-res.py) is its own lStar entry
# (once: aapt leaves an R.java that has not changed as it is)
find "$out/generated-sources/r" -name R.java -exec grep -l 'ColorStateListItem_lStar' {} + | xargs -r grep -L 'ColorStateListItem_android_lStar' | xargs -r sed -i \
  's/^\(\s*public static \(final \)\?int \)ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1ColorStateListItem_android_lStar=\3;/' || true

mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.torvatec.connride
PROPS
