#!/usr/bin/env bash
# Starts the local stand-ins on loopback (see README): stubs/DispatchServer.java on 127.0.0.1:8086 for
# the taxi company's dispatch server, stubs/Geocoder.java on 127.0.0.1:443 for Bing Maps' Locations
# service. Makes target/stubs/{keystore.p12,truststore.jks,hosts} when missing; starts a server only
# when its port does not answer; waits until both answer. Idempotent. Logs: target/stubs/*.log.
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stubs
mkdir -p "$D/maps"
if [ ! -f "$D/keystore.p12" ] || [ ! -f "$D/truststore.jks" ]; then
  rm -f "$D/keystore.p12" "$D/truststore.jks" "$D/geocoder.pem"
  keytool -genkeypair -alias geocoder -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname CN=dev.virtualearth.net -ext SAN=dns:dev.virtualearth.net \
    -keystore "$D/keystore.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias geocoder -keystore "$D/keystore.p12" -storepass changeit -file "$D/geocoder.pem" >/dev/null 2>&1
  keytool -importcert -noprompt -alias geocoder -file "$D/geocoder.pem" -storetype JKS \
    -keystore "$D/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
printf '127.0.0.1 dev.virtualearth.net\n127.0.0.1 localhost\n' > "$D/hosts"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
start() { # name port command...
  local n=$1 p=$2; shift 2
  up "$p" && return 0
  nohup "$@" </dev/null >"$D/$n.log" 2>&1 &
  echo $! >"$D/$n.pid"
}
start dispatch 8086 java stubs/DispatchServer.java 8086 "$D/maps"
start geocoder 443 java stubs/Geocoder.java 443 "$D/keystore.p12" changeit stubs/addresses.csv
for _ in $(seq 120); do
  up 8086 && up 443 && exit 0
  sleep 0.5
done
echo "stubs did not start:" >&2
tail -n 20 "$D"/dispatch.log "$D"/geocoder.log >&2 || true
exit 1
