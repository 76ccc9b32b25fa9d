#!/usr/bin/env bash
# Starts the app (target/Xoptimus.jar) with its stand-ins on this machine; see README.md.
# Stand-ins that already run are left as they are. Their logs and data go to $XOP_RUN_DIR.
set -e
here=$(cd "$(dirname "$0")" && pwd)
cd "$here"
[ -f target/Xoptimus.jar ] || mvn -B -q -DskipTests package
run=${XOP_RUN_DIR:-$here/target/run}
mkdir -p "$run"
running() { pgrep -f "$1" >/dev/null; }

export PATH="$here/stubs/bin:$PATH"   # powershell.exe
export XOP_TOAST_SETTING=${XOP_TOAST_SETTING:-$run/toast-enabled}   # its ToastEnabled answer: 1, or 0 in this file
export XOP_URL_RECORD=${XOP_URL_RECORD:-$run/opened-urls.txt}   # what stubs/bin/url-record (browser, mail client) got

# XOP-2 devices for stubs/ble/*.exe: "<id> <name>" lines, and the record of the commands they got.
export XOP2_DEVICES=${XOP2_DEVICES:-$run/xop2-devices.txt} XOP2_RECORD=${XOP2_RECORD:-$run/xop2-commands.log}
[ -f "$XOP2_DEVICES" ] || echo "C0:FF:EE:00:00:01 HX-B2000001" >"$XOP2_DEVICES"

stubs="target/test-classes:target/lib/*"
bt="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost"
running stubs.CloudServer || java -cp "$stubs" stubs.CloudServer 8765 "$run/cloud-data.json" >>"$run/cloud.log" 2>&1 &
if ! running bluetooth.emu.EmuServer; then
	java -cp "$stubs:stubs" com.intel.bluetooth.emu.EmuServer >>"$run/emu.log" 2>&1 &
	sleep 3
fi
running stubs.Xop1Device || java $bt -Dxop1.record="$run/xop1-received.log" -cp "$stubs" stubs.Xop1Device >>"$run/xop1.log" 2>&1 &
sleep 2

# The update check (LicenseChecker, and the Update.jar it starts) reads version.json from here.
export JAVA_TOOL_OPTIONS="-Dxoptimus.version.url=${XOP_VERSION_URL:-http://127.0.0.1:8000/version.json}"
exec stubs/desktop.sh java -Djna.library.path=target/native -Dxoptimus.api.url=http://127.0.0.1:8765/ $bt \
	-cp "target/Xoptimus.jar:stubs:target/lib/bluecove-emu-2.1.0.jar" com.minovik.xoptimus.MainApp
