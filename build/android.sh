#!/usr/bin/env bash
# Takes the AARs apart (classes into a fresh target/classes, res for aapt) and runs Debian's aapt:
# R.java for com.obrera.library and for the AARs whose classes read their own R, and the
# binary resource package that Robolectric loads (named in test_config.properties).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

packages=()
res=()
for aar in "$target"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$target/aar/$name"
	if [ ! -f "$dir/.unpacked-with-kotlin-modules" ]; then
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/aar-classes"
		done
		touch "$dir/.unpacked-with-kotlin-modules"
	fi
	packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		case "$name" in
			material-*|appcompat-*) res=(-S "$dir/res" "${res[@]}") ;;
			*) res+=(-S "$dir/res") ;;
		esac
	fi
done

# A fresh output folder each build, holding only the AAR classes, so no class of a file that
# has left the build stays behind.
rm -rf "$target/classes" "$target/kotlin-classes"
cp -a "$target/aar-classes" "$target/classes"

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
	-J "$target/generated-sources/r" \
	-M "$root/src/main/AndroidManifest.xml" \
	-S "$root/src/main/res" "${res[@]}" "${assets[@]}" \
	--extra-packages "$extra" \
	-I "$framework" \
	-F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.obrera.library
PROPS
