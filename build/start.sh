#!/usr/bin/env bash
# Starts the program (README): builds it, then runs it in its host, Robolectric, inside the network
# namespace with the stand-in server (build/netns.sh). Prints each screen's class and texts and saves
# a PNG of each under target/screens/.  Usage: bash build/start.sh [phone] [password]
set -euo pipefail
cd "$(dirname "$0")/.."
export START_PHONE=${1:-13800000001} START_PASSWORD=${2:-123456}
mvn -B -q test-compile -Dnet.args=
bash build/netns.sh bash -c 'mvn -B -o -q surefire:test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -Dnet.args="$NET_ARGS -Dphone=$START_PHONE -Dpassword=$START_PASSWORD"'
