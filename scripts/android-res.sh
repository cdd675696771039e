#!/usr/bin/env bash
# Run by Maven at generate-sources (maven-antrun). Unpacks each aar that maven-dependency-plugin
# copied into target/aars: its classes.jar into target/classes, its res/ kept for aapt. Then Debian's
# aapt builds R (app and library packages) and target/resources.ap_ for Robolectric.
set -euo pipefail
target=target
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

# The backend stand-in (stubs/server) serves HTTPS with this key; the tests' JVM trusts it through
# the trust store (surefire's argLine). SAN: every host that stubs/hosts points at 127.0.0.1.
if [ ! -f "$target/stub-truststore.p12" ]; then
    hosts=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext "SAN=${hosts%,}" -keystore "$target/stub-keystore.p12" -storetype PKCS12 \
        -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$target/stub-keystore.p12" -storepass changeit \
        -file "$target/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$target/stub.cer" \
        -keystore "$target/stub-truststore.p12" -storetype PKCS12 -storepass changeit
fi
