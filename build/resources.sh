#!/usr/bin/env bash
# Run by Maven in generate-sources. Unzips each AAR that Maven copied into target/aars, puts its
# classes into target/classes, and has Debian's aapt compile src/main/res with the AARs' resources
# into R (compiled into target/classes) and into target/resources.ap_, which Robolectric reads.
set -euo pipefail
t=target
rm -rf $t/aar $t/r
mkdir -p $t/classes $t/r
res=()
packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # aapt 10 reads ids declared as <item type="id"/>, not as <id/>
    find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.jalrera.facebook.appsflyer.offers_sdk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/r -F $t/resources.ap_
javac -nowarn -d $t/classes $(find $t/r -name R.java)
