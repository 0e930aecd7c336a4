#!/usr/bin/env bash
# Compiles the Kotlin sources (the app and stubs/) with the kotlin-android-extensions plugin,
# which kotlin-maven-plugin cannot load. Run by Maven (compile).
set -euo pipefail
T=target
java -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -d $T/classes -cp "$T/classes:$(cat $T/compile-classpath.txt)" -no-stdlib -no-reflect -jvm-target 1.8 \
  -Xnullability-annotations=@android.annotation:warn -Xskip-metadata-version-check -nowarn \
  -Xplugin=$T/kotlinc/kotlin-android-extensions-${KOTLIN_VERSION:-1.7.21}.jar \
  -P plugin:org.jetbrains.kotlin.android:package=com.lorrezo \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
  src/main/java stubs
