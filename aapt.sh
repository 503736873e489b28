#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources): unpacks the AndroidX AARs,
# lets Debian's aapt make R and target/resources.ap_, and puts the AARs' classes where javac
# and surefire see them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/test-aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$t/aar-x/$n
  unzip -qo "$a" -d "$d"
  if [ ! -f "$t/aars/$n.aar" ]; then
    unzip -qo "$d/classes.jar" -d $t/test-classes
    continue
  fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
