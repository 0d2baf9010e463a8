#!/usr/bin/env bash
# Staging (see README): copies src/main/java into $STAGED, less the files listed in build/excluded-sources.txt
# (one path a line, relative to src/main/java; # starts a comment). kotlinc and javac compile $STAGED.
# The list only shrinks; when it is empty this step and the list go, and the build compiles src/main/java.
set -euo pipefail
cd "${BASEDIR:-.}"
STAGED="${STAGED:-target/staged-src}"
LIST=build/excluded-sources.txt
rm -rf "$STAGED"
mkdir -p "$STAGED"
cp -r src/main/java/. "$STAGED/"
if [ -f "$LIST" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | while read -r f; do
    if [ -n "$f" ]; then rm -f "$STAGED/$f"; fi
  done
fi
echo "staged: $(find "$STAGED" -type f | wc -l) source files ($(sed -e 's/#.*//' "$LIST" | grep -c '[^[:space:]]' || true) left out)"
