#!/usr/bin/env bash
# Starts the app: builds it (without running the tests), starts the stand-in server (stubs/server) on
# port $PORT (8443), then opens its launcher activity under
# Robolectric through the device driver (src/test/java/com/talranor/carpool/DeviceDriver.java), which
# reads commands from standard input: screen, tap ID-OR-TEXT[#N], type ID TEXT, back, home, wait, shot FILE.png, push [JSON],
# grant, deny, jobs, reply TITLE: TEXT, read TITLE, broadcast ACTION, network on|off, location LAT LNG, quit (the README's table).
# The app's Android log goes to target/android.log.
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --no-audit --no-fund >&2
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/driver-classpath.txt </dev/null >&2
node stubs/server/server.js "${PORT:-8443}" > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q listening target/server.log; do kill -0 $server || { cat target/server.log >&2; exit 1; }; sleep 0.2; done
java -Drobolectric.usePreinstrumentedJars=false -Dcarpool.server="https://localhost:${PORT:-8443}" \
  -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/driver-classpath.txt)" com.talranor.carpool.DeviceDriver
