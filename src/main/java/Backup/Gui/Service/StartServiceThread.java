/*
 * Starts the mybackup Windows service on a background thread and streams each command's output to
 * a ServiceFrame, or to standard output when no frame is given. run first rewrites the log path in
 * wrapperservice.conf. For administrators only, it then runs the wrapper -r and -i commands. It
 * starts the service and sets it to automatic start, and for administrators it also grants rights
 * with subinacl. Finally it writes a done marker, waits two seconds and closes the frame through
 * ready.
 */
package Backup.Gui.Service;

import Backup.Toolbox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class StartServiceThread extends Thread {

	ServiceFrame listener = null;
	
	public StartServiceThread() {}
	
	public StartServiceThread(ServiceFrame listener) {
		this.listener = listener;
	}

	public void run() {
		try {
			
			// Runs before the wrapper commands so that they read the rewritten log path.
			checkLog();
			
			if(ServiceCheck.isAdmin()) {
				exec("wrapper -r wrapperservice.conf");
				exec("wrapper -i wrapperservice.conf");
			}
			
			exec("net start mybackup");
			exec("sc config mybackup start=auto");
			
			if(ServiceCheck.isAdmin()) {
				exec("lib\\subinacl.exe /service mybackup /grant=jeder=TO");
			}
			
			write(this, "\nFERTIG");
			sleep(2000);
			listener.ready();
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void exec(String cmd) throws IOException, InterruptedException {

		InputStream inputStream = null;
		InputStream errorStream = null;

		// The command string is split on whitespace, so no argument may contain spaces.
		// Error output comes in the same stream, so neither pipe can fill up unread.
		Process p = new ProcessBuilder(cmd.split("\\s+")).redirectErrorStream(true).start();

		errorStream = p.getErrorStream();
		inputStream = p.getInputStream();

		
		final int BUFFER = 1028;
		int x = 0;
		int y = 0;
		byte[] eData = new byte[BUFFER];
		byte[] tData = new byte[BUFFER];
		// With the error stream merged, getErrorStream returns an empty stream, so x is -1 on each
		// pass and only the standard-output read decides when the loop ends.
		while (((x = errorStream.read(eData, 0, BUFFER)) > -1) || ((y = inputStream.read(tData, 0, BUFFER)) > -1)) {
			if(x > 0)
				write(this, new String(eData, 0, x));
			if(y > 0)
				write(this, new String(tData, 0, y));
		}
		inputStream.close();
		errorStream.close();
		p.getOutputStream().close();
		p.waitFor();

	}
	
	public void write(Object source, String text) {
		if(listener == null) {
			System.out.println(text);
		}else {
			listener.write(text);
		}
	}
	
	
	public void checkLog() {
		try {
			File conf = new File("wrapperservice.conf");
			
			if(ServiceCheck.isAdmin()) {
				String line = null;
				BufferedReader f = new BufferedReader(new FileReader(conf));
				File target = new File(conf.getAbsolutePath()+"x");
				BufferedWriter fw = new BufferedWriter(new FileWriter(target));
				
				// The log folder under the work path is created before the rewritten config points
				// to it.
				File fl = new File(Toolbox.getWorkPath() + File.separator + "log");
				if(!fl.exists())
					fl.mkdirs();
					
				while((line = f.readLine()) != null) {
					line = line.trim();
					// Every line is trimmed; a wrapper.logfile line, matched ignoring case, is
					// replaced, e.g. work path C:\data gives
					// wrapper.logfile=C:/data/log/wrapperservice.log.
					if(line.toLowerCase().startsWith("wrapper.logfile=")) {
						fw.write("wrapper.logfile="+Toolbox.getWorkPath().replace('\\', '/')+"/log/wrapperservice.log\r\n");
					}else {
						fw.write(line+"\r\n");
					}
				}
				
				f.close();
				fw.close();
				
				
				// The copy with the x suffix replaces the original: the original is deleted first,
				// then the copy takes its path.
				String p = conf.getAbsolutePath();
				conf.delete();
				rename(target, p);
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the File for the new name whatever renameTo reports.
	 */
	public static synchronized File rename(File oldFile, String name) {
		File ret = new File(name);
		oldFile.renameTo(ret);
		return ret;
	}
	
}
