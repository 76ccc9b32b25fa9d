/*
 * Stand-in for Windows kernel32: only GetSystemPowerStatus, which the app calls through JNA.
 * It reads a folder laid out like /sys/class/power_supply: BAT*\/capacity gives the battery
 * percentage, any other entry's "online" file gives the charger state. The folder is
 * $XOP_POWER_SUPPLY, or /sys/class/power_supply when that is not set.
 */
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	unsigned char ACLineStatus;       /* 0 offline, 1 online, 255 unknown */
	unsigned char BatteryFlag;        /* 128 no system battery */
	unsigned char BatteryLifePercent; /* 0 to 100, 255 unknown */
	unsigned char SystemStatusFlag;
	int BatteryLifeTime;              /* seconds, -1 unknown */
	int BatteryFullLifeTime;
} SYSTEM_POWER_STATUS;

static int read_number(const char *dir, const char *entry, const char *file, int *value)
{
	char path[4096];
	snprintf(path, sizeof path, "%s/%s/%s", dir, entry, file);
	FILE *f = fopen(path, "r");
	if (!f)
		return 0;
	int ok = fscanf(f, "%d", value) == 1;
	fclose(f);
	return ok;
}

int GetSystemPowerStatus(SYSTEM_POWER_STATUS *status)
{
	const char *dir = getenv("XOP_POWER_SUPPLY");
	if (!dir || !*dir)
		dir = "/sys/class/power_supply";
	memset(status, 0, sizeof *status);
	status->ACLineStatus = 255;
	status->BatteryFlag = 128;
	status->BatteryLifePercent = 255;
	status->BatteryLifeTime = -1;
	status->BatteryFullLifeTime = -1;
	DIR *d = opendir(dir);
	if (!d)
		return 1;
	struct dirent *e;
	int value;
	while ((e = readdir(d)) != NULL) {
		if (e->d_name[0] == '.')
			continue;
		if (strncmp(e->d_name, "BAT", 3) == 0) {
			if (read_number(dir, e->d_name, "capacity", &value) && value >= 0 && value <= 100) {
				status->BatteryLifePercent = (unsigned char) value;
				status->BatteryFlag = 0;
			}
		} else if (read_number(dir, e->d_name, "online", &value)) {
			status->ACLineStatus = value ? 1 : 0;
		}
	}
	closedir(d);
	return 1;
}
