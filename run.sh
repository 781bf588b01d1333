#!/usr/bin/env bash
# Starts Arko: creates the database if missing, starts the AI stand-in (stubs/), then the application.
set -euo pipefail
cd "$(dirname "$0")"

DB_NAME="${DB_NAME:-arko}"
mariadb -h127.0.0.1 -u"${DB_USER:-root}" ${DB_PASSWORD:+-p"$DB_PASSWORD"} \
    -e "CREATE DATABASE IF NOT EXISTS \`$DB_NAME\`"
export DB_URL="${DB_URL:-jdbc:mariadb://127.0.0.1:3306/$DB_NAME}"

# The AI server stand-in (stubs/AiStub.java) on localhost, unless an AI server URL is given.
if [ -z "${AI_GEMINI_URL:-}" ]; then
    java stubs/AiStub.java "${AI_STUB_PORT:-8091}" &
    trap 'kill $! 2>/dev/null' EXIT
fi

mvn -B -q spring-boot:run
