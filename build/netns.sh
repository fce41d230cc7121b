#!/usr/bin/env bash
# Runs a command inside a fresh network namespace (unshare -n, as root) where nothing leaves the machine:
# loopback up, carrying 127.0.0.1 and the fixed IPs the code names (203.0.113.1, .10, .11, .20 as /32),
# with the stand-in back end (build/server.sh) listening on them (ports 80, 443, 5905, 5903, 2690, 9090).
# It writes target/hosts (every host name the code names -> 127.0.0.1, the IPs -> themselves) for the JVM,
# and makes with keytool a self-signed certificate for all names and IPs (target/net/server.p12, served on 443)
# and a trust store holding it (target/truststore.jks).
# The command sees NET_ARGS, the JVM flags that use them:
#   -Djdk.net.hosts.file=target/hosts -Djavax.net.ssl.trustStore=target/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit
#   -Drobolectric.conscryptMode=OFF
# and CURL_CA_BUNDLE (curl resolves names through the system, not target/hosts: use the IPs or --resolve NAME:443:127.0.0.1).
# Examples:
#   bash build/netns.sh curl -s 'http://203.0.113.10:5905/qpi/sync_SyncDailyTask_terminalUserLoginTI.do?userAccount=13800000001&password=123456'
#   bash build/netns.sh sh -c 'mvn -o -B test -Dnet.args="$NET_ARGS"'
# A JVM started without NET_ARGS cannot resolve the *.example names at all (nothing leaves the namespace anyway).
# The server is stopped when the command ends; the command's exit status is returned.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
if [ -z "${NETNS_INSIDE:-}" ]; then
  [ $# -gt 0 ] || { echo "usage: $0 COMMAND [ARG ...]" >&2; exit 2; }
  exec unshare --net env NETNS_INSIDE=1 bash "$0" "$@"
fi

IPS="203.0.113.1 203.0.113.10 203.0.113.11 203.0.113.20"
ip link set lo up
for a in $IPS; do ip addr add "$a/32" dev lo 2>/dev/null || true; done

mkdir -p target/net
# Host names: every *.example the sources name, plus the outside hosts they link to (so they reach the
# stand-in, inside the namespace, instead of failing to resolve).
NAMES=$( (grep -rhoE '[A-Za-z0-9][A-Za-z0-9.-]*\.example\b' src/main/java src/main/res stubs/java 2>/dev/null || true) | tr 'A-Z' 'a-z' | sort -u)
EXTRA="api-home.example api-temp.example mall.example mall-app.example cashier.example fetcher.example download.example
sync.server.example bi.example crm-host.example crm.example service.example server.example cms.example cms.backend.example
cms.estate-service.example crm.service.example dict-server.example
timgsa.baidu.com ss0.bdstatic.com img13.360buyimg.com wx.tenpay.com oss-cn-beijing.aliyuncs.com rwjimg.oss-cn-beijing.aliyuncs.com fir.im"
NAMES=$(printf '%s\n' $NAMES $EXTRA | sort -u)
{
  echo "# made by build/netns.sh for -Djdk.net.hosts.file: every name goes to the stand-in server"
  echo "127.0.0.1 localhost $(hostname)"
  for n in $NAMES; do echo "127.0.0.1 $n"; done
  for a in $IPS; do echo "$a $a"; done
} > target/hosts

# https: a certificate for every name and IP, made once per name list
SAN="dns:localhost,ip:127.0.0.1"
for n in $NAMES; do SAN="$SAN,dns:$n"; done
for a in $IPS; do SAN="$SAN,ip:$a"; done
if [ ! -f target/net/server.p12 ] || [ "$(cat target/net/san.txt 2>/dev/null)" != "$SAN" ]; then
  rm -f target/net/server.p12 target/net/server.crt target/truststore.jks
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 365 -dname "CN=stand-in back end" \
    -ext "SAN=$SAN" -storetype PKCS12 -keystore target/net/server.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stand-in -keystore target/net/server.p12 -storepass changeit -rfc -file target/net/server.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias stand-in -file target/net/server.crt -storetype JKS \
    -keystore target/truststore.jks -storepass changeit >/dev/null 2>&1
  echo "$SAN" > target/net/san.txt
fi

# robolectric.conscryptMode=OFF keeps Robolectric on the JDK TLS stack, which reads javax.net.ssl.trustStore.
export NET_ARGS="-Djdk.net.hosts.file=$ROOT/target/hosts -Djavax.net.ssl.trustStore=$ROOT/target/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit -Drobolectric.conscryptMode=OFF"
export CURL_CA_BUNDLE=$ROOT/target/net/server.crt

bash build/server.sh start >&2
trap 'bash build/server.sh stop' EXIT
rc=0
"$@" || rc=$?
exit $rc
