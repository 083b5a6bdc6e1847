#!/bin/sh
# Run by Maven (generate-sources): unpacks the support AARs that Maven leaves in target/aar, puts
# their classes into target/classes, and has Debian's aapt build the resource table (target/app.ap_)
# and the R classes of the app and of every AAR that has resources.
set -e
T=target
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
RES=""
PKGS=""
for a in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$a" .aar)"
    rm -rf "$d"
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -q -o "$d/classes.jar" -d "$T/classes"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay \
    -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/app.ap_" \
    --extra-packages "${PKGS#:}"
# The app's Manifest class (its JPUSH_MESSAGE permission) is kept in src/main/java.
rm -f "$T/generated-sources/r/com/brivono/vinzhou/txmet/Manifest.java"
