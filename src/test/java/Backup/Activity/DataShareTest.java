package Backup.Activity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Backup.Gui.SwingFinder;

/** User input seen by CPUWatch reaches a client through the shared file. */
class DataShareTest {
	@TempDir
	Path tmp;

	@Test
	void mouseMoveReachesTheClient() throws Exception {
		DataShare.FILE_NAME = tmp.resolve("fodatashare.dat").toString();
		long start = System.currentTimeMillis();
		CPUWatch.getDefault(100);
		DataShare client = DataShare.getClient();
		Robot robot = new Robot();
		SwingFinder.waitFor(() -> {
			robot.mouseMove((int) (Math.random() * 500), (int) (Math.random() * 500));
			robot.delay(1000);
			return client.getActionTime() >= start;
		});
		// with no more input, the client gets the frame that the file holds last
		SwingFinder.waitFor(() -> slot().startsWith("" + client.getActionTime()));
		assertTrue(client.getActionTime() >= start);
	}

	String slot() {
		try {
			return new String(Files.readAllBytes(tmp.resolve("fodatashare.dat")), "UTF-16BE").substring(100, 120);
		} catch (Exception e) {
			return e.toString();
		}
	}
}
