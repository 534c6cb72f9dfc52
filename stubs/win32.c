/*
 * Stand-in for the two functions of Windows' user32 and kernel32 that MyBackup calls, built into
 * libuser32.so and libkernel32.so: GetTickCount from the monotonic clock, GetLastInputInfo from
 * the X server's idle time (it fails without a display).
 */
#include <time.h>
#include <X11/Xlib.h>
#include <X11/extensions/scrnsaver.h>

typedef struct {
	unsigned int cbSize;
	unsigned int dwTime;
} LASTINPUTINFO;

unsigned int GetTickCount(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return (unsigned int) (t.tv_sec * 1000ULL + t.tv_nsec / 1000000);
}

int GetLastInputInfo(LASTINPUTINFO *info)
{
	static Display *display;
	XScreenSaverInfo *x;
	int ok;

	if (!display && !(display = XOpenDisplay(NULL)))
		return 0;
	x = XScreenSaverAllocInfo();
	ok = XScreenSaverQueryInfo(display, DefaultRootWindow(display), x);
	if (ok)
		info->dwTime = GetTickCount() - x->idle;
	XFree(x);
	return ok;
}
