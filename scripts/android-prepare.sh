#!/usr/bin/env bash
# Android step of the Maven build (generate-sources): unpacks the AARs that Maven resolved, puts their
# classes on the class path (target/classes, test-only ones in target/test-classes) and makes R with
# Debian's aapt from src/main/res and the AARs' res/. Skipped when nothing changed (a stamp file).
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target/android
GEN=target/generated-sources/aapt
APP=ir.meltavel.etodplus
mkdir -p "$T" target/classes target/test-classes "$GEN"

compile=$(tr ':' '\n' < "$T/aar-compile.txt" | grep . || true)
testonly=$(comm -13 <(echo "$compile" | sort) <(tr ':' '\n' < "$T/aar-test.txt" | grep . | sort) || true)

stamp=$( { echo "$compile" "$testonly"; cat "$0" scripts/aar-res-rewrite.py; { find src/main/res src/main/AndroidManifest.xml src/main/assets \
  -type f 2>/dev/null || true; } | sort | xargs -r md5sum; } | md5sum | cut -d' ' -f1)
if [ -f "$T/stamp" ] && [ "$(cat "$T/stamp")" = "$stamp" ] && [ -f target/classes/.aars ] && [ -f "$T/resources.ap_" ]; then
  exit 0
fi

rm -rf "$T/aar" "$T/assets" "$GEN"
mkdir -p "$T/aar" "$T/assets" "$GEN"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"

unpack() { # aar, classes folder
  local aar=$1 out=$2 dir
  dir="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  [ -d "$dir/assets" ] && cp -rn "$dir/assets/." "$T/assets/"
  echo "$dir"
}

resdirs=()
packages=()
for aar in $compile; do
  dir=$(unpack "$aar" target/classes)
  # Pre-AndroidX support AARs (com.android.support) serve only their classes to the old libraries
  # that call them; their res/ repeats AndroidX core's with other attribute formats.
  if [ -d "$dir/res" ] && [[ "$aar" != */com/android/support/* ]]; then
    python3 scripts/aar-res-rewrite.py "$dir/res"
    resdirs+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in $testonly; do unpack "$aar" target/test-classes > /dev/null; done
touch target/classes/.aars

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" -A "$T/assets" \
  -I "$FW" --auto-add-overlay -J "$GEN" -F "$T/resources.ap_"

# The app's R with open nested classes; each library package gets a thin R that extends them.
R="$GEN/${APP//.//}/R.java"
sed -i 's/public static final class/public static class/' "$R"
nested=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$R")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = "$APP" ] && continue
  f="$GEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo "public final class R {"
    for n in $nested; do echo "  public static class $n extends $APP.R.$n {}"; done
    echo "}"; } > "$f"
done
echo "$stamp" > "$T/stamp"
