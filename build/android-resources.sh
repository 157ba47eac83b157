#!/bin/bash
# Unpacks the AAR dependencies, builds the asset database and the stand-in server's TLS keystore,
# and runs Debian's aapt to make R and resources.ap_ (called by the pom in generate-sources).
# Usage: android-resources.sh <basedir> <build dir> <keystore password>
set -euo pipefail
BASE="$1"; OUT="$2"; PASS="$3"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/aar" "$OUT/assets" "$OUT/generated-sources/r"

# Each AAR into its own folder; its classes (and libs/*.jar) into the main or the test class folder.
packages=(); resdirs=()
for aar in "$OUT"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$OUT/aar/$name"
    dest="$OUT/test-classes"
    [ -f "$OUT/aars/main/$name.aar" ] && dest="$OUT/classes"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
        done
        # aapt v1 takes no <id name="x"/>
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    [ "$dest" = "$OUT/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Assets, with the dictionary database made from its SQL text.
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$OUT/assets/"; fi
if [ -f "$BASE/src/main/sql/longman.sql" ]; then
    rm -f "$OUT/assets/longman.sqlite"
    sqlite3 "$OUT/assets/longman.sqlite" < "$BASE/src/main/sql/longman.sql"
fi

# The stand-in server's certificate, naming the https hosts the app calls.
if [ ! -f "$OUT/stub-tls.p12" ]; then
    keytool -genkeypair -keystore "$OUT/stub-tls.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" \
        -ext "SAN=dns:v2.api.example,dns:v2.dictionary-api.example,dns:localhost" >/dev/null 2>&1
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --no-crunch --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${resdirs[@]}" -A "$OUT/assets" \
    --extra-packages "$extra" \
    -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_"
