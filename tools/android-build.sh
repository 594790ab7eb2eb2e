#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = extra app packages (colon separated)
# Input : target/aar/runtime/*.aar (compile/runtime-scope AARs) and target/aar/test/*.aar (all AARs incl. test scope),
#         both written by maven-dependency-plugin:copy-dependencies (prependGroupId=true).
# Output: AAR classes unzipped into target/classes (runtime AARs) or target/test-classes (test-only AARs);
#         R.java for the app package + extra packages in target/generated-sources/r;
#         resource APK target/app.ap_.
set -euo pipefail
BASE=$1; T=$2; EXTRA=${3:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

X=$T/aar/x
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
pkgs=()
for f in "$T"/aar/test/*.aar; do
  n=$(basename "$f" .aar)
  d=$X/$n
  unzip -q -o "$f" -d "$d"
  if [ -f "$T/aar/runtime/$n.aar" ]; then dest=$T/classes; else dest=$T/test-classes; fi
  # classes.jar plus any libs/*.jar bundled inside the AAR
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]   # 11 = no META-INF to exclude
  done
  if [ "$dest" = "$T/classes" ]; then
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done
extra=$( (printf '%s\n' ${EXTRA//:/ } "${pkgs[@]}") | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/app.ap_"
