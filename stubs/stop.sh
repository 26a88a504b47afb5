#!/usr/bin/env bash
# Stops the stand-ins that stubs/start.sh started (by their pid files).
cd "$(dirname "$0")/.."
for f in target/stubs/dispatch.pid target/stubs/geocoder.pid; do
  [ -f "$f" ] && kill "$(cat "$f")" 2>/dev/null; rm -f "$f"
done
exit 0
