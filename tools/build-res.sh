#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources):
#  1. unpacks each AAR of target/aar-files, and its classes into target/classes (how the AARs' classes reach the
#     compilers and the tests: Maven puts no AAR on a class path);
#  2. rewrites the aapt2-only `<id name="x"/>` shorthand of some AARs' values to `<item type="id" name="x"/>` for aapt v1;
#  3. links src/main/res with the AARs' res/ by Debian's aapt against framework-res.apk into target/resources.ap_,
#     writing the app's R.java and R.txt;
#  4. writes an R class for each library package from its R.txt, with the values of the linked app (tools/gen-lib-r.py).
set -euo pipefail
base=$1 target=$2 fwres=$3
aars=$target/aars gen=$target/generated-sources/r
mkdir -p "$aars" "$target/classes" "$gen"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar) dir=$aars/$name
  if [ ! -f "$dir/.stamp" ] || [ "$f" -nt "$dir/.stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
    for res in "$dir"/res/values*/*.xml; do
      [ -f "$res" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$res"
    done
    touch "$dir/.stamp"
  fi
  if [ ! -f "$target/classes/.aar-$name" ]; then
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/classes"; done
    touch "$target/classes/.aar-$name"
  fi
done
resdirs=()
for d in "$aars"/com.google.*/res "$aars"/androidx.*/res; do   # first -S wins: Google's, then AndroidX
  [ -d "$d" ] && resdirs+=(-S "$d")
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 34 \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" -I "$fwres" \
  -J "$gen" --output-text-symbols "$target" -F "$target/resources.ap_" 2>&1 \
  | grep -vE 'nothing matches overlay file|has no default translation|^\s*$' || true
[ -f "$gen/com/blackboard/mobileorder/R.java" ] || { echo "aapt link failed" >&2; exit 1; }
python3 "$base/tools/gen-lib-r.py" "$target/R.txt" "$gen" "$aars"
