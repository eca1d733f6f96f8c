#!/bin/bash
# Run by Maven (generate-test-resources). Makes the stand-in server's certificate for the host names the app
# calls, a trust store holding it, and a hosts file that points those names at this machine.
set -e
D=target/standin; mkdir -p $D
ADDR=${1:-127.0.0.1}
HOSTS="app.flights.example app.carrier.example reservations.carrier.example app.callarix.com www.callarix.com
  app.airline.example www.airline.example api.airline.example soap.airline.example reservations.airline.example
  links.airline.example app.flyway.example app.travel.example app.example links.example reservations.example
  www.promo-host.example www.app-media.example www.carrier.example"
printf "127.0.0.1 localhost %s\n%s %s\n::1 localhost\n" "$(hostname)" "$ADDR" "$(echo $HOSTS)" > $D/hosts
if [ ! -f $D/server.jks ]; then
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' $h; done); SAN=${SAN%,}
  keytool -genkeypair -keystore $D/server.jks -storepass changeit -keypass changeit -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" -ext "SAN=$SAN" >/dev/null 2>&1
  keytool -exportcert -keystore $D/server.jks -storepass changeit -alias standin -file $D/server.cer >/dev/null 2>&1
  rm -f $D/trust.jks
  keytool -importcert -noprompt -keystore $D/trust.jks -storepass changeit -alias standin -file $D/server.cer >/dev/null 2>&1
fi
