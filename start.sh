#!/usr/bin/env bash
# Starts the game under Robolectric with a command file (or standard input): ./start.sh commands.txt
# Extra JVM settings come in JAVA_OPTS, e.g. JAVA_OPTS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099".
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test.cp >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED $JAVA_OPTS \
	-cp "target/classes:target/test-classes:target/aar/monitor/classes.jar:$(cat target/test.cp)" \
	com.rallabex.warringrealms.GameStart "$@"
