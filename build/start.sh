#!/usr/bin/env bash
# Starts the app as its host does and prints what it shows: bash build/start.sh [ROUTE] [--png FILE]
#   ROUTE: an app path opened through KurilRouter.navigate, e.g. /pages-common/search/index
set -euo pipefail
cd "$(dirname "$0")/.."
route="" png=""
while [ $# -gt 0 ]; do
  case "$1" in
    --png) png=$(realpath -m "$2"); shift 2 ;;
    *) route=$1; shift ;;
  esac
done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dkuril.start=true \
  -Dkuril.route="$route" -Dkuril.png="$png" -DtrimStackTrace=true 2>&1 \
  | sed -n '/^=== /,$p' | grep -v -E '^\[|^(WARNING|INFO|SLF4J)'
