#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs copied to target/aar, puts their classes into
# target/classes and runs Debian's aapt for R (the app's and each AAR's) and the resources file.
set -e
cd target
mkdir -p classes r
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # aapt v1 takes ids only as items
    sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values/*.xml
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J r -F resources.ap_
