#!/bin/bash
# $1 = classpath of databinding-compiler-common, $2 = all dependency files (Maven); run from basedir
set -eo pipefail
G=$PWD/target/gen C=target/classes FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $G; mkdir -p $G/aar $G/dep $G/dcl $G/cl $G/bl $G/flat $G/stub/res/values $C
pk=()
for a in $(tr : '\n' <<<"$2" | grep '\.aar$'); do
  d=$G/aar/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $C; done
  cp $d/data-binding/* $G/dep 2>/dev/null || true; cp $d/data-binding-base-class-log/* $G/dcl 2>/dev/null || true
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $G/flat/$(basename $d).zip
  [ -s $d/R.txt ] && pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
# android:* attrs newer than Debian's framework-res (API 29), e.g. lStar, at their android-all ids
a=$(tr : '\n' <<<"$2" | grep android-all)
aapt2 dump resources $FW | grep -oP ' attr/\K\w+(?= PUBLIC)' | sort -u >$G/stub/fw
{ echo '<resources>'; javap -constants -cp $a 'android.R$attr' | sed -n 's/.* int \(\w*\) = \([0-9]*\);/\1 \2/p' | sort | join -v1 - $G/stub/fw |
  while read n i; do printf '<attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/><public type="attr" name="%s" id="0x%08x"/>\n' $n $n $i; done; echo '</resources>'; } >$G/stub/res/values/public.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' >$G/stub/m.xml
aapt2 compile --dir $G/stub/res -o $G/stub/r.zip && aapt2 link -o $G/stub.apk --manifest $G/stub/m.xml $G/stub/r.zip
# data binding: res/ -> $G/res with stripped layouts, layout-info + base binding classes
java -cp "$1" build/DbGen.java com.dranetro.bajanda $G $G/src $PWD/src/main/res
aapt2 compile --dir $G/res -o $G/app.zip
aapt2 link -o $G/resources.apk --manifest src/main/AndroidManifest.xml -I $FW -I $G/stub.apk --auto-add-overlay --no-version-vectors \
  --java $G/r --extra-packages $(IFS=:; echo "${pk[*]}") $(printf -- '-R %s ' $G/flat/*.zip) -R $G/app.zip
javac -nowarn --release 17 -d $C $(find $G/r -name '*.java')
