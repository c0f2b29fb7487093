#!/usr/bin/env bash
# Instala (se faltar) e sobe o MariaDB em 127.0.0.1:3306, cria o usuário do app e
# carrega o esquema (src/main/sql/osfuneraria.sql: bancos osfuneraria e obituario).
# Usuário do app: osfuneraria / senha osfuneraria (os testes e a configuração usam estes).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  install -d -o mysql -g mysql /run/mysqld
  /usr/sbin/mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 \
    --socket=/run/mysqld/mysqld.sock >/tmp/mariadb.log 2>&1 &
  for _ in $(seq 100); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 0.2; done
fi
mariadb < src/main/sql/osfuneraria.sql
mariadb <<'SQL'
CREATE USER IF NOT EXISTS 'osfuneraria'@'127.0.0.1' IDENTIFIED BY 'osfuneraria';
CREATE USER IF NOT EXISTS 'osfuneraria'@'localhost' IDENTIFIED BY 'osfuneraria';
GRANT ALL ON osfuneraria.* TO 'osfuneraria'@'127.0.0.1', 'osfuneraria'@'localhost';
GRANT ALL ON obituario.* TO 'osfuneraria'@'127.0.0.1', 'osfuneraria'@'localhost';
SQL
echo "MariaDB pronto em 127.0.0.1:3306"
