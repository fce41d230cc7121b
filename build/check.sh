#!/usr/bin/env bash
# Developer check: compiles the whole tree (src/main/java, stubs/java; no excludes, no piece files)
# with javac and writes every error to target/check/errors.txt (a summary by file to files.txt).
# REAL_R=1 uses the aapt-built R (target/generated-sources/r) instead of the draft R from resources.tsv.
# Usage: bash build/check.sh [path-prefix-to-show ...]
set -uo pipefail
cd "$(dirname "$0")/.."
if [ ! -s target/classpath.txt ] || [ ! -d target/classes/android/support ]; then
  mvn -B -q -o initialize dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
  for a in target/aar/*.aar; do d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" -d "$d"; done
  for jar in target/aar/*/classes.jar target/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
  done
fi
[ -d target/draft-r ] || python3 build/draft_r.py
R=target/draft-r
[ "${REAL_R:-0}" = 1 ] && R=target/generated-sources/r
out=$(mktemp -d /tmp/check.XXXXXX)
find src/main/java stubs/java $R -name '*.java' 2>/dev/null | grep -Ev '\.[0-9]+\.java$' > $out/list
javac -J-Xmx3g -d $out/classes -cp "$(cat target/classpath.txt):target/classes" -encoding UTF-8 -proc:none \
  -nowarn -Xmaxerrs 100000 -Xdiags:verbose -XDshould-stop.ifError=FLOW @$out/list > $out/errors.txt 2>&1
mkdir -p target/check
cp $out/errors.txt target/check/errors.txt
grep -E '^[^ ].*\.java:[0-9]+: error' $out/errors.txt | cut -d: -f1 | sort | uniq -c | sort -rn > target/check/files.txt
echo "errors: $(grep -c ': error' $out/errors.txt) in $(wc -l < target/check/files.txt) files"
for p in "$@"; do grep -A3 "^$p" $out/errors.txt; done
rm -rf $out
