#!/usr/bin/env bash
# Unpacks the pom's "libs" profile into target/classes and makes their R classes and res.apk.
set -eu
cd "$(dirname "$0")"
repo=$1
dep="-q -Dmaven.repo.local=$repo org.apache.maven.plugins:maven-dependency-plugin:3.8.1"
mkdir -p target/gen target/aar && cd target
mvn -f .. -Plibs $dep:tree -Dverbose -DoutputFile=target/tree.txt
# The highest version of each, as Gradle takes it; the pom gives Kotlin.
libs=$(grep -oE '[[:alnum:]_.-]+:[[:alnum:]_.-]+:(jar|aar):[^: ]+:(compile|runtime)' tree.txt | grep -v '^org.jetbrains.kotlin:' |
  sort -t: -k4V | awk -F: '{v[$1":"$2] = $4} END {for (a in v) print a":"v[a]}')
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
  for l in $libs; do
    IFS=: read -r g a v <<<"$l"
    grep -q '<packaging>aar' $repo/${g//.//}/$a/$v/$a-$v.pom && t=aar || t=jar
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  echo '</dependencies></project>'
} >libs.xml
mvn -f libs.xml $dep:copy-dependencies -DoutputDirectory=libs
res= pkgs=
for f in libs/*; do # in name order, so that collection-jvm overwrites collection
  case $f in
    *.jar) unzip -qo "$f" -d classes ;;
    *.aar)
      d=aar/$(basename "$f" .aar)
      unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d classes; done
      if [ -d "$d/res" ]; then
        # Android 10's aapt knows neither <id> in values nor API 31's android:lStar.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/; /<attr name="android:lStar"\/>/d' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
      fi ;;
  esac
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F res.apk -J gen --extra-packages "${pkgs#:}"
rm gen/com/lanvevio/pixelsimple/R.java
javac -d classes $(find gen -name R.java)
