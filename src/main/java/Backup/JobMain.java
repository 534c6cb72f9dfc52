/*
 * Scheduler thread that runs backup jobs on a daily or weekly slot. It reads hour, weekday,
 * retention count and last run time from BackupConfig and LastJob, computes the first start time
 * and then polls once a minute. When the start time has passed, it starts a StoreDumpJob or a
 * StoreJob and waits for that job's ready callback. It then stores the finish time in LastJob,
 * computes the next slot and deletes the oldest zip files beyond the limit. stopService ends the
 * loop after the current pass.
 */
package Backup;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class JobMain extends Thread implements ReadyListener {


	/**
	 * Volatile because stopService and ready are called from other threads while run polls these
	 * flags.
	 */
	volatile boolean active=true;

	long last=0;

	int hour=0;
	int weekDay=0;
	long lastTime=0;
	long startTime=0;


	volatile boolean ready=false;

	int maxCount = 10;

	File backupFolder = null;

	public JobMain(String args[]) {
		init();

	}

	public void init() {
		try {
			weekDay=BackupConfig.getDefault().getWeekDay();
			hour=BackupConfig.getDefault().getHour();
			lastTime=LastJob.getDefault().getTime();
			maxCount=BackupConfig.getDefault().getMax();
			// A setting of zero or less becomes 1, so checkMax keeps at least one file.
			if (maxCount<=0) maxCount=1;
			backupFolder = new File(BackupConfig.getDefault().getBackupPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts from the last run, sets the configured hour with minute 0, and then moves one day
	 * ahead for a daily schedule; for a weekly schedule it moves to the set weekday of that week
	 * and then one week ahead. Example: daily at hour 3, last run Monday 02:15, gives Tuesday
	 * 03:00.
	 */
	public void calcNext() {
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(lastTime);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		if (weekDay<0) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		} else {
			c.set(Calendar.DAY_OF_WEEK, weekDay);
			c.add(Calendar.WEEK_OF_YEAR, 1);
		}

		startTime=c.getTimeInMillis();

		if (startTime<System.currentTimeMillis()) {
			calcNext();
		}
	}

	/**
	 * Steps forward from the last run, one day or one week at a time, until the slot is no earlier
	 * than the configured hour one period before now, so a slot missed while stopped comes due at
	 * once. Example: daily at hour 3, last run three days ago, now 10:30: the limit is yesterday
	 * 03:30, c lands on today 03:00, which has already passed, so the job starts on the first
	 * check. With no recorded run (time 0), stepping starts at the epoch.
	 */
	public void calcFirstNext() {
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(lastTime);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);

		if (weekDay<0) {
			Calendar limes=Calendar.getInstance();
			limes.setTimeInMillis(System.currentTimeMillis());
			limes.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, 0);

			limes.add(Calendar.DAY_OF_YEAR, -1);

			do {
				c.add(Calendar.DAY_OF_YEAR, 1);
			} while (c.getTimeInMillis()<limes.getTimeInMillis());

		} else {
			c.set(Calendar.DAY_OF_WEEK, weekDay);
			Calendar limes=Calendar.getInstance();
			limes.setTimeInMillis(System.currentTimeMillis());
			limes.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, 0);

			limes.add(Calendar.WEEK_OF_YEAR, -1);

			do {
				c.add(Calendar.WEEK_OF_YEAR, 1);
			} while (c.getTimeInMillis()<limes.getTimeInMillis());
		}

		startTime=c.getTimeInMillis();

	}


	public void startService() {
		Thread t=new Thread(this);
		t.start();
	}


	@Override
	public void run() {
		// Runs alongside the loop and is stopped once the loop ends.
		TestSocket test = new TestSocket();
		test.start();

		// The first schedule check happens only after a one-minute wait.
		try { sleep(60000); } catch (InterruptedException e1) { e1.printStackTrace(); }

		calcFirstNext();
		
		while (active) {
			try {
				if (startTime<System.currentTimeMillis()) {
					ready=false;
					if (BackupConfig.getDefault().isSQLDump()) {
						StoreDumpJob job=new StoreDumpJob();
						job.setReadyListener(this);
						job.start();
					} else {
						StoreJob job=new StoreJob();
						job.setReadyListener(this);
						job.start();
					}
					// Polls every ten seconds; the loop continues only after the job calls ready.
					while (!ready) {
						sleep(10000);
					}

					// The finish time, not the start time, becomes the base for the next slot.
					lastTime=System.currentTimeMillis();
					LastJob.getDefault().setTime(lastTime);
					LastJob.getDefault().save();
					calcNext();

					checkMax();
				}

				sleep(60000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		test.stopIt();


	}



	public void stopService() {
		active=false;
	}


	public void checkMax() {
		if (backupFolder.exists()) {
			File[] files = backupFolder.listFiles();
			int count=files!=null?files.length:0;
			// count includes non-zip entries. Zips are deleted oldest first, until count reaches
			// maxCount. E.g. maxCount 5, seven entries with one non-zip: the two oldest zips are
			// removed.
			if (files!=null&&files.length>maxCount) {
				// Oldest files by modification time come first, so the oldest zips are deleted
				// first.
				Arrays.sort(files, Comparator.comparingLong(File::lastModified));
				for (int i=0; i<files.length; i++) {
					if (files[i].getName().toLowerCase().endsWith("zip")) {
						files[i].delete();
						count--;
						if (count<=maxCount) 
							return;
					}
				}
			}
		}
	}


	@Override
	public void ready(Object source) {
		ready=true;
	}

}
