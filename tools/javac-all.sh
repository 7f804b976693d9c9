#!/usr/bin/env bash
# The -Pall profile: javac on every source (no excludes), its whole output in target/javac.txt,
# which tells what keeps each excluded source out. Never fails the build.
# usage: javac-all.sh TARGET_DIR   (reads TARGET_DIR/classpath.txt, written by dependency:build-classpath)
set -u
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/all-classes" "$target/no-sources"
find "$base/src/main/java" "$base/stubs/java" "$target/generated-sources/r" -name '*.java' ! -name '*.2.java' \
  2>/dev/null > "$target/all-sources.txt"
javac -source 17 -target 17 -encoding UTF-8 -nowarn -Xmaxerrs 100000 -J-Xmx3g -d "$target/all-classes" \
  -cp "$(cat "$target/classpath.txt"):$target/aar-classes" -sourcepath "$target/no-sources" \
  @"$target/all-sources.txt" > "$target/javac.txt" 2>&1
echo "javac: $(grep -c ': error:' "$target/javac.txt") errors in $(grep -o '^[^:]*\.java:[0-9]*: error' "$target/javac.txt" | cut -d: -f1 | sort -u | wc -l) files, see $target/javac.txt"
exit 0
