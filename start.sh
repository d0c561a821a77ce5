#!/usr/bin/env bash
# Starts the stand-in ad server (stubs/AdServer.java) on the port that url.ad-server names in
# src/main/resources/settings.txt, then the app in MicroEmulator's 240x320 window. The ad server
# stops with the app.
set -eu
cd "$(dirname "$0")"
mvn -q compile
java stubs/AdServer.java 18765 5000 \
  "text|http://localhost/biorhythm|Your stars are waiting: compare two birth dates" \
  "image|http://localhost/biorhythm|src/main/resources/name1.png" &
trap 'kill $!' EXIT
mvn -q exec:exec
