#!/usr/bin/env bash
# Starts every stand-in in stubs/ (one python3 server a file, each on the PORT its file names)
# in the background and waits until each one listens. Run again to restart them.
cd "$(dirname "$0")"
LOG=${STUB_LOG_DIR:-/tmp/portal-stubs}
mkdir -p "$LOG"
# Stops the stand-ins this folder started before (pid kept in $LOG/<name>.pid), and no others.
for f in [a-z]*.py; do
	pid=$(cat "$LOG/${f%.py}.pid" 2>/dev/null) || continue
	grep -aqs "$PWD/$f" "/proc/$pid/cmdline" && kill "$pid" && while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
done
# Self-signed certificate for the https stand-ins (127.0.0.1) and a Java trust store holding it; the
# JVM gets -Djavax.net.ssl.trustStore=$LOG/truststore.p12 (password changeit) from pom.xml.
if [ ! -e "$LOG/truststore.p12" ]; then
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=127.0.0.1 -addext "subjectAltName=IP:127.0.0.1,DNS:localhost" \
		-keyout "$LOG/stub-key.pem" -out "$LOG/stub-cert.pem" 2>/dev/null
	keytool -importcert -noprompt -alias portal-stubs -file "$LOG/stub-cert.pem" -keystore "$LOG/truststore.p12" \
		-storetype PKCS12 -storepass changeit >/dev/null
fi
for f in [a-z]*.py; do
	[ -e "$f" ] || continue
	nohup python3 "$PWD/$f" >"$LOG/${f%.py}.log" 2>&1 &
	echo $! >"$LOG/${f%.py}.pid"
done
for f in [a-z]*.py; do
	[ -e "$f" ] || continue
	port=$(sed -n 's/^PORT = \([0-9]*\).*/\1/p' "$f")
	for i in $(seq 1 50); do
		(echo >/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break
		sleep 0.2
	done
done
echo "stand-ins started, logs in $LOG"
