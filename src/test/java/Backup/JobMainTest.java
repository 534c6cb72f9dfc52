/*
 * Checks JobMain's scheduling by setting its hour, weekday and last run directly, then calling
 * calcFirstNext or calcNext and reading startTime; also checks that checkMax prunes old zips. All
 * times are relative to the current clock, so the asserts use ranges or calendar fields.
 */
package Backup;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scheduling rules and the pruning of old archives. */
class JobMainTest {
	JobMain job = new JobMain(new String[0]);
	long now = System.currentTimeMillis();
	long day = 24 * 3600 * 1000L;

	static Calendar at(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	@Test
	void aSlotMissedWhileStoppedIsDueAtOnce() {
		// the slot at the start of this hour passed while the service was stopped
		job.hour = at(now).get(Calendar.HOUR_OF_DAY);
		job.weekDay = -1;
		job.lastTime = now - 3 * day - 1000;
		job.calcFirstNext();
		// With the last run three days ago, today's slot at minute 0 of this hour was missed, so
		// startTime lies within the past hour.
		assertTrue(job.startTime < now && job.startTime > now - 3600 * 1000L);
		assertEquals(job.hour, at(job.startTime).get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at(job.startTime).get(Calendar.MINUTE));
	}

	@Test
	void aWeeklySlotRunOneHourAgoComesNextWeek() {
		job.hour = 3;
		job.weekDay = Calendar.WEDNESDAY;
		job.lastTime = now - 3600 * 1000L;
		job.calcFirstNext();
		assertTrue(job.startTime > now && job.startTime <= now + 8 * day);
		assertEquals(Calendar.WEDNESDAY, at(job.startTime).get(Calendar.DAY_OF_WEEK));
	}

	@Test
	void afterARunTheNextSlotIsTomorrowAtTheHour() {
		job.hour = 22;
		job.weekDay = -1;
		job.lastTime = now;
		job.calcNext();
		assertEquals(at(now + day).get(Calendar.DAY_OF_YEAR), at(job.startTime).get(Calendar.DAY_OF_YEAR));
		assertEquals(22, at(job.startTime).get(Calendar.HOUR_OF_DAY));
	}

	@Test
	void theOldestZipsOverMaxAreDeleted(@TempDir Path tmp) throws Exception {
		String[] names = { "f.zip", "a.zip", "e.zip", "b.zip", "d.zip", "c.zip", "notes.txt" };
		for (int i = 0; i < names.length; i++)
			Files.createFile(tmp.resolve(names[i])).toFile().setLastModified(now - (10 - i) * day);
		job.backupFolder = tmp.toFile();
		job.maxCount = 3;
		job.checkMax();
		assertEquals(Set.of("d.zip", "c.zip", "notes.txt"), Set.of(tmp.toFile().list()));
	}
}
