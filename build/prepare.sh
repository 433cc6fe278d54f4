#!/usr/bin/env bash
# Runs at generate-sources (maven-antrun-plugin), from the project's root:
# 1. unpacks every AAR that target/aars holds: its classes go to target/classes (test-only ones,
#    androidx.test, to target/test-classes), its res/ and manifest package are collected;
# 2. Debian's aapt makes R for the app and every AAR package, and target/resources.ap_;
# 3. copies the app's sources that compile now (all but build/excluded-sources.txt) to
#    target/generated-sources/app, the source root that javac and kotlinc read;
# 4. writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
    echo "prepare.sh: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2
    exit 1
}
mkdir -p "$T/classes" "$T/test-classes" "$T/aar-unpacked"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    dest="$T/classes"
    case "$name" in androidx.test*) dest="$T/test-classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -qq -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    case "$name" in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"

APP="$T/generated-sources/app"
rm -rf "$APP"
mkdir -p "$APP"
(cd src/main/java && find . -name '*.java' -o -name '*.kt') | sed 's|^\./||' | sort > "$T/all-sources.txt"
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | sort > "$T/excluded-sources.txt" || true
comm -23 "$T/all-sources.txt" "$T/excluded-sources.txt" > "$T/included-sources.txt"
tar -C src/main/java -cf - -T "$T/included-sources.txt" | tar -C "$APP" -xf -

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.solvomex.sycz
PROPS
