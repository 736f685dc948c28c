#!/bin/bash
# 1) unzip every AAR that Maven copied, 2) put their classes on target/classes,
# 3) aapt (Debian, v1) over the app's res and every AAR's res, 4) Robolectric's test_config.properties.
# It also empties target/staged-java, so files dropped from the build list do not linger there.
# args: basedir aar-files-dir aars-dir rdir targetdir framework-res.apk
set -euo pipefail
base=$1; aarfiles=$2; aars=$3; rdir=$4; target=$5; fw=$6
classes=$target/classes
manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(tr '\n' ' ' < "$manifest" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')

x() { # x ARCHIVE DESTDIR [entries...]: extract with the JDK's jar tool (no unzip needed)
  local a; a=$(readlink -f "$1"); mkdir -p "$2"; (cd "$2" && jar xf "$a" "${@:3}")
}

rm -rf "$aars" "$rdir" "$target/merged-assets" "$target/staged-java"; mkdir -p "$aars" "$rdir" "$classes" "$target/merged-assets"
while IFS= read -r f; do
  rel=${f#"$aarfiles"/}; d=$aars/${rel%.aar}
  x "$f" "$d"
  [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$classes"
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$classes"; done; fi
done < <(find "$aarfiles" -name '*.aar' | sort)
rm -rf "$classes/META-INF"

res_args=(-S "$base/src/main/res")
pkgs=()
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"
while IFS= read -r m; do
  d=$(dirname "$m")
  p=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$target/merged-assets/"; fi
done < <(find "$aars" -name AndroidManifest.xml | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" "${res_args[@]}" -A "$target/merged-assets" \
  -J "$rdir" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
set +x
# Robolectric's build-system API: binary resources from the apk aapt made
tc=$target/test-classes/com/android/tools
mkdir -p "$tc"
cat > "$tc/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/merged-assets
android_custom_package=$app_pkg
PROPS
