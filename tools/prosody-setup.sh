#!/usr/bin/env bash
# Chat server for the app's XMPP jobs: Debian's prosody on this machine, serving the domain that
# XmppConnectionManager writes (chat.example), with the users that the backend stand-in's seed
# data names. Its TLS certificate is made here, and a trust store holding it is written for the
# test JVM (pom.xml points javax.net.ssl.trustStore at it). Run as root; safe to run again.
set -euo pipefail
DOMAIN=chat.example
CERTS=/etc/prosody/certs
command -v prosodyctl >/dev/null && command -v openssl >/dev/null ||
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody openssl >/dev/null
command -v keytool >/dev/null || { echo "keytool (JDK) missing" >&2; exit 1; }
mkdir -p "$CERTS" /run/prosody && chown prosody:prosody /run/prosody
if [ ! -s "$CERTS/$DOMAIN.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$DOMAIN" \
    -addext "subjectAltName=DNS:$DOMAIN,DNS:im.$DOMAIN" \
    -keyout "$CERTS/$DOMAIN.key" -out "$CERTS/$DOMAIN.crt" 2>/dev/null
  chown root:prosody "$CERTS/$DOMAIN.key" && chmod 640 "$CERTS/$DOMAIN.key"
  rm -f "$CERTS/$DOMAIN.p12"
fi
[ -s "$CERTS/$DOMAIN.p12" ] || keytool -importcert -noprompt -alias "$DOMAIN" -file "$CERTS/$DOMAIN.crt" \
  -keystore "$CERTS/$DOMAIN.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
cat > /etc/prosody/conf.d/$DOMAIN.cfg.lua <<CFG
VirtualHost "$DOMAIN"
    ssl = { certificate = "$CERTS/$DOMAIN.crt"; key = "$CERTS/$DOMAIN.key"; }
CFG
# the seed users (name = XMPP localpart, same password as the backend login)
grep -o '"name": *"[^"]*", *"password": *"[^"]*"' "$(dirname "$0")/../stubs/server/seed.json" |
  sed 's/"name": *"\([^"]*\)", *"password": *"\([^"]*\)"/\1 \2/' | while read -r name pwd; do
  prosodyctl register "$name" "$DOMAIN" "$pwd"
done
if prosodyctl status >/dev/null 2>&1; then prosodyctl reload >/dev/null; else prosodyctl start; fi
for _ in $(seq 20); do (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.5; done
echo "prosody does not listen on 5222" >&2; exit 1
