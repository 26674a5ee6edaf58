#!/bin/sh
# Run by Maven (generate-sources) from the project's root: unpacks the AARs that
# dependency:copy-dependencies left in target/aar and target/test-aar, puts their
# classes on the class path, makes R and the resource apk with Debian's aapt, and
# writes the test config through which Robolectric loads that apk.
set -e
t=target
res="" pkgs=""
for a in $t/aar/*/*.aar $t/test-aar/*/*.aar; do
    d=${a%.aar}
    unzip -qo "$a" -d "$d"
    case $a in
        $t/aar/*) out=$t/classes
            [ -d "$d/res" ] && res="$res -S $d/res"
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)" ;;
        *) out=$t/test-classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.selririx.pizzapp
END
