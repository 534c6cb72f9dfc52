/*
 * Returns the milliseconds since the last keyboard or mouse input on Windows, via JNA:
 * GetLastInputInfo fills LASTINPUTINFO with the tick of that input, which is subtracted from the
 * current tick count.
 */
package Backup.Activity;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Time since the last user input, from user32's GetLastInputInfo and kernel32's GetTickCount.
 */
public class Win32IdleTime
{
	public interface Kernel32 extends Library
	{
		Kernel32 INSTANCE = Native.loadLibrary("kernel32", Kernel32.class);

		int GetTickCount();
	}

	public interface User32 extends Library
	{
		User32 INSTANCE = Native.loadLibrary("user32", User32.class);

		boolean GetLastInputInfo(LASTINPUTINFO result);
	}

	public static class LASTINPUTINFO extends Structure
	{
		/**
		 * Byte size of this struct, two 4-byte ints; the call reads it before filling dwTime.
		 */
		public int cbSize = 8;
		public int dwTime;

		protected List<String> getFieldOrder()
		{
			return Arrays.asList("cbSize", "dwTime");
		}
	}

	public static int getIdleTimeMillisWin32()
	{
		LASTINPUTINFO lastInputInfo = new LASTINPUTINFO();
		User32.INSTANCE.GetLastInputInfo(lastInputInfo);
		return Kernel32.INSTANCE.GetTickCount() - lastInputInfo.dwTime;
	}
}
