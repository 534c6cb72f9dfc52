/*
 * Runs the store and restore jobs against a live MySQL server from the stubs folder, with a temp
 * folder as the backup target. Before each test, twoDatabases rewrites initbackup.txt, clears the
 * cached config and recreates two small databases through sql, which returns the client's trimmed
 * output or the exception text. The tests cover the dump zip and its re-import, the file backup
 * and its restore with the service stopped while old data is deleted, commands with much error
 * output, and a file backup that fails.
 */
package Backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File and dump backups and their restores, on the MariaDB server of stubs/mysql. */
class BackupJobsTest {
	static String mysqlPath = Path.of(System.getProperty("basedir"), "stubs", "mysql").toString();
	@TempDir
	Path backup;

	static String sql(String sql) {
		try {
			// -N drops the column headers so results compare as plain values, and stderr is merged
			// so errors show in the returned text.
			Process p = new ProcessBuilder(mysqlPath + "/bin/mysql.exe", "-N", "-e", sql).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes()).trim();
			// All output is read before waiting, so a full pipe cannot hold the child back.
			p.waitFor();
			return out;
		} catch (Exception e) {
			return e.toString();
		}
	}

	@BeforeEach
	void twoDatabases() throws Exception {
		Files.writeString(new File(Toolbox.getWorkPath(), "initbackup.txt").toPath(), "MysqlPath=" + mysqlPath + "\nBackupPath=" + backup + "\n");
		BackupConfig.backupConfig = null;
		for (String db : new String[] { "shop", "crm" })
			sql("drop database if exists " + db + "; create database " + db + "; create table " + db
					+ ".t (id int primary key, name varchar(20)); insert into " + db + ".t values (1, 'eins'), (2, 'zwei')");
	}

	static File only(Path folder, String prefix) {
		File[] files = folder.toFile().listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".zip"));
		// Fails the test unless exactly one matching zip exists, for example after two dumps in
		// the same minute.
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	void dumpBackupAndRestore() throws Exception {
		StoreDumpJob job = new StoreDumpJob();
		int[] ready = { 0 };
		job.setReadyListener(o -> ready[0]++);
		job.run();
		assertEquals(1, ready[0]);
		// a second dump in the same minute replaces the first one's zip
		sql("update shop.t set name = 'drei' where id = 2");
		job.run();
		File dump = only(backup, "dump_");
		try (ZipFile z = new ZipFile(dump)) {
			assertNotNull(z.getEntry("shop.sql"));
			assertNotNull(z.getEntry("crm.sql"));
			// The system schema mysql is left out of the dump.
			assertNull(z.getEntry("mysql.sql"));
		}
		sql("update shop.t set name = 'neu'; drop table crm.t");

		StringBuilder log = new StringBuilder();
		RestoreDumpJob restore = new RestoreDumpJob(dump);
		restore.setListener(log::append);
		restore.run();
		// every import has ended when the job ends
		assertEquals("eins\ndrei", sql("select name from shop.t order by id"));
		assertEquals("2", sql("select count(*) from crm.t"));
		assertTrue(log.toString().contains("Import crm is done"), log.toString());

		sql("drop database crm");
		log.setLength(0);
		restore.run();
		// With crm dropped, the restore logs an error for that import.
		assertTrue(log.toString().contains("Import crm Error crm not exists"), log.toString());
	}

	@Test
	void fileBackupAndRestore() throws Exception {
		new StoreJob().run();
		assertTrue(Toolbox.serviceStarted("mysql"));
		File zip = only(backup, "backup_");
		try (ZipFile z = new ZipFile(zip)) {
			assertNotNull(z.getEntry("data/shop/t.ibd"));
		}
		sql("update shop.t set name = 'neu'; drop database crm");

		RestoreJob restore = new RestoreJob(zip);
		boolean[] mysqlUpAtDelete = { true };
		restore.setListener(text -> {
			// Records whether the service was still up when deletion of the old data began; it
			// must be down by then.
			if (text.startsWith("Löschen von"))
				mysqlUpAtDelete[0] = Toolbox.serviceStarted("mysql");
		});
		restore.run();
		assertFalse(mysqlUpAtDelete[0]);
		assertTrue(Toolbox.serviceStarted("mysql"));
		assertEquals("eins\nzwei", sql("select name from shop.t order by id"));
		assertEquals("2", sql("select count(*) from crm.t"));
	}

	@Test
	void commandsWithLongErrorOutputEnd() throws Exception {
		// more on the error stream than its pipe holds, before the standard output ends
		String cmd = "cmd /c yes fehler | head -c 200000 >&2; echo fertig";
		// The preemptive timeout fails the test instead of hanging if exec blocks on a full error
		// pipe.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			assertTrue(Toolbox.exec(cmd).endsWith("fertig"));
			assertTrue(Toolbox.exec(backup.toFile(), cmd).endsWith("fertig"));
		});
	}

	@Test
	void aFailedFileBackupStartsMySqlAgain() throws Exception {
		// the backup folder is a file, so the zip can't be written
		Path file = Files.createFile(backup.resolve("kein Ordner"));
		Files.writeString(new File(Toolbox.getWorkPath(), "initbackup.txt").toPath(), "MysqlPath=" + mysqlPath + "\nBackupPath=" + file + "\n");
		BackupConfig.backupConfig = null;
		StringBuilder log = new StringBuilder();
		StoreJob job = new StoreJob();
		job.setListener(log::append);
		job.run();
		assertTrue(Toolbox.serviceStarted("mysql"));
		// MySQL is running again even though no FERTIG line shows up in the log.
		assertFalse(log.toString().contains("FERTIG"), log.toString());
	}
}
