#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that Maven resolved onto the class
# path, compiles the resources with Debian's aapt into R classes and target/resources.ap_, and builds
# native-lib for this machine. Arguments: project base dir, framework-res.apk.
set -euo pipefail
base=$1; framework=$2
tgt=$base/target; aars=$tgt/aars; gen=$tgt/generated-sources/aapt
mkdir -p "$aars" "$gen" "$tgt/classes" "$tgt/test-classes" "$tgt/native"

unpack() { # $1 classpath file, $2 classes dir
  [ -s "$1" ] || return 0
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    [ "$2" = "$tgt/classes" ] || ! tr ':' '\n' < "$tgt/aar-compile.txt" | grep -cxF "$aar" >/dev/null || continue
    name=$(basename "$aar" .aar); dir=$aars/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then # aapt v1 cannot read some aapt2-era resource forms
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
          -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
        find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
    fi
    if [ -f "$dir/classes.jar" ]; then
      if unzip -p "$dir/classes.jar" | grep -ac 'android/support/' >/dev/null; then python3 "$base/build/jetify.py" "$dir/classes.jar" "$2"
      else unzip -qq -o "$dir/classes.jar" -d "$2"; fi
    fi
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2"; done
    echo "$dir" >> "$tgt/aar-dirs.txt"
  done
}
rm -f "$tgt/aar-dirs.txt"
unpack "$tgt/aar-compile.txt" "$tgt/classes"
sort -u "$tgt/aar-dirs.txt" -o "$tgt/aar-main.txt"
unpack "$tgt/aar-test.txt" "$tgt/test-classes"

# lStar (API 31) is missing from the API 29 framework-res.apk: a shim package "android" declares it.
shim=$tgt/shim
if [ ! -f "$shim/shim.apk" ]; then
  mkdir -p "$shim/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$shim/AndroidManifest.xml"
  printf '<resources>\n<attr name="lStar" format="float"/>\n<public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n' > "$shim/res/values/attrs.xml"
  aapt package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -I "$framework" -F "$shim/shim.apk"
fi

res=(-S "$base/src/main/res"); pkgs="cn.briletia.gumpert.common:cn.briletia.gumpert.advertisment:cn.briletia.core:cn.briletia.gumpert.umeng:cn.briletia.gumpert.ecommerce:com.umeng"
while read -r dir; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done < "$tgt/aar-main.txt"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework" -I "$shim/shim.apk" \
  "${res[@]}" "${assets[@]}" -m -J "$gen" --extra-packages "$pkgs" -F "$tgt/resources.ap_" 2> >(grep -v "ResourceType W" >&2)

# native-lib, the app's own JNI library, for this machine's architecture
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$base/src/main/c/native-lib.c" -o "$tgt/native/libnative-lib.so"
