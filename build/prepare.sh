#!/bin/bash
# Run by Maven (generate-sources). Links the sources that are in the build into target/sources
# (src/main/java and stubs/, less the pom's excluded.sources), unpacks the AARs' classes into
# target/classes, and links res/ with theirs through Debian's aapt into R classes and an .ap_ for Robolectric.
set -e
shopt -s globstar nullglob
T=target; mkdir -p $T/classes $T/generated-sources/r
rm -rf $T/sources; mkdir -p $T/sources
# Globs: ** matches across folders, * and ? within one folder name.
python3 - "$1" <<'PY'
import os, re, sys
def rx(g):
    out = ''
    i = 0
    while i < len(g):
        if g.startswith('**', i):
            out += '.*'; i += 2
        elif g[i] == '*':
            out += '[^/]*'; i += 1
        elif g[i] == '?':
            out += '[^/]'; i += 1
        else:
            out += re.escape(g[i]); i += 1
    return re.compile(out + '$')
excludes = [rx(g) for g in sys.argv[1].split()]
for root in ('src/main/java', 'stubs'):
    for d, dirs, files in os.walk(root):
        if d == 'stubs':
            dirs[:] = [x for x in dirs if x != 'server']  # the stand-in server is test code
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            rel = os.path.relpath(os.path.join(d, f), root)
            if any(x.match(rel) for x in excludes):
                continue
            dst = os.path.join('target/sources', rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(root, rel)), dst)
PY
S=(); P=()
rm -rf $T/assets; mkdir -p $T/assets
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d $d ] || [ $a -nt $d ]; then
    rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
    [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/MANIFEST.MF'
    # aapt v1 rejects the short <id name=.../> form
    [ -d $d/res ] && grep -rl '<id name=' $d/res | xargs -r sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g'
  fi
  [ -d $d/res ] && S+=(-S $d/res)
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
P+=(com.callarix.jet2flightshybrid com.callarix.smart_search com.callarix.common_utils com.example.widget)
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
ASSETS=(-A $T/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${P[*]}") -F $T/app.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
