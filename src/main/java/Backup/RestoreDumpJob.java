/*
 * Restores MySQL databases from a zip of SQL dumps on its own thread. run reports the source and
 * the mysql path, calls unzip, and calls the ready listener at the end after success or failure.
 * unzip feeds each zip entry to a separate mysql process whose database is the entry name without
 * its extension. Progress text goes to the WriteListener if one is set, otherwise to standard
 * output.
 */
package Backup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RestoreDumpJob extends Thread implements WriteListener {
	File src = null;
	File mySql = null;
	WriteListener listener = null;
	ReadyListener readyListener = null;

	public RestoreDumpJob(File src) {
		this.src = src;
		// The mysql client is looked for under bin of the configured MySQL path.
		mySql = new File(BackupConfig.getDefault().getMysqlPath() + File.separator + "bin" + File.separator + "mysql.exe");
	}

	@Override
	public void run() {
		try {
			write("START" + "\r\n");
			write("Datei:" + this.src.getAbsolutePath() + "\r\n");
			write("Ziel:" + this.mySql.getAbsolutePath() + "\r\n");
			unzip();
			write("FERTIG" + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (readyListener != null) {
			readyListener.ready(this);
		}
	}

	public void unzip() {
		int BUFFER = 4000;
		try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(src)))) {
			BufferedOutputStream out = null;
			ZipEntry entry;
			String dbName = null;
			while ((entry = in.getNextEntry()) != null) {
				// The entry name must contain a dot: entry shop.sql imports into database shop.
				dbName = entry.getName().substring(0, entry.getName().lastIndexOf("."));
				write("Import " + dbName);
				try {
					byte data[] = new byte[BUFFER];
					ProcessBuilder builder = new ProcessBuilder(this.mySql.getAbsolutePath(), "--database=" + dbName);
					builder.directory(new File("."));
					builder.redirectInput();
					Process p = builder.start();
					out = new BufferedOutputStream(p.getOutputStream(), BUFFER);
					int count;
					int x = 0;
					// read on the ZipInputStream stops at the end of the current entry, so each
					// process gets only its own dump; a dot is written about every 10,000 reads of
					// up to 4000 bytes, roughly 40 MB.
					while ((count = in.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, count);
						if (x++ > 10000) {
							x = 0;
							write(".");
						}
					}
					out.flush();
					// Closing the process input marks the end of the dump for mysql. The next dump
					// starts only after this import has ended, and only a clean exit counts as done.
					out.close();
					if (p.waitFor() != 0) {
						throw new IOException("mysql exit code " + p.exitValue());
					}
					write(" is done" + "\r\n");
				} catch (Exception e) {
					// Any failure of this entry, including a nonzero mysql exit, is reported this
					// way and the loop goes on with the next entry.
					write(" Error " + dbName + " not exists" + "\r\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createDB(String dbName) {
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
			RestoreDumpJob s = new RestoreDumpJob(new File("c:\\web\\backup\\dump_2016_04_05_14_04.zip"));
			s.start();
			s.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
