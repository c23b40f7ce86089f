#!/usr/bin/env bash
# The full-tree figure: compiles all of src/main/java (the exclude list ignored) with stubs/java and
# the generated R, and prints how many errors remain and the missing names they cite.
# Usage: bash scripts/full-tree.sh [how many names to list, default 60]
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B -q generate-sources > target/full-tree-prepare.log 2>&1 || { cat target/full-tree-prepare.log; exit 1; }
AA=$(find "${MAVEN_REPO:-$HOME/.m2/repository}/org/robolectric/android-all" -name 'android-all-15-robolectric-14663667-2.jar' | head -1)
out=$(mktemp -d)
{ find src/main/java stubs/java target/generated-sources/aapt -name '*.java' 2>/dev/null; } > "$out/sources.txt"
javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 --release 17 -d "$out/classes" -sourcepath "$out" \
  -cp "target/classes:$(cat target/android/classpath.txt):$AA" @"$out/sources.txt" 2> target/full-tree.log
python3 - "${1:-60}" <<'EOF'
import collections, re, sys
log = open("target/full-tree.log", encoding="utf-8", errors="replace").read()
errors = re.findall(r"^(\S+\.java):\d+: error: (.*)$", log, re.M)
names = collections.Counter()
for m in re.finditer(r"error: cannot find symbol\n.*\n.*\n\s*symbol:\s+(?:class|variable|method) (\w+)", log):
    names[m.group(1)] += 1
for m in re.finditer(r"error: package ([\w.]+) does not exist", log):
    names[m.group(1)] += 1
print(f"full tree: {len(errors)} errors in {len({f for f, _ in errors})} files")
print("missing names cited (errors):")
for n, c in names.most_common(int(sys.argv[1])):
    print(f"  {c:5} {n}")
EOF
rm -rf "$out"
