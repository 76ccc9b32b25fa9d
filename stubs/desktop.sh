#!/usr/bin/env bash
# Stand-in for the Windows desktop: runs the given command on an X display (Xvfb :99 when no
# DISPLAY is set) that has a system tray, owned by Debian's trayer, for the tray icon and notices.
if [ -z "$DISPLAY" ]; then
	export DISPLAY=:99
	pgrep -f "Xvfb :99" >/dev/null || { Xvfb :99 -screen 0 1280x800x24 >/dev/null 2>&1 & sleep 2; }
fi
pgrep -x trayer >/dev/null || { trayer --edge top --align right >/dev/null 2>&1 & sleep 1; }
exec "$@"
