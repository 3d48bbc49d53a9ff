#!/bin/sh
# Run by antrun (generate-sources): AAR classes into target/classes, resources linked by aapt2 into target/res.ap_, R.
set -e
B=$PWD; T=$B/target; F=/usr/share/android-framework-res/framework-res.apk
P=com.king.frame.mvvmframe; R=; A=
[ -d src/main/assets ] && A="-A src/main/assets"
rm -rf $T/aar $T/r; mkdir -p $T/aar/lstar/res/values $T/r $T/classes
for f in $(sed -n 's/.*\\:aar=//p' $T/deps | sort); do
  d=$T/aar/$(basename $f .aar); unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/assets ] && A="$A -A $d/assets"
  [ -s $d/R.txt ] && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -n "$(ls $d/res 2>/dev/null)" ] && aapt2 compile --dir $d/res -o $d.zip && R="$R -R $d.zip"
done
cd $T/aar/lstar
echo '<manifest package="android"/>' > m.xml
echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar" format="float"/></resources>' > res/values/a.xml
aapt2 compile --dir res -o c.zip && aapt2 link -o l.apk --manifest m.xml c.zip
cd $B
aapt2 compile --dir src/main/res -o $T/aar/app.zip
aapt2 link -o $T/res.ap_ -I $F -I $T/aar/lstar/l.apk --manifest src/main/AndroidManifest.xml \
  --java $T/r --extra-packages $P --auto-add-overlay $R -R $T/aar/app.zip $A
javac -nowarn -d $T/classes $(find $T/r -name '*.java')
