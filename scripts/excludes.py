#!/usr/bin/env python3
"""Recomputes the exclude list of pom.xml: compiles src/main/java with stubs/java and the generated R,
drops every file with an error and compiles again until none is left; the library pieces named in
OUT (library pieces nothing calls, and older copies whose newer twins are built) stay out whatever. Run `mvn -B -q generate-sources` first. Usage: python3 scripts/excludes.py"""
import glob
import os
import re
import subprocess
import tempfile

OUT = """net/elvilio od oc iso gl gles geometry/SizeF.java encoding util/random visualizer/ByteHolder.java
app/fonts/FontCallable.java app/fonts/PriorityThread.java app/fonts/PriorityThreadFactory.java
app/fonts/TypefaceLoader.java app/media/MainThreadExecutor.java app/media/OwnerExchanger.java
app/media/ResultExchanger.java app/base/ToolbarActionBar.java
app/base/SerialExecutor.java androidx/activity/s_2.java app/base/PanelMenuCallback.java app/base/ViewRunnable.java app/base/SolarTimes.java
app/camera/DynamicRangesCompat.java app/camera/ValueHolder.java app/core/CameraSessionFunction.java
app/model/scale/ScaleRange.java app/ui/motion/ExpandPreDrawListener.java app/state/SavedState.java
ir/meltavel/etodplus/Adapters ir/meltavel/etodplus/Markers ir/meltavel/etodplus/NodeFactory
ir/meltavel/etodplus/Tools/DbManager.java ir/meltavel/etodplus/Controls/LiveWhiteBoard.java
ir/meltavel/etodplus/Controls/StaticWhiteBoard.java ir/meltavel/etodplus/Controls/WBPlayerControl.java
ir/meltavel/etodplus/Controls/WbStream.java ir/meltavel/etodplus/Controls/WhiteBoard.java
ir/meltavel/etodplus/Controls/WhiteBoardViewer.java""".split()

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
ROOT = "src/main/java/"
android_all = glob.glob(os.path.expanduser(
    "~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar"))[0]
cp = ":".join(["target/classes", open("target/android/classpath.txt").read().strip(), android_all])
every = sorted(p[len(ROOT):] for p in glob.glob(ROOT + "**/*.java", recursive=True))
every.append("story/StoryProgressLayout.kt")
stubs = glob.glob("stubs/java/**/*.java", recursive=True)
generated = glob.glob("target/generated-sources/aapt/**/*.java", recursive=True)
out = {f for f in every if any(f == o or f.startswith(o + "/") for o in OUT)}
KOTLIN = "story/StoryProgressLayout.kt"
with tempfile.TemporaryDirectory() as tmp:
    kotlin = subprocess.run(["java", "-cp", "target/kotlinc/*", "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", ROOT + KOTLIN,
                             "-d", tmp + "/classes", "-jvm-target", "17", "-no-stdlib", "-no-reflect", "-nowarn",
                             "-Xnullability-annotations=@android.annotation:ignore",
                             "-Xjava-source-roots=src/main/java,target/generated-sources/aapt,stubs/java", "-cp", cp],
                            capture_output=True, text=True)
    if kotlin.returncode:
        out.add(KOTLIN)
    cp = tmp + "/classes:" + cp
    while True:
        with open(tmp + "/sources", "w") as f:
            f.write("\n".join([ROOT + p for p in every if p not in out and p != KOTLIN] + stubs + generated))
        run = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-proc:none", "-encoding", "UTF-8",
                              "--release", "17", "-d", tmp + "/classes", "-sourcepath", tmp, "-cp", cp, "@" + tmp + "/sources"],
                             capture_output=True, text=True)
        bad = {p[len(ROOT):] for p in re.findall(r"^(src/main/java/\S+\.java):\d+: error", run.stderr, re.M)}
        bad |= {p for p in re.findall(r"^(stubs/java/\S+\.java):\d+: error", run.stderr, re.M)}
        if not bad:
            if run.returncode:
                raise SystemExit(run.stderr[-3000:])
            break
        out |= bad
stub_rel = [s[len("stubs/java/"):] for s in stubs]
dirs = sorted({"/".join(p.split("/")[:i]) for p in out for i in range(1, p.count("/") + 1)}, key=len)
whole = []
for d in dirs:
    if any(d.startswith(w + "/") for w in whole):
        continue
    inside = [p for p in every if p.startswith(d + "/")]
    if all(p in out for p in inside) and not any(s.startswith(d + "/") for s in stub_rel):
        whole.append(d)
lines = sorted([w + "/**" for w in whole] + [p for p in out if not any(p.startswith(w + "/") for w in whole)])
pom = open("pom.xml").read()
block = "".join(f"            <exclude>{l}</exclude>\n" for l in lines)
pom = re.sub(r"(          <excludes>\n)(.*?)(          </excludes>)", lambda m: m.group(1) + block + m.group(3),
             pom, count=1, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"{len(every) - len(out)} of {len(every)} files of src/main/java in the build; {len(lines)} exclude lines")
