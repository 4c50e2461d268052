#!/usr/bin/env bash
# Triggers a job handler of the running program as the xxl-job admin does. Usage: xxl-job-trigger.sh HANDLER [PARAM] [HOST:PORT]
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
cp=$top/.run/xxl-job-trigger.classpath
[ -s "$cp" ] || mvn -B -q -f "$top/001_customized/pom.xml" dependency:build-classpath -Dmdep.outputFile="$cp" >/dev/null 2>&1
java -cp "$(cat "$cp")" "$top/services/XxlJobTrigger.java" "$@" 2>&1 | grep -v -E 'DEBUG|INFO'
