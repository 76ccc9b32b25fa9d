#!/usr/bin/env bash
# Stand-in for the Windows desktop: runs the given command on an X display (Xvfb :99 when no
# DISPLAY is set) that has a system tray, owned by Debian's trayer, for the tray icon and notices.
# With no session bus it runs the command in a D-Bus session of its own (dbus-run-session, with
# GVfs), whose default browser and mail client is stubs/bin/url-record (see stubs/xdg).
if [ -z "$DISPLAY" ]; then
	export DISPLAY=:99
	pgrep -f "Xvfb :99" >/dev/null || { Xvfb :99 -screen 0 1280x800x24 >/dev/null 2>&1 & sleep 2; }
fi
pgrep -x trayer >/dev/null || { trayer --edge top --align right >/dev/null 2>&1 & sleep 1; }
if [ -z "$DBUS_SESSION_BUS_ADDRESS" ]; then
	stubs=$(cd "$(dirname "$0")" && pwd)
	export PATH="$stubs/bin:$PATH" XDG_CONFIG_HOME="$stubs/xdg" XDG_DATA_DIRS="$stubs/xdg:/usr/local/share:/usr/share"
	exec dbus-run-session -- "$@"
fi
exec "$@"
