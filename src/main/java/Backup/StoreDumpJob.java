/*
 * Dumps each user database into one zip on its own thread. run starts the mysql service, finds the
 * data folder from my.ini or falls back to data under the MySQL path, and treats each subfolder as
 * a database. save runs mysqldump for each one and streams the output into an entry named after
 * it. Progress text goes to the WriteListener if one is set, else to standard output. The ready
 * listener is called at the end after success or failure.
 */
package Backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StoreDumpJob extends Thread implements WriteListener {
	File mysqlDump = null;
	File des = null;
	WriteListener listener = null;
	ReadyListener readyListener = null;

	public StoreDumpJob() {
		mysqlDump = new File(BackupConfig.getDefault().getMysqlPath() + File.separator + "bin" + File.separator + "mysqldump.exe");
		// The backup folder is created first. des is then replaced by the zip file inside it,
		// named dump_yyyy_MM_dd_HH_mm.zip, so two jobs started in the same minute get the same
		// name, and the later one replaces the earlier one's zip.
		des = new File(BackupConfig.getDefault().getBackupPath());
		if (!des.exists()) {
			des.mkdirs();
		}
		des = new File(BackupConfig.getDefault().getBackupPath() + File.separator + "dump_" + Toolbox.getCurrentTimeString("yyyy_MM_dd_HH_mm") + ".zip");
	}

	@Override
	public void run() {
		try {
			write("Start" + "\r\n");
			Toolbox.exec("cmd /c net start \"mysql\"");
			String dataPath = null;
			File myIni = new File(BackupConfig.getDefault().getMysqlPath() + File.separator + "my.ini");
			// If my.ini is missing or unreadable, or the path read from it is null, the data
			// folder under the MySQL path is used.
			if (myIni.exists() && myIni.canRead()) {
				dataPath = StoreJob.readDataPath(myIni);
			}
			if (dataPath == null) {
				dataPath = BackupConfig.getDefault().getMysqlPath() + File.separator + "data";
			}

			File r = new File(dataPath);
			write("Source:" + dataPath + "\r\n");
			write("Target:" + des.getAbsolutePath() + "\r\n");
			// Without a data folder no zip is written but Ready is still reported; with one, the
			// zip is created even if no folder qualifies.
			if (r.exists() && r.listFiles() != null) {
				ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(des));
				try {
					for (File f : r.listFiles()) {
						if (f.isDirectory()) {
							// System and test schemas are skipped by folder name, ignoring case.
							if (!f.getName().equalsIgnoreCase("mysql") && !f.getName().equalsIgnoreCase("performance_schema") && !f.getName().equalsIgnoreCase("test") && !f.getName().equalsIgnoreCase("pbxt")) {
								save(zos, f.getName());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					zos.close();
				}
			}
			write("Ready" + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (readyListener != null) {
			readyListener.ready(this);
		}
	}

	public void save(ZipOutputStream zos, String dbName) {
		try {
			// The -- ends the options, so the folder name is always taken as the database name.
			ProcessBuilder builder = new ProcessBuilder(this.mysqlDump.getAbsolutePath(), "--opt", "--", dbName);
			builder.directory(new File("."));
			Process p = builder.start();
			write("Zipping " + dbName + "...");

			byte b[] = new byte[14096];

			ZipEntry ze = new ZipEntry(dbName + ".sql");
			zos.putNextEntry(ze);
			int len = 0;
			int count = 0;
			// A dot is written about every 10,000 reads of up to 14096 bytes.
			while ((len = p.getInputStream().read(b)) != -1) {
				zos.write(b, 0, len);
				if (count++ > 10000) {
					count = 0;
					write(".");
				}
			}

			zos.closeEntry();
			p.getInputStream().close();
			p.getErrorStream().close();
			p.getOutputStream().close();
			// Only a dump that mysqldump ended cleanly counts as done.
			if (p.waitFor() != 0) {
				throw new IOException("mysqldump exit code " + p.exitValue());
			}
			write(" is done" + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void write(String text) {
		if (listener != null) {
			listener.write(text);
		} else {
			System.out.print(text);
		}
	}

	public WriteListener getListener() {
		return listener;
	}

	public void setListener(WriteListener listener) {
		this.listener = listener;
	}

	public ReadyListener getReadyListener() {
		return readyListener;
	}

	public void setReadyListener(ReadyListener readyListener) {
		this.readyListener = readyListener;
	}

	public static void main(String[] args) {

		try {
			StoreDumpJob s = new StoreDumpJob();
			s.start();
			s.join();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
