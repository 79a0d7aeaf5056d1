#!/bin/sh
# Starts the app under Robolectric with the server stand-in (see README "Start the app").
# Builds what is missing, then runs StartApp with plain java so that piped stdin reaches it.
set -eu
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.torsavio.module.business.StartApp "$@"
