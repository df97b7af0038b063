#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the AARs it copied, put their classes beside ours and
# link all resources with aapt into target/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
res=() pkgs=()
for aar in target/aar/*/*/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  out=target/classes; [[ $aar == target/aar/test/* ]] && out=target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [[ $aar == target/aar/test/* ]] && continue
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know the <id name="..."/> form of newer libraries.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/gen -F target/resources.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
