#!/bin/bash
# Starts the game in MicroEmulator (240x320) with the stand-in puzzle server beside it.
# ./run.sh --upsell uses the descriptor that also turns on the store row and the extras info row.
set -e
cd "$(dirname "$0")"
jad=target/wordsearch.jad
if [ "$1" = "--upsell" ]; then jad=target/wordsearch-upsell.jad; fi
if [ ! -f target/run.classpath ] || [ -n "$(find pom.xml src stubs -newer target/wordsearch.jar)" ]; then
	mvn -q -B -DskipTests package
fi
java stubs/PuzzleServer.java 8080 target/stub-puzzles &
server=$!
trap 'kill $server 2>/dev/null' EXIT
trap 'exit 130' INT TERM
java -cp "$(cat target/run.classpath)" org.microemu.app.Main --quit --resizableDevice 240 320 \
	--appclasspath target/wordsearch.jar --propertiesjad "$jad" main.RealSteelMIDlet
