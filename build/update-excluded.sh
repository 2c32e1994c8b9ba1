#!/usr/bin/env bash
# Recomputes build/excluded.txt: starts from an empty list (or the given one with "--keep"),
# compiles, and adds every first-commit file that the compilers report, until the build passes.
set -uo pipefail
cd "$(dirname "$0")/.."
[ "${1:-}" = "--keep" ] || : > build/excluded.txt
log=target/update-excluded.log
mkdir -p target
for i in $(seq 1 60); do
	mvn -o compile > "$log" 2>&1
	if grep -q "BUILD SUCCESS" "$log"; then echo "compiles; $(wc -l < build/excluded.txt) files excluded"; exit 0; fi
	new=$(grep -oE "target/src-filtered/[^:]+\.(kt|java)" "$log" | sed 's|target/src-filtered/||' | sort -u)
	if [ -z "$new" ]; then echo "errors outside the first-commit files:"; grep -E "ERROR|e: " "$log" | head -40; exit 1; fi
	echo "round $i: $(echo "$new" | wc -l) more files excluded"
	{ cat build/excluded.txt; echo "$new"; } | grep -v '^$' | sort -u > target/excluded.new
	cp target/excluded.new build/excluded.txt
done
exit 1
