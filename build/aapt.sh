#!/bin/bash
# Unpacks the AARs (classes join the compile, res/ joins the app's), runs aapt once for R and the
# resource apk, points Robolectric at them, and makes the stub server's self-signed certificate.
set -e
T=${1:-target}; mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=""; pk="com.sydetra.app.thaipyn.appcore:su.velleria.adsdk"
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; unzip -o -q $a -d $d
  [ -f $d/classes.jar ] && { unzip -o -q $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }
  for j in $d/libs/*.jar; do [ -f "$j" ] && { unzip -o -q "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && res="$res -S $d/res" && pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M AndroidManifest.xml -S res $res -A assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pk" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lorveren.secondscreen
P
if [ ! -f $T/stub-trust.jks ] || [ stubs/hosts -nt $T/stub-trust.jks ]; then
  rm -f $T/stub-server.jks $T/stub-trust.jks
  hosts=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf ",dns:%s", $i}' stubs/hosts)
  keytool -genkeypair -keystore $T/stub-server.jks -storepass changeit -keypass changeit -alias stub -keyalg RSA \
    -dname CN=stub -validity 3650 -ext "san=${hosts#,}" >/dev/null 2>&1
  keytool -exportcert -keystore $T/stub-server.jks -storepass changeit -alias stub -file $T/stub.crt >/dev/null 2>&1
  cp "$(dirname $(dirname $(readlink -f $(which java))))/lib/security/cacerts" $T/stub-trust.jks; chmod u+w $T/stub-trust.jks
  keytool -importcert -noprompt -keystore $T/stub-trust.jks -storepass changeit -alias stub -file $T/stub.crt >/dev/null 2>&1
fi
