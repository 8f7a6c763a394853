#!/usr/bin/env bash
# Readies MariaDB for QReport: uses the server on 127.0.0.1:3306, or installs and starts one,
# then creates the database and loads the schema. Safe to run twice.
set -e
cd "$(dirname "$0")/.."
DB=${QREPORT_DB:-qreport}
ping() { mariadb -h127.0.0.1 -uroot -e 'select 1' >/dev/null 2>&1; }
if ! ping; then
    if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
    fi
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
    for i in $(seq 1 60); do ping && break; sleep 1; done
    ping
fi
mariadb -h127.0.0.1 -uroot -e "create database if not exists $DB character set utf8mb4"
mariadb -h127.0.0.1 -uroot "$DB" < src/main/resources/schema.sql
echo "database $DB ready"
