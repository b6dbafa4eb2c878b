#!/usr/bin/env bash
# Сборка Android без Gradle: классы AAR в target/classes (тестовые в target/test-classes),
# ресурсы приложения и AAR через aapt 1 -> target/resources.ap_ и R.java для приложения и библиотек.
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars; work=$target/aar-res; gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$target/aapt" "$work" "$gen"
list=$(find "$aars" -name '*.aar' | sort)
# Распаковка заново, когда меняется набор AAR.
if [ "$(cat "$target/aars.stamp" 2>/dev/null)" != "$list" ]; then
  for aar in $list; do
    name=$(basename "$aar" .aar)
    case "$aar" in
      */androidx/test/*|*/ui-test-*) out=$target/test-classes ;;
      *) out=$target/classes ;;
    esac
    dir=$work/$name; rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 не знает <id name="x"/> и android:lStar (нет в framework-res API 29)
      find "$dir/res" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/lStar/d' {} +
    fi
  done
  echo "$list" > "$target/aars.stamp"
fi
res_args=(); pkgs=()
for dir in "$work"/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then pkgs+=("$pkg"); fi
done
# framework-res.apk (API 29) не знает атрибутов новее: aapt получает копию манифеста без них,
# Robolectric читает сам манифест.
sed -E -e 's/android:(localeConfig|dataExtractionRules|foregroundServiceType)="[^"]*"//' \
  "$base/src/main/AndroidManifest.xml" > "$target/aapt/AndroidManifest.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$target/aapt/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" -F "$target/resources.ap_" -J "$gen" --extra-packages "$extra"
mkdir -p "$target/assets"
