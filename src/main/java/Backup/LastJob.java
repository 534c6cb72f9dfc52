/*
 * Keeps the time of the last finished backup as one shared instance, backed by a key=value file in
 * the work directory; on first use, an older copy in the current directory is moved into place.
 * getDefault re-reads the file whenever its modification time differs from the one recorded at the
 * last read. save writes the value back in the "Time=" format that initPara parses.
 */
package Backup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class LastJob {

	/**
	 * Milliseconds since the epoch, as JobMain stores them; stays 0 if there is no file or the
	 * value cannot be parsed.
	 */
	long time=0;
	boolean active=false;

	static LastJob lastJob=null;

	static File initFile=null;
	static long lastFileDate=0;
	
	private LastJob() {
		initFile=new File (Toolbox.getWorkPath()+File.separator+"initjob.txt");
		if (!initFile.exists()) {
			File old=new File ("initjob.txt");
			if (old.exists()) old.renameTo(initFile);
		} 
		
	}

	public static LastJob getDefault() {
		if (lastJob==null) {
			lastJob=new LastJob();
			try {
				lastJob.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// A missing file leaves the in-memory value untouched.
			if (initFile.exists()) {
				if (lastFileDate!=initFile.lastModified()) {
					try {
						lastJob.init();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return lastJob;
	}

	public void init() throws Exception  {
		if (initFile.exists()) {
			String line=null;
			BufferedReader f=new BufferedReader (new FileReader(initFile));
			while ((line=f.readLine())!=null) {
				line=line.trim();
				if (line.length()>1) {
					if (!line.startsWith("#")) {
						initPara(line);
					}
				}
			}
			f.close();
			lastFileDate=initFile.lastModified();
		}

	}



	public boolean isActive() {
		return active;
	}

	public void setActive(boolean flag) {
		active=flag;
	}


	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Only the Time key is read; for example "Time=123" sets time to 123, and other keys are
	 * ignored.
	 */
	public void initPara(String line) {
		StringTokenizer s=new StringTokenizer(line, "=");
		String name=s.nextToken().trim();
		if (s.hasMoreTokens()) {
			String value=s.nextToken().trim();
			if (name.equalsIgnoreCase("Time")) {
				time=readLong(value);
			}
		}

	}

	public int read(String text) {
		int ret=0;
		try {
			ret=Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return ret;
	}




	public long readLong(String text) {
		long ret=0;
		try {
			ret=Long.parseLong(text);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	public String nvl(String s) {
		if (s==null) return "";
		return s;
	}


	/**
	 * Writing changes the file's modification time and lastFileDate is not updated here, so the
	 * next getDefault re-reads the value just saved.
	 */
	public void save() throws Exception {
		BufferedWriter f=new BufferedWriter (new FileWriter(initFile));
		f.write("Time="+time+"\r\n");
		f.close();

	}

}
