#!/usr/bin/env bash
# Makes R and resources.ap_ from the aars with Debian's aapt, and Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
t=target res= pkgs=
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aar/*.aar; do
    d=${aar%.aar}
    rm -rf $d && unzip -q $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ -f $jar ] && unzip -q -o $jar -d $t/classes -x 'META-INF/*'
    done
    if [ -d $d/res ]; then
        # aapt v1 does not read aapt2's <id name="x"/>
        grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res="$res -S $d/res"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -J $t/generated-sources/r --extra-packages ${pkgs#:} -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
