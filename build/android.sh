#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into the class folders), runs Debian's
# aapt over the app's and the AARs' resources, and writes R.java, the resources apk and
# Robolectric's test_config.properties.
set -euo pipefail
t=target
rm -rf $t/aar/x
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools $t/tmp
res=(-S src/main/res)
pkgs=()
for scope in main test; do
    dest=$t/classes
    [ $scope = test ] && dest=$t/test-classes
    for aar in $t/aar/$scope/*.aar; do
        d=$t/aar/x/$(basename "$aar" .aar)
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $dest
        [ $scope = main ] || continue
        [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorreza.weavingbraids
END
