#!/usr/bin/env bash
# Installs Debian's aapt and android-framework-res when they are missing, then builds the app and
# runs all its tests. "./build.sh start" starts the app instead and prints its main menu.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    SUDO=$([ "$(id -u)" = 0 ] || echo sudo)
    $SUDO apt-get update -qq
    $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
if [ "${1:-}" = start ]; then
    exec mvn -q -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
fi
exec mvn -B test
