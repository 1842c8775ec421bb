#!/usr/bin/env bash
# Starts what the portal runs on: its own MariaDB instance (own data directory, port 3307,
# lower_case_table_names=1) and Redis on 6379, then loads the schema and seed once.
#   scripts/services.sh          start; load schema and seed if masterdb is missing
#   scripts/services.sh reset    start; drop and reload every database
set -euo pipefail
cd "$(dirname "$0")/.."
DB_DIR=${PORTAL_DB_DIR:-/var/tmp/portal-mariadb}
DB_PORT=${PORTAL_DB_PORT:-3307}
SOCK=$DB_DIR/mariadb.sock
TENANTS="tenant1 tenant2"

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server redis-server
fi

if ! redis-cli -p 6379 ping >/dev/null 2>&1; then
	redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save "" --appendonly no
fi

if ! mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1; then
	if [ ! -d "$DB_DIR/mysql" ]; then
		mkdir -p "$DB_DIR"
		mariadb-install-db --no-defaults --datadir="$DB_DIR" --user=root --auth-root-authentication-method=socket >/dev/null
	fi
	nohup mariadbd --no-defaults --user=root --datadir="$DB_DIR" --socket="$SOCK" --port="$DB_PORT" \
		--bind-address=127.0.0.1 --lower_case_table_names=1 --character-set-server=utf8mb4 \
		--collation-server=utf8mb4_general_ci --log-error="$DB_DIR/error.log" >/dev/null 2>&1 &
	for i in $(seq 1 60); do mariadb-admin --socket="$SOCK" ping >/dev/null 2>&1 && break; sleep 1; done
fi

sql() { mariadb --socket="$SOCK" -uroot "$@"; }

if [ "${1:-}" = reset ] || ! sql -e 'use masterdb' 2>/dev/null; then
	sql -e "CREATE USER IF NOT EXISTS 'portal'@'localhost' IDENTIFIED BY 'portal';
		CREATE USER IF NOT EXISTS 'portal'@'127.0.0.1' IDENTIFIED BY 'portal';
		GRANT ALL ON *.* TO 'portal'@'localhost'; GRANT ALL ON *.* TO 'portal'@'127.0.0.1';"
	for db in masterdb $TENANTS; do
		sql -e "DROP DATABASE IF EXISTS $db; CREATE DATABASE $db"
	done
	R=src/main/resources/db
	cat $R/master/*.sql $R/seed/master.sql $R/seed/master-*.sql | sql masterdb
	for t in $TENANTS; do
		cat $R/tenant/*.sql $R/seed/tenant.sql $R/seed/tenant-*.sql | sql --init-command="SET @tenant='$t'" "$t"
	done
	# tenant_temp: the tenant Hibernate falls back to when a request has none (no seed)
	sql -e "DROP DATABASE IF EXISTS tenant_temp; CREATE DATABASE tenant_temp"
	cat $R/tenant/*.sql | sql tenant_temp
	echo "databases loaded: masterdb $TENANTS tenant_temp"
fi
