#!/usr/bin/env bash
# Starts the app: builds it (without running the tests), then opens its launcher activity under
# Robolectric through the device driver (src/test/java/com/talranor/carpool/DeviceDriver.java), which
# reads commands from standard input: screen, tap ID-OR-TEXT, type ID TEXT, back, wait, shot FILE.png, quit.
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/driver-classpath.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/driver-classpath.txt)" com.talranor.carpool.DeviceDriver
