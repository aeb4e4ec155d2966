#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the copied AARs on the class paths and
# makes R (for the app and each library with resources) with aapt.
set -euo pipefail

out=target
tmp=$out/aars/unpacked
res_args=()
packages=()

extract() { # extract AAR DIR: its classes.jar, less META-INF, into DIR
    local dir=$tmp/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -q -o "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ] # 11: it had no META-INF
    fi
    if [ "$2" = "$out/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

for aar in "$out"/aars/main/*.aar; do extract "$aar" "$out/classes"; done
for aar in "$out"/aars/test/*.aar; do extract "$aar" "$out/test-classes"; done

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
