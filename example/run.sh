#!/usr/bin/env bash
# Runs the example on the built jars; build them first with `mvn -B verify`.
set -e
cd "$(dirname "$0")/.."
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=target/example-classpath.txt
CP="target/test-runtime-1.0.jar:$(cat target/example-classpath.txt)"
mkdir -p target/example
javac -nowarn -d target/example -cp "$CP" example/*.java
java -Xbootclasspath/a:target/test-runtime-1.0-boot.jar -cp "target/example:$CP" junit.textui.TestRunner CalculatorTest
