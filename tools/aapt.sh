#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aars, puts their classes into target/classes, compiles src/main/res and src/main/assets
# with the AARs' resources into target/resources.ap_, writes and compiles every R class, and writes
# the test_config.properties that Robolectric reads; test-only AARs give their classes to the tests.
# Resources that the first commit's R tables number keep those numbers: they are pinned in a
# generated values/public.xml (attrs and styleables excepted: aapt 1 numbers attr first).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/generated-sources/aapt $t/pin
mkdir -p $t/aar $t/classes $t/generated-sources/aapt $t/pin/res/values $t/test-classes/com/android/tools

res=(-S src/main/res)
pkgs=()
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Android 10's framework-res lacks the attributes that -v31 and later folders name
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

# AARs that only the tests use (Robolectric's androidx.test) give their classes to the tests
for f in $t/test-aars/*.aar; do
  if [ ! -f "$t/aars/$(basename "$f")" ]; then
    unzip -qo "$f" classes.jar -d $t/aar/test && unzip -qo $t/aar/test/classes.jar -d $t/test-classes
  fi
done
rm -rf $t/test-classes/META-INF

# Every resource that res/ (and the AARs) define, as "type name" lines
defined() {
  for s in "${res[@]}"; do
    [ "$s" = -S ] && continue
    find "$s" -mindepth 2 -maxdepth 2 -type f ! -path '*/values*' | awk -F/ '{
      type = $(NF-1); sub(/-.*/, "", type); name = $NF; sub(/\..*/, "", name); print type, name }'
    find "$s" -path '*/values*' -name '*.xml' -exec cat {} + | tr '\n' ' ' | { grep -oE '<(string|color|dimen|style|bool|integer|string-array|integer-array|array|drawable|item)( [a-z:]+="[^"]*")+' || true; } | awk '{
      tag = substr($1, 2); type = tag; name = ""
      if (tag ~ /array$/) type = "array"
      for (i = 2; i <= NF; i++) {
        if ($i ~ /^name=/) { name = $i; gsub(/name=|"/, "", name) }
        if ($i ~ /^type=/) { type = $i; gsub(/type=|"/, "", type) }
      }
      if (tag == "item" && type == "item") next
      if (name != "") print type, name }'
  done
}

defined | sort -u > $t/pin/defined.txt
awk '
  NR == FNR { key = $1 " " $2; gsub(/\./, "_", key); real[key] = $2; next }
  /static final class/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1); next }
  /public static int [A-Za-z0-9_]+ = / {
    name = $4; value = $6; sub(/;.*/, "", value)
    if (type == "attr" || type == "styleable" || type == "anim") next
    if (value !~ /^0x/) value = sprintf("0x%08x", value)
    if ((type " " name) in real) printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, real[type " " name], value
  }' $t/pin/defined.txt src/main/java/com/zenravia/aoe/R.java src/main/java/androidx/fragment/R.java \
  src/main/java/androidx/browser/R.java | sort -u > $t/pin/public.lines
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat $t/pin/public.lines; echo '</resources>'; } \
  > $t/pin/res/values/public.xml

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --non-constant-id --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S $t/pin/res "${res[@]}" "${assets[@]}" -I $fw -J $t/generated-sources/aapt \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
find $t/generated-sources/aapt -name R.java > $t/pin/r-sources.txt
rm -rf $t/classes/META-INF
javac -nowarn -d $t/classes @$t/pin/r-sources.txt

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.zenravia.aoe
EOF
