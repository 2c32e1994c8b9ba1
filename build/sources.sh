#!/usr/bin/env bash
# Copies src/main/java to target/src-filtered less the files named in build/excluded.txt
# (the first-commit files that don't compile yet); both compilers read that folder.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out"
cp -a -u "$root/src/main/java/." "$out/"
cd "$out"
find . -type f | sed 's|^\./||' | sort > ../src-filtered.all
(cd "$root/src/main/java" && find . -type f | sed 's|^\./||' | sort) \
	| comm -23 - <(grep -v '^$' "$root/build/excluded.txt" | sort) > ../src-filtered.keep
comm -23 ../src-filtered.all ../src-filtered.keep | while IFS= read -r f; do rm -f -- "$f"; done
