#!/bin/bash
# Starts the program: builds what is needed, then runs the phone stand-in (stubs/phone, the host) which
# starts the stand-in server unless one runs, launches the app's `group` under Robolectric, prints the
# screen as text and reads commands from standard input (type `help` for the list).
#   ./start.sh                                   interactive
#   printf 'tap Berita\nwait 3\nquit\n' | ./start.sh   piped
# Environment: BUILD_DIR (default target), NO_BUILD=1 skips Maven, JAVA_OPTS extra JVM options
# (e.g. -Dphone.graphics=legacy: Robolectric's legacy graphics, no screenshots).
set -e
here=$PWD
dir=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
b=${BUILD_DIR:-$dir/target}
case $b in /*) ;; *) b=$PWD/$b ;; esac

if [ "${NO_BUILD:-}" != 1 ]; then
  # test-compile also runs aapt, makes the certificates, copies the test config (filtered) into
  # test-classes and writes the test class path to $b/classpath.txt
  (cd "$dir" && mvn -q -B -DskipTests -Dbuild.dir="$b" test-compile dependency:build-classpath) </dev/null >&2 || {
    echo "start.sh: the build failed (see above)" >&2; exit 1; }
fi
for f in "$b/classpath.txt" "$b/test-classes/com/android/tools/test_config.properties" \
         "$b/test-classes/phone/Phone.class" "$dir/target/stubs/server.jks" "$b/monitor/classes.jar"; do
  [ -e "$f" ] || { echo "start.sh: $f is missing; run without NO_BUILD=1" >&2; exit 1; }
done

if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
  echo "start.sh: a stand-in server already listens on 127.0.0.1:443 and will be used; HTTPS works only" \
       "if it was started with this build's key store ($dir/target/stubs/server.jks)" >&2
fi
cp="$b/test-classes:$b/classes:$(cat "$b/classpath.txt"):$b/monitor/classes.jar"
cd "$dir"
# stderr: drop Robolectric's own noise (SDKs it will not run; colour backgrounds looked up by id 0),
# keep everything else
exec java $JAVA_OPTS -cp "$cp" \
  -Drobolectric.usePreinstrumentedJars=false \
  -Djdk.net.hosts.file="$dir/stubs/hosts" \
  -Dstub.keystore="$dir/target/stubs/server.jks" \
  -Djavax.net.ssl.trustStore="$dir/target/stubs/trust.jks" \
  -Djavax.net.ssl.trustStorePassword=changeit \
  -Dstub.data="$dir/stubs/server/data" \
  -Dorg.apache.commons.logging.Log=org.apache.commons.logging.impl.NoOpLog \
  -Dphone.cwd="$here" \
  phone.Phone 2> >(grep --line-buffered -v -e '^\[Robolectric\] WARN: Android SDK [0-9]* requires Java' \
                     -e '^Invalid ID 0x00000000\.$' >&2)
