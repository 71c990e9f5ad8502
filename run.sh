#!/usr/bin/env bash
# Starts the app under Robolectric with the content stand-in on localhost:8765.
# Usage: ./run.sh [step ...]   e.g. ./run.sh drawer "tap:Sermon Notes" back   (steps: README "## Start")
set -euo pipefail
cd "$(dirname "$0")"
host=target/test-classes/com/vallenor/library/AppHost.class
if [ ! -f "$host" ] || [ -n "$(find pom.xml src host stubs scripts -newer "$host" -print -quit)" ]; then
  mvn -q test-compile
fi
if ! (exec 3<>/dev/tcp/localhost/8765) 2>/dev/null; then
  java stubs/server/ContentServer.java 8765 stubs/server/data > target/content-server.log 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null; wait $server 2>/dev/null || true' EXIT
  for _ in $(seq 100); do
    (exec 3<>/dev/tcp/localhost/8765) 2>/dev/null && break
    sleep 0.2
  done
fi
steps=""
for s in "$@"; do steps="$steps$s;;"; done
mvn -q surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false -Dsteps="$steps"
