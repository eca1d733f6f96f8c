#!/bin/bash
# Run by Maven (generate-sources). Links the sources that are in the build into target/sources
# (src/main/java and stubs/, less the pom's excluded.sources), unpacks the AARs' classes into
# target/classes, and links res/ with theirs through Debian's aapt into R classes and an .ap_ for Robolectric.
set -e
shopt -s globstar nullglob
T=target; mkdir -p $T/classes $T/generated-sources/r
set -f; EXCLUDES=($1); set +f
rm -rf $T/sources; mkdir -p $T/sources
for root in src/main/java stubs; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    for x in "${EXCLUDES[@]}"; do [[ $f == $x ]] && continue 2; done
    mkdir -p "$T/sources/$(dirname "$f")"; ln -sf "$PWD/$root/$f" "$T/sources/$f"
  done
done
S=(); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d $d ] || [ $a -nt $d ]; then
    rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
    [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
    # aapt v1 rejects the short <id name=.../> form
    [ -d $d/res ] && grep -rl '<id name=' $d/res | xargs -r sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g'
  fi
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
P+=(com.callarix.jet2flightshybrid com.callarix.smart_search com.callarix.common_utils com.example.widget)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${P[*]}") -F $T/app.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
