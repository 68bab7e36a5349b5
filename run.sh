#!/usr/bin/env bash
# Builds the MIDlet, starts it in MicroEmulator's window and the replacement server (stubs/server)
# on loopback; the terminal is the server's dispatcher console ("help" lists its commands).
# The record store is kept between runs in ~/.microemulator. HTTP_PORT and TCP_PORT may be set.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/cp.txt
CP="target/classes:$(cat target/cp.txt)"
HTTP_PORT=${HTTP_PORT:-8080}; TCP_PORT=${TCP_PORT:-5555}
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$HTTP_PORT" -cp "$CP" org.microemu.app.Main \
  --appclassloader system --rms file com.garmeza.mobilauto.MainMIDlet --propertiesjad Mobilauto.jad \
  > target/emulator.log 2>&1 &
EMU=$!
trap 'kill $EMU 2>/dev/null' EXIT
java -cp "$CP" server.DispatchServer --http "$HTTP_PORT" --tcp "$TCP_PORT" --data stubs/server/data.txt
