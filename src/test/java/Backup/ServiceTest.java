/*
 * Runs in a fixed order against one tray instance started once. startTray prepares the admin
 * folder, a link to subinacl, a service home with settings for a daily dump at hour 0, and a
 * wrapper config, then starts Main. The tests then install and start the service, wait for its
 * scheduled dump, grant its rights again, restart it by closing the settings, stop and remove it,
 * and finally exit through the tray. Each step relies on the state the one before left.
 */
package Backup;

import static Backup.Gui.SwingFinder.*;
import static org.junit.jupiter.api.Assertions.*;

import Backup.Gui.MainFrame;
import Backup.Gui.Service.ServiceCheck;
import Backup.Gui.Service.ServiceFrame;

import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The tray and the service that it installs, starts and stops (with the settings' restart, the
 * heartbeat, the scheduled run and the service rights), on the Windows host stand-ins, as admin: the
 * current folder holds "c:\Program Files", as isAdmin asks.
 */
@TestMethodOrder(OrderAnnotation.class)
class ServiceTest {
	static Path services = Path.of(System.getProperty("basedir"), "stubs", "state", "services");
	static File admin = new File("c:\\Program Files");
	static Main main;
	static Path scheduled = Path.of("scheduled").toAbsolutePath();

	@BeforeAll
	static void startTray() throws Exception {
		admin.mkdir();
		Files.createDirectories(Path.of("lib"));
		Files.deleteIfExists(Path.of("lib", "subinacl.exe"));
		// Deleted first, since createSymbolicLink fails if the link is already there.
		Files.createSymbolicLink(Path.of("lib", "subinacl.exe"), services.resolve("../../bin/subinacl.exe"));
		Path home = Files.createDirectories(Path.of("service-home", "MyBackup").toAbsolutePath()).getParent();
		Files.deleteIfExists(home.resolve("MyBackup/initjob.txt"));
		Toolbox.delDir(scheduled.toFile());
		Files.writeString(home.resolve("MyBackup/initbackup.txt"), "MysqlPath=" + BackupJobsTest.mysqlPath + "\nBackupPath="
				+ scheduled + "\nWeekDay=-1\nHour=0\nSQLDump=true\n");
		String classPath = "";
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		// One numbered wrapper.java.classpath line per class path element, so the service JVM sees
		// the same classes as the test.
		for (int i = 0; i < entries.length; i++)
			classPath += "wrapper.java.classpath." + (i + 1) + "=" + entries[i] + "\n";
		// The service JVM gets user.home set to service-home, where the settings written above sit
		// under MyBackup, and Backup.MainService as its main class.
		Files.writeString(Path.of("wrapperservice.conf"), "wrapper.ntservice.name=mybackup\nwrapper.java.command=java\n"
				+ "wrapper.java.additional.1=-Duser.home=" + home + "\nwrapper.java.mainclass=Backup.MainService\n"
				+ classPath + "wrapper.logfile=service.log\n");
		Main.main(new String[0]);
		main = Main.testThread.main;
	}

	@AfterAll
	static void removeAdmin() {
		Toolbox.delDir(admin);
	}

	static String runServiceFrame(boolean start) {
		ServiceFrame frame = new ServiceFrame(main, start);
		frame.setVisible(true);
		// The frame disposes itself when its commands end; its log text is then returned.
		waitFor(() -> !frame.isDisplayable());
		return all(frame, JTextArea.class).get(0).getText();
	}

	static String pid() {
		try {
			return Files.readString(services.resolve("mybackup/pid"));
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	@Order(1)
	void startsTheServiceAndTheIconTurnsGreen() throws Exception {
		assertSame(main.imageRed, main.trayIcon.getImage());
		String text = runServiceFrame(true);
		assertTrue(text.startsWith("Bitte warten"), text);
		assertTrue(text.contains("mybackup installiert") && text.contains("mybackup wurde erfolgreich gestartet"), text);
		assertTrue(text.contains("ERFOLG") && text.contains("/pace =jeder") && text.endsWith("FERTIG"), text);
		// The service is registered for automatic start.
		assertEquals("auto\n", Files.readString(services.resolve("mybackup/start")));
		// users may start and stop the service, not reconfigure it
		assertEquals(List.of("SYSTEM=F", "Administratoren=F", "jeder=TO"), Files.readAllLines(services.resolve("mybackup/acl")));
		// The wrapper log path is rewritten into the work path's log folder, with CRLF line ends.
		assertTrue(Files.readString(Path.of("wrapperservice.conf"))
				.contains("wrapper.logfile=" + Toolbox.getWorkPath() + "/log/wrapperservice.log\r\n"));

		waitFor(() -> main.trayIcon.getImage() == main.imageGreen);
		// The port answering 220 shows the service process is up and serving.
		try (Socket s = new Socket("localhost", TestSocket.port)) {
			assertEquals("220", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().trim());
		}
	}

	@Test
	@Order(2)
	void theServiceRunsTheDueBackup() throws Exception {
		// a minute after its start: no backup has run yet, so the slot at hour 0 is due
		Path job = Path.of("service-home/MyBackup/initjob.txt");
		// A single Time line in initjob.txt means the job ran and recorded it; exactly one dump
		// zip, named with date and time, then exists.
		waitFor(() -> BackupConfigTest.read(job).matches("Time=\\d+\r\n"));
		String[] backups = scheduled.toFile().list();
		assertEquals(1, backups.length);
		assertTrue(backups[0].matches("dump_\\d{4}(_\\d\\d){4}\\.zip"));
	}

	@Test
	@Order(3)
	void serviceCheckGrantsEveryone() throws Exception {
		new ServiceCheck("mybackup").run();
		// everyone is added after jeder.
		assertEquals(List.of("SYSTEM=F", "Administratoren=F", "jeder=TO", "everyone=TO"), Files.readAllLines(services.resolve("mybackup/acl")));
	}

	@Test
	@Order(4)
	void closingTheSettingsRestartsTheService() throws Exception {
		String before = pid();
		new MainFrame(main).close();
		// A changed pid shows a new service process, not the one that was already running.
		waitFor(() -> !before.equals(pid()) && Toolbox.serviceStarted("mybackup"));
	}

	@Test
	@Order(5)
	void stopsTheServiceAndTheIconTurnsRed() throws Exception {
		String text = runServiceFrame(false);
		assertTrue(text.contains("mybackup wurde erfolgreich beendet") && text.contains("wrapper: Dienst mybackup entfernt"), text);
		// Removal deletes the service's state folder entirely.
		assertFalse(Files.exists(services.resolve("mybackup")));
		waitFor(() -> main.trayIcon.getImage() == main.imageRed);
	}

	@Test
	@Order(6)
	void beendenRemovesTheIconAndExits() {
		SecurityManager noExit = new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(noExit);
		try {
			// The security manager turns System.exit into an exception, so the exit code 0 can be
			// checked without ending the test JVM.
			SecurityException e = assertThrows(SecurityException.class, () -> main.actionPerformed(new ActionEvent(this, 0, "exit")));
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The tray icon is already gone when exit is called.
		assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
		Main.testThread.stopIt();
	}
}
