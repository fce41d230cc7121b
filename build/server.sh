#!/usr/bin/env bash
# Compiles and starts/stops the stand-in back-end server (stubs/server/StubServer.java, JDK only, no Maven).
# Usage: bash build/server.sh start [LISTEN ...]   LISTEN = http://ADDR:PORT or https://ADDR:PORT
#        bash build/server.sh stop
#        bash build/server.sh run [LISTEN ...]     (foreground)
# Without LISTEN it listens on 127.0.0.1 and 203.0.113.{1,10,11,20}, ports 80 (http), 443 (https, needs the key
# store that build/netns.sh makes: target/net/server.p12), 5905, 5903, 2690, 9090 (http).
# Classes: target/server-classes. Log: target/server.log. Kept writes: target/server-writes.log, target/server-files/.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
OUT=$ROOT/target
KEYSTORE=${STUB_KEYSTORE:-$OUT/net/server.p12}
STOREPASS=${STUB_STOREPASS:-changeit}
PIDFILE=$OUT/server.pid
cmd=${1:-start}; shift || true

compile() {
  mkdir -p "$OUT/server-classes"
  if [ ! -f "$OUT/server-classes/StubServer.class" ] || [ stubs/server/StubServer.java -nt "$OUT/server-classes/StubServer.class" ]; then
    javac -encoding UTF-8 -nowarn -d "$OUT/server-classes" stubs/server/StubServer.java
  fi
}

listens() {
  if [ $# -gt 0 ]; then printf '%s\n' "$@"; return; fi
  for a in 127.0.0.1 203.0.113.1 203.0.113.10 203.0.113.11 203.0.113.20; do
    echo "http://$a:80"
    [ -f "$KEYSTORE" ] && echo "https://$a:443"
    for p in 5905 5903 2690 9090; do echo "http://$a:$p"; done
  done
}

java_cmd() {
  JCMD=(java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -cp "$OUT/server-classes" StubServer
    --data "$ROOT/stubs/server/data" --out "$OUT" --keystore "$KEYSTORE" --storepass "$STOREPASS")
  while read -r l; do JCMD+=(--listen "$l"); done < <(listens "$@")
}

case "$cmd" in
  start)
    compile
    mkdir -p "$OUT"
    rm -f "$OUT/server.out"
    java_cmd "$@"
    "${JCMD[@]}" > "$OUT/server.out" 2>&1 &
    echo $! > "$PIDFILE"
    for i in $(seq 1 100); do
      grep -q 'stub server ready' "$OUT/server.out" 2>/dev/null && { echo "stub server up (pid $(cat "$PIDFILE"))"; exit 0; }
      kill -0 "$(cat "$PIDFILE")" 2>/dev/null || { cat "$OUT/server.out" >&2; exit 1; }
      sleep 0.1
    done
    echo "stub server did not start" >&2; cat "$OUT/server.out" >&2; exit 1 ;;
  run)
    compile
    java_cmd "$@"
    exec "${JCMD[@]}" ;;
  stop)
    if [ -f "$PIDFILE" ]; then kill "$(cat "$PIDFILE")" 2>/dev/null || true; rm -f "$PIDFILE"; fi ;;
  *) echo "usage: $0 start|run|stop [LISTEN ...]" >&2; exit 2 ;;
esac
