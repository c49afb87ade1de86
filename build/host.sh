#!/usr/bin/env bash
# Starts the program: App + MobileActivity under Robolectric (app.host.AppHost, a test-scoped
# class), with the stand-in content server in the same process, reading commands from stdin.
# See README.md, "Start the program".
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/host-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx4g \
    -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" \
    app.host.AppHost
