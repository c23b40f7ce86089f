#!/usr/bin/env bash
# Compiles the app's Kotlin file into target/classes before javac runs; the compiler reads the Java
# sources and the generated R for the types it uses. Skipped while the file is in the exclude list.
set -euo pipefail
cd "$(dirname "$0")/.."
KT=src/main/java/story/StoryProgressLayout.kt
grep -q "<exclude>story/StoryProgressLayout.kt</exclude>" pom.xml && exit 0
AA=$(find "${MAVEN_REPO:-$HOME/.m2/repository}/org/robolectric/android-all" -name 'android-all-15-robolectric-14663667-2.jar' | head -1)
java -cp "target/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler "$KT" -d target/classes -jvm-target 17 \
  -no-stdlib -no-reflect -nowarn -Xnullability-annotations=@android.annotation:ignore -Xjava-source-roots=src/main/java,target/generated-sources/aapt,stubs/java \
  -cp "target/classes:$(cat target/android/classpath.txt):$AA"
