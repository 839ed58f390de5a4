#!/bin/sh
# Called by Maven with the paths of the AARs: unpacks their classes into target/classes, links
# src/main/res with their resources through Debian's aapt, compiles the R classes and tells
# Robolectric where the linked resources lie.
set -e
out=target/aar
rm -rf $out target/r
mkdir -p $out target/r target/classes target/test-classes/com/android/tools
res="-S src/main/res"
packages=""
for aar in "$@"; do
    dir=$out/$(basename "$aar" .aar)
    unzip -qo "$aar" -d $dir
    [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d target/classes
    if [ -d $dir/res ]; then
        # aapt v1 reads no <id name=".."/>.
        find $dir/res -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"/<item type="id" name="\1"/g' {} +
        res="$res -S $dir/res"
    fi
    [ -s $dir/R.txt ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -m -J target/r --extra-packages "${packages#:}" -F target/app.apk
javac -nowarn -d target/classes $(find target/r -name R.java)
echo "android_resource_apk=$PWD/target/app.apk" > target/test-classes/com/android/tools/test_config.properties
