#!/usr/bin/env bash
# Build step of the back-end stand-in (stubs/server), which stands in for the shop's servers.
# Writes to BUILD_DIR/backend:
#   urls       the base URLs of the host table that the manifest's ENV_SERVICE picks (SuningUrl's
#              init<Env>Url and ModuleUrl<Env>); the stand-in listens on the port each of them names
#   hosts      a JVM hosts file (-Djdk.net.hosts.file) mapping those host names (and the .example
#              hosts that the code names), localhost and this machine's name to 127.0.0.1
#   server.p12 a self-signed certificate for those hosts, made with keytool (the stand-in's key)
#   trust.p12  that certificate alone, the trust store of the runs (-Djavax.net.ssl.trustStore)
# Usage: setup.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")/../.."
out="$1/backend"
mkdir -p "$out"
env=$(sed -n 's/.*android:name="ENV_SERVICE" *android:value="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
case "$env" in
  pre) method=initPreUrl; module=ModuleUrlPre ;;
  sit) method=initSitUrl; module=ModuleUrlSit ;;
  prexg) method=initPreXgUrl; module=ModuleUrlPreXG ;;
  *) method=initPrdUrl; module=ModuleUrlPrd ;;
esac
{
  awk "/void $method\\(\\)/{f=1} f&&/^    }/{exit} f" src/main/java/com/mivaro/service/ebuy/config/SuningUrl.java
  cat src/main/java/com/mivaro/mobile/config/url/$module.java
} | grep -oE '"https?://[A-Za-z0-9.-]+(:[0-9]+)?' | tr -d '"' | sort -u > "$out/urls"
# and the hosts under the reserved .example domain that the app's code names outside the table
hosts=$({
  sed -E 's#^https?://##; s#:[0-9]+$##' "$out/urls"
  grep -rhoE '"https?://[A-Za-z0-9.-]+\.example[:/"]' src/main/java | sed -E 's#"https?://##; s#[:/"]$##'
} | sort -u)
{
  echo "127.0.0.1 localhost $HOSTNAME"
  for h in $hosts; do echo "127.0.0.1 $h"; done
} > "$out/hosts"
san=$(for h in $hosts; do echo "dns:$h"; done | paste -sd, -)
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 365 -dname CN=backend \
  -ext "SAN=$san,ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 -storepass backend 2>/dev/null
keytool -exportcert -noprompt -alias backend -keystore "$out/server.p12" -storepass backend -file "$out/server.crt" 2>/dev/null
keytool -importcert -noprompt -alias backend -file "$out/server.crt" -keystore "$out/trust.p12" \
  -storetype PKCS12 -storepass backend >/dev/null 2>&1
