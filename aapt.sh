#!/usr/bin/env bash
# Puts the AARs' classes on the class path and packages the app's resources with Debian's aapt.
# Usage: bash aapt.sh <Capacitor's src/main>; Maven runs it after copying the AARs to target/aar.
set -e
cap=$1
mkdir -p target/classes target/generated-sources/r
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt (API 29) reads neither <id> tags nor the API 31 attribute android:lStar.
  [ -f "$d/res/values/values.xml" ] && sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's/name="android:lStar"/format="float" name="android_lStar"/' "$d/res/values/values.xml"
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$cap/res" "${res[@]}" \
  -A src/main/assets -A "$cap/assets" -J target/generated-sources/r -F target/resources.apk \
  --custom-package com.getcapacitor.android --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
