/*
 * Checks how BackupConfig reads initbackup.txt from the work path: parsing with fallback values,
 * reloading after the file changes, moving the settings and job files out of the current folder,
 * the administrator flag written on first use, and the search for a MySQL folder. Each test starts
 * with cleared singletons and no files, so getDefault reads the disk afresh.
 */
package Backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings file initbackup.txt in the work path. */
class BackupConfigTest {
	File settings = new File(Toolbox.getWorkPath(), "initbackup.txt");
	File job = new File(Toolbox.getWorkPath(), "initjob.txt");

	@BeforeEach
	void reset() {
		// Clearing the cached singletons makes getDefault read the files again instead of
		// returning what an earlier test loaded.
		BackupConfig.backupConfig = null;
		LastJob.lastJob = null;
		settings.delete();
		job.delete();
	}

	@Test
	void readsAndReloadsTheFileWhenItChanges() throws Exception {
		Files.writeString(settings.toPath(), "# Einstellungen\nMysqlPath=/srv/mysql\nBackupPath=/srv/Backup\nWeekDay=2\nHour=x\nMax=0\nSQLDump=true\n");
		BackupConfig c = BackupConfig.getDefault();
		assertEquals("/srv/mysql", c.getMysqlPath());
		assertEquals("/srv/Backup", c.getBackupPath());
		assertEquals(2, c.getWeekDay());
		// Hour=x is read as 0 and Max=0 as 5, so bad or zero values end up at these defaults.
		assertEquals(0, c.getHour());
		assertEquals(5, c.getMax());
		assertTrue(c.isSQLDump());

		Files.writeString(settings.toPath(), "MysqlPath=/srv/mysql\nHour=3\nMax=8\n");
		// Moving the modification time back 5 s makes it differ from the one seen at the first
		// read even if both writes fell in the same second; BackupPath, now absent from the file,
		// keeps its earlier value.
		settings.setLastModified(settings.lastModified() - 5000);
		assertEquals(3, BackupConfig.getDefault().getHour());
		assertEquals(8, BackupConfig.getDefault().getMax());
		assertEquals("/srv/Backup", BackupConfig.getDefault().getBackupPath());
	}

	@Test
	void movesFilesFromTheCurrentFolderIntoTheWorkPath() throws Exception {
		Files.writeString(Path.of("initbackup.txt"), "MysqlPath=/srv/mysql\nBackupPath=/srv/moved\n");
		Files.writeString(Path.of("initjob.txt"), "Time=1234\n");
		assertEquals("/srv/moved", BackupConfig.getDefault().getBackupPath());
		assertEquals(1234, LastJob.getDefault().getTime());
		assertFalse(new File("initbackup.txt").exists());
		assertTrue(settings.exists() && job.exists());
	}

	@Test
	void firstRunMarksTheExeToRunAsAdministrator() throws Exception {
		Path exe = Files.createDirectories(Path.of("jre", "bin")).resolve("MyBackup.exe");
		Files.createFile(exe);
		// The registry write lands in a state file under basedir that the host commands keep, so
		// the test polls it until the value appears.
		Path registry = Path.of(System.getProperty("basedir"), "stubs", "state", "registry");
		String value = "HKLM\\Software\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers\\" + new File(".").getAbsolutePath() + "/jre/bin/MyBackup.exe=RUNASADMIN";
		try {
			Files.deleteIfExists(registry);
			BackupConfig.getDefault();
			Backup.Gui.SwingFinder.waitFor(() -> registry.toFile().exists() && read(registry).contains(value));
		} finally {
			Toolbox.delDir(new File("jre"));
		}
	}

	static String read(Path p) {
		try {
			return Files.readString(p);
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	void findsTheMySqlFolderWhenNoneIsSet() throws Exception {
		// "C:/programme" is a folder of the current one here
		Path mysql = Path.of("C:", "programme", "mysql");
		Files.createDirectories(mysql.resolve("bin"));
		Files.createFile(mysql.resolve("bin/mysqld.exe"));
		try {
			Files.writeString(settings.toPath(), "BackupPath=/srv/Backup\n");
			BackupConfig c = BackupConfig.getDefault();
			assertEquals(mysql.toAbsolutePath().toString(), c.getMysqlPath());
			assertEquals(Path.of("C:", "programme", "Backup").toAbsolutePath().toString(), c.getBackupPath());
		} finally {
			Toolbox.delDir(new File("C:"));
		}
	}
}
