/*
 * Polls the Windows idle time on a background thread; when a reading is lower than the previous
 * one, input occurred in between, and the current time is stored as the action time of the shared
 * server DataShare.
 */
package Backup.Activity;

public class CPUWatch extends Thread
{
	static CPUWatch cpuWatch = null;
	boolean active = true;
	long checkTime = 6000;
	
	private CPUWatch(long checkTime)
	{
		this.checkTime = checkTime;
	}
	
	/**
	 * Only the first call creates and starts the thread; later calls return it and ignore their
	 * checkTime.
	 */
	static public CPUWatch getDefault(long checkTime)
	{
		if (cpuWatch == null)
		{
			cpuWatch = new CPUWatch(checkTime);
			cpuWatch.start();
		}
		return cpuWatch;
	}
	
	
	public void run()
	{
		try
		{
			while(active)
			{
				read();
				// Each poll waits checkTime plus a random 0 to 2000 ms.
				sleep(checkTime + (long)(Math.random()*2000));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}

	long lastIdle = 0;
	public void read()
	{
		try
		{
			int idle = Win32IdleTime.getIdleTimeMillisWin32();
			if (lastIdle > idle)
			{
				userAction();
			}
			lastIdle = idle;
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	public void userAction()
	{
		DataShare.getServer().setActionTime(System.currentTimeMillis());
	}
	
	public void stopIt()
	{
		active = false;
		interrupt();
	}
	
	public static void main(String[] args)
	{
		try
		{
			CPUWatch CPUTask = new CPUWatch(10000);
			CPUTask.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	
}
