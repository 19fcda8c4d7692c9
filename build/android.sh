#!/usr/bin/env bash
# Does what the Android Gradle plugin did (run by Maven in generate-sources): puts the classes of the
# AARs that target/aar and target/aar-test hold on the class paths (rewriting the support-library
# ones to AndroidX first), makes R for every R package with Debian's aapt over the app's and the
# AARs' resources, writes the resources apk that Robolectric loads, and builds the JNI stand-in.
# Usage: build/android.sh <app R packages, colon-separated> <jdk home>
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
JETIFY="rxlifecycle-android rxlifecycle-components refresh-layout-kernel logger"
rm -rf $T/aar-x $T/aapt $T/generated-sources/aapt
mkdir -p $T/aar-x $T/aapt $T/generated-sources/aapt $T/classes $T/test-classes $T/native
res=(-S src/main/res -S stubs/res)
pkgs=$1
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  for j in $JETIFY; do
    if [[ $name =~ ^$j-[0-9] ]]; then
      java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$dir-jetified.aar"
      aar=$dir-jetified.aar
    fi
  done
  unzip -qo "$aar" -d "$dir"
  out=$T/classes
  [[ $aar == $T/aar-test/* ]] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects some forms that aapt2 accepts
    find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
    find "$dir/res" \( -path '*/layout*' -o -path '*/menu*' -o -path '*/xml*' \) -name '*.xml' \
      -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res+=(-S "$dir/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$pkgs" -F $T/aapt/resources.ap_
gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" stubs/jni/hyencrypt.c -o $T/native/libhyencrypt.so
