#!/usr/bin/env bash
# Starts Arko: creates the database if missing, starts the AI stand-in (stubs/), then the application.
set -euo pipefail
cd "$(dirname "$0")"

DB_NAME="${DB_NAME:-arko}"
mariadb -h127.0.0.1 -u"${DB_USER:-root}" ${DB_PASSWORD:+-p"$DB_PASSWORD"} \
    -e "CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci"
export DB_URL="${DB_URL:-jdbc:mariadb://127.0.0.1:3306/$DB_NAME}"

exec mvn -B -q spring-boot:run
