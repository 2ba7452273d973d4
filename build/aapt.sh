#!/bin/sh
# Unpacks each library aar and compiles the app's resources with them into R classes and resources.ap_.
# $1: the framework-res.apk to build against; $2: the build directory (target by default).
set -e
res="$1"
out="${2:-target}"
rm -rf "$out/aar" && mkdir -p "$out/aar" "$out/generated-sources/r"
args=""
pkgs=""
for a in "$out"/aars/*.aar; do
  n=$(basename "$a" .aar)
  mkdir -p "$out/aar/$n"
  a=$(readlink -f "$a"); (cd "$out/aar/$n" && jar xf "$a")
  [ -d "$out/aar/$n/res" ] && args="$args -S $out/aar/$n/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar/$n/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $args \
  -I "$res" -F "$out/resources.ap_" -J "$out/generated-sources/r" --extra-packages "${pkgs#:}"
