#!/bin/bash
# Unpack the .aar files copied by maven-dependency-plugin, then run aapt:
# R.java into target/generated-sources/aapt, resources into target/resources.ap_.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/aapt
RES=(-S src/main/res); PKGS=
for a in $T/aar/*.aar $T/aar-test/*.aar; do
  [ -f "$a" ] || continue
  n=$(basename "$a" .aar); out=$T/classes; d=$T/aar-res/$n
  case $a in $T/aar-test/*) [ -f $T/aar/$n.aar ] && continue; out=$T/test-classes ;; esac
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  if [ -d "$d/res" ] && [ $out = $T/classes ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's/<id /<item type="id" /g; s#</id>#</item>#g' {} +
    RES+=(-S "$d/res")
    PKGS+=${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  ${PKGS:+--extra-packages $PKGS} -F $T/resources.ap_
if [ -n "$(ls -A src/main/assets 2>/dev/null)" ]; then
  jar --update --file $T/resources.ap_ --no-manifest --no-compress -C src/main assets
fi
