#!/usr/bin/env bash
# Test/run stand-in for the web APIs the app calls (not the real services).
# Usage: stubs/standin/run.sh CMD [ARGS...]   (bind address: STANDIN_ADDR, default 127.0.0.1)
# (Re)makes .run/{standin.crt,standin.key,truststore.jks,hosts} for hosts.txt + address, serves ADDR:443 (TLS)
# and ADDR:80, runs CMD, stops the server and exits with CMD's status. Server log: .run/standin.log
set -euo pipefail
D="$(cd "$(dirname "$0")" && pwd)"; R="$D/.run"; export STANDIN_ADDR="${STANDIN_ADDR:-127.0.0.1}"; A="$STANDIN_ADDR"
[ $# -gt 0 ] || { echo "usage: $0 CMD [ARGS...]" >&2; exit 2; }
HOSTS="$(grep -v '^[[:space:]]*#' "$D/hosts.txt" | tr -s ' \t\r' '\n' | sed '/^$/d' | tr '\n' ' ')"
STAMP="$A $(hostname) $HOSTS"
if [ ! -f "$R/truststore.jks" ] || [ "$(cat "$R/stamp" 2>/dev/null)" != "$STAMP" ]; then
  rm -rf "$R"; mkdir -p "$R"
  SAN="$(for h in $HOSTS localhost; do printf 'DNS:%s,' "$h"; done)IP:$A"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=standin -addext "subjectAltName=$SAN" \
          -keyout "$R/standin.key" -out "$R/standin.crt" 2>/dev/null
  keytool -importcert -noprompt -alias standin -file "$R/standin.crt" -keystore "$R/truststore.jks" \
          -storetype JKS -storepass changeit >/dev/null 2>&1
  { echo "$A localhost $(hostname)"; for h in $HOSTS; do echo "$A $h"; done; } > "$R/hosts"
  echo "$STAMP" > "$R/stamp"
fi
python3 "$D/standin.py" > "$R/standin.log" 2>&1 &
PID=$!
trap 'kill $PID 2>/dev/null; wait $PID 2>/dev/null || true' EXIT
for _ in $(seq 200); do grep -q '^standin ready' "$R/standin.log" && break
  kill -0 $PID 2>/dev/null || { cat "$R/standin.log" >&2; exit 1; }; sleep 0.05; done
grep -q '^standin ready' "$R/standin.log" || { echo "standin: not ready" >&2; cat "$R/standin.log" >&2; exit 1; }
"$@"
