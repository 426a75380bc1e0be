#!/usr/bin/env bash
# One command from a clean checkout: installs the Debian tools the build needs (if missing), then builds and tests.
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
exec mvn -B verify "$@"
