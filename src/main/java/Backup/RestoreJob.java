/*
 * Restores a zipped MySQL folder on its own thread. The constructor records the running services
 * and keeps the configured ones among them. run stops those services and MySQL, deletes the data
 * folder and unzips the archive into the MySQL path. It then starts MySQL and the services again.
 * The ready listener is called at the end after success or failure.
 */
package Backup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RestoreJob extends Thread implements WriteListener {
	File src = null;
	File des = null;
	ArrayList<String> serviceList = new ArrayList<String>();
	ArrayList<String> runServiceList = new ArrayList<String>();
	WriteListener listener = null;
	ReadyListener readyListener = null;

	public RestoreJob(File src) {
		serviceList = new ArrayList<String>();
		// This snapshot is taken when the job is built, not when it runs, and run later uses it to
		// start any service that was running then.
		runServiceList = Toolbox.services();
		for (String s : BackupConfig.getDefault().services()) {
			if (check(runServiceList, s)) {
				serviceList.add(s);
			}
		}
		this.src = src;
		des = new File(BackupConfig.getDefault().getMysqlPath());
	}

	/**
	 * Compares trimmed names ignoring case, so " MySQL " matches "mysql".
	 */
	boolean check(ArrayList<String> list, String s) {
		boolean ret = false;
		for (String m : list) {
			if (m.trim().equalsIgnoreCase(s.trim())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void run() {
		try {

			String s = null;
			write("START" + "\r\n");
			write("Datei:" + this.src.getAbsolutePath() + "\r\n");
			write("Ziel:" + this.des.getAbsolutePath() + "\r\n");
			for (String service : serviceList) {
				write("stop " + service + " " + "\r\n");
				s = Toolbox.exec("cmd /c net stop \"" + service + "\" /y");
				write(s + "\r\n");
			}
			write("stop mysql" + "\r\n");
			s = Toolbox.exec("cmd /c net stop \"mysql\" /y");
			write(s + "\r\n");
			// The data folder is deleted only once MySQL no longer uses it.
			File d = new File(des.getAbsolutePath() + File.separator + "data");
			if (d.exists()) {
				write("Löschen von " + d.getAbsolutePath() + "\r\n");
				Toolbox.delDir(d);
			}
			// Progress during the unzip goes through this job's write. MySQL and the services are
			// started again even when the unzip fails.
			ZipFolder.setListener(this);
			IOException unzipError = null;
			try {
				ZipFolder.unzip(this.src, des);
			} catch (IOException e) {
				unzipError = e;
			}
			write("\r\nstart mysql" + "\r\n");
			s = Toolbox.exec("cmd /c net start \"mysql\"");
			write(s + "\r\n");

			for (String service : serviceList) {
				write("start " + service + " " + "\r\n");
				s = Toolbox.exec("cmd /c net start \"" + service + "\"");
				write(s + "\r\n");
			}

			// Any service from the earlier snapshot that is not running now is started, whether or
			// not it was in the configured list.
			ArrayList<String> r = Toolbox.services();
			for (String service : runServiceList) {
				if (!check(r, service)) {
					write("start " + service + " " + "\r\n");
					s = Toolbox.exec("cmd /c net start \"" + service + "\"");
					write(s + "\r\n");
				}
			}
			// The unzip error is rethrown only after everything is started again, so FERTIG is not
			// written and the catch prints the trace.
			if (unzipError != null) {
				throw unzipError;
			}
			write("FERTIG" + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (readyListener != null) {
			readyListener.ready(this);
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

}
