#!/usr/bin/env bash
# Unpacks the AARs and the PullToRefresh apklib that Maven copied to target/aars, puts their
# classes on the class path, and runs aapt over the app's and the libraries' resources to make
# R (target/generated-sources/r) and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
for a in $T/aars/*.aar; do
	n=$(basename "$a" .aar); d=$T/aar/$n
	rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
	# androidx AARs come only with Robolectric, so they go on the test class path
	case $n in androidx.*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$dest" = $T/classes ]; then
		RES+=(-S "$d/res")
		PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
	fi
done
p=$T/apklib/pulltorefresh
rm -rf $p; mkdir -p $p; unzip -qo $T/aars/com.github.chrisbanes.pulltorefresh.library-*.apklib -d $p
RES+=(-S $p/res); PKGS+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
	"${RES[@]}" --auto-add-overlay --extra-packages "$extra" \
	-I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
top=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.welravio.app.digitalcity
CFG
