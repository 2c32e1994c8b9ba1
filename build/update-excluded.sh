#!/usr/bin/env bash
# Brings files back into the build: takes the given paths (or grep patterns) off
# build/excluded.txt, compiles, and puts back every first-commit file that the compilers
# report, until the build passes. With no arguments it only checks the list as it is.
set -uo pipefail
cd "$(dirname "$0")/.."
for pattern in "$@"; do
	grep -v -- "$pattern" build/excluded.txt > target/excluded.try || true
	cp target/excluded.try build/excluded.txt
done
log=target/update-excluded.log
mkdir -p target
for i in $(seq 1 60); do
	mvn -B -o compile > "$log" 2>&1
	if grep -q "BUILD SUCCESS" "$log"; then echo "compiles; $(wc -l < build/excluded.txt) files excluded"; exit 0; fi
	new=$(grep "^\[ERROR\]" "$log" | grep -oE "target/src-filtered/[^:]+\.(kt|java)" | sed 's|target/src-filtered/||' | sort -u)
	if [ -z "$new" ]; then echo "errors outside the first-commit files:"; grep -E "ERROR|e: " "$log" | head -40; exit 1; fi
	echo "round $i: $(echo "$new" | wc -l) more files excluded"
	{ cat build/excluded.txt; echo "$new"; } | grep -v '^$' | sort -u > target/excluded.new
	cp target/excluded.new build/excluded.txt
done
exit 1
