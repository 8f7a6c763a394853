#!/usr/bin/env bash
# Builds QReport and runs every test: readies MariaDB, installs Xvfb when missing, then Maven.
set -e
cd "$(dirname "$0")"
bash db/setup.sh
if ! command -v xvfb-run >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth >/dev/null
fi
xvfb-run -a mvn -B test "$@"
