#!/bin/bash
# Makes the stand-in server's self-signed certificate (for every host the app names) and the trust store
# that the app's JVM uses to accept it. Run by the build; does nothing when both exist.
dir=$1
mkdir -p "$dir"
[ -f "$dir/server.jks" ] && [ -f "$dir/trust.jks" ] && exit 0
rm -f "$dir/server.jks" "$dir/trust.jks" "$dir/server.cer"
san=$(awk '$1=="127.0.0.1"{for(i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' "$(dirname "$0")/hosts")
keytool -genkeypair -keystore "$dir/server.jks" -storepass changeit -keypass changeit -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san,ip:127.0.0.1" -noprompt
keytool -exportcert -keystore "$dir/server.jks" -storepass changeit -alias server -file "$dir/server.cer"
keytool -importcert -keystore "$dir/trust.jks" -storepass changeit -alias server -file "$dir/server.cer" -noprompt
