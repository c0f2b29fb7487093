#!/usr/bin/env bash
# Abre os AARs que o Maven copiou (target/aars/<escopo>), põe as classes deles no
# classpath (target/classes, ou target/test-classes para os de teste) e gera R e o
# pacote de recursos (target/resources.ap_) com o aapt do Debian.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=() PKGS=()
for escopo in compile runtime provided test; do
  [ -d "$T/aars/$escopo" ] || continue
  destino="$T/classes"; [ "$escopo" = test ] && destino="$T/test-classes"
  for aar in "$T/aars/$escopo"/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$destino"
    done
    [ "$escopo" = test ] && continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # o aapt1 do Debian não lê <id name="x"/> nem android:lStar (API 31)
      find "$d/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#[[:space:]]android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"[[:space:]]*\/>/d'
      RES+=(-S "$d/res")
    fi
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
R="$T/generated-sources/r/androidx/core/R.java"
if [ -f "$R" ] && ! grep -q ColorStateListItem_android_lStar "$R"; then
  sed -i -E 's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#' "$R"
fi
