/*
 * Holds the backup settings as one shared instance, read from a key=value file in the work
 * directory and re-read whenever the file's modification time differs from the one recorded at the
 * last read. The first getDefault call creates the instance: the constructor locates the file and
 * moves an older copy from the current directory into place. If no file exists there, it also
 * starts a DoFirst thread. init then parses each line through initPara and fills in the path
 * defaults and the service list. Setters change only memory until save rewrites the file, and the
 * next getDefault sees the new timestamp and reads the file back.
 */
package Backup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class BackupConfig {

	/**
	 * If this is empty or shorter than five characters, init replaces it with the MySQL directory
	 * from Toolbox and derives backupPath from that directory.
	 */
	String mysqlPath="";
	String backupPath="";
	int hour=0;
	/**
	 * A negative value means a daily schedule; JobMain passes any other value to
	 * Calendar.DAY_OF_WEEK.
	 */
	int weekDay=-1;
	/**
	 * Number of backup files to keep; initPara turns a parsed value of zero or less back into 5.
	 */
	int max = 5;

	boolean active=false;
	boolean sqlDump=false;

	/**
	 * Static so getDefault can check the file's timestamp on the existing instance; lastFileDate
	 * holds the timestamp from the last completed read.
	 */
	static File initFile=null;
	static long lastFileDate=0;

	public boolean isSQLDump() {
		return sqlDump;
	}

	public void setSQLDump(boolean sqlDump) {
		this.sqlDump = sqlDump;
	}



	static BackupConfig backupConfig=null;

	ArrayList<String> serviceList = new ArrayList<String>();

	private BackupConfig() {
		initFile=new File (Toolbox.getWorkPath()+File.separator+"initbackup.txt");
		if (!initFile.exists()) {
			File old=new File ("initbackup.txt");
			if (old.exists())   old.renameTo(initFile);


			// Runs only when the settings file was missing at the work path; the thread flags the
			// bundled exe to run as administrator if that exe exists.
			DoFirst d = new DoFirst(new File("."+File.separator+"jre"+File.separator+"bin"+File.separator+"MyBackup.exe"));
			d.start();
		}
	}

	public static BackupConfig getDefault() {
		if (backupConfig==null) {
			backupConfig=new BackupConfig();
			try {
				backupConfig.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Without the file there is nothing to reload, so values set in memory stay as they
			// are.
			if (!initFile.exists())
				return backupConfig;
			// Any change of modification time, earlier or later, triggers a re-read; keys missing
			// from the file keep their current in-memory values.
			if (lastFileDate!=initFile.lastModified()) {
				try {
					backupConfig.init();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return backupConfig;
	}

	public void init() throws Exception {
		if (initFile.exists()) {
			String line=null;
			BufferedReader f=new BufferedReader (new FileReader(initFile));
			while ((line=f.readLine())!=null) {
				line=line.trim();
				// Lines of one character or less, and lines starting with #, are skipped.
				if (line.length()>1) {
					if (!line.startsWith("#")) {
						initPara(line);
					}
				}
			}
			f.close();
			// Recorded only after a full read, so getDefault reloads only on a later change to the
			// file.
			lastFileDate=initFile.lastModified();
		}

		// Example: if Toolbox reports C:\web\mysql, backupPath becomes C:\web\Backup, replacing
		// any BackupPath value read from the file.
		if (mysqlPath==null||mysqlPath.length()<5) {
			mysqlPath=Toolbox.getMySqlDir();

			if (mysqlPath!=null&&mysqlPath.length()>0) {
				File f=new File (mysqlPath);
				String r=f.getParent();
				backupPath=r+File.separator+"Backup";
			}
		}

		// A reload fills the list anew.
		serviceList.clear();
		serviceList.add("smscenterrmi");
		serviceList.add("smsservice");

		serviceList.add("frontofficermi");
		serviceList.add("frontofficeimport");
		serviceList.add("frontofficeserver");
		serviceList.add("frontofficeservice");

		serviceList.add("comserver");
		serviceList.add("reception");
		serviceList.add("Apache Tomcat");
		serviceList.add("mbconfigservice");
		serviceList.add("wincampservice");
		serviceList.add("mbconfigservice");
		serviceList.add("mrecontrolservice");
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean flag) {
		active=flag;
	}

	public String getMysqlPath() {
		return mysqlPath;
	}

	public void setMysqlPath(String mysqlPath) {
		this.mysqlPath = mysqlPath;
	}

	private String getDefaultMySqlPath() {
		String ret=null;
		File f=new File ("c:\\web\\mysql");
		if (f.exists()) {
			ret=f.getAbsolutePath();
		}
		return ret;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}


	public void initPara(String line) {
		// Splits at '=': "Hour=7" gives name Hour and value 7, while "BackupPath=a=b" keeps only
		// "a"; a name with no value is ignored.
		StringTokenizer s=new StringTokenizer(line, "=");
		String name=s.nextToken().trim();
		if (s.hasMoreTokens()) {
			String value=s.nextToken().trim();
			if (name.equalsIgnoreCase("MysqlPath")) {
				mysqlPath=value;
			} else
				if (name.equalsIgnoreCase("BackupPath")) {
					backupPath=value;
				} else
					if (name.equalsIgnoreCase("Hour")) {
						hour=read(value);
					} else
						if (name.equalsIgnoreCase("WeekDay")) {
							weekDay=read(value);
						} else
							if (name.equalsIgnoreCase("SQLDump")) {
								// Boolean.parseBoolean gives true only for "true", ignoring case;
								// any other text gives false.
								sqlDump=Boolean.parseBoolean(value);
							} else
								if (name.equalsIgnoreCase("Max")) {
									max=read(value);
									if (max<=0) max=5;
								}

		}
	}

	/**
	 * Unparseable text prints the stack trace and returns 0, so "Hour=seven" gives hour 0, and
	 * "Max=x" falls back to 5 through the check in initPara.
	 */
	public int read(String text) {
		int ret=0;
		try {
			ret=Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns an empty list if tokenizing raises a NumberFormatException.
	 */
	public ArrayList<String> readList(String text) {
		ArrayList<String> ret=new ArrayList<String>();
		try {
			MyTokenizer t=new MyTokenizer(text);
			ret=t.values();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	/**
	 * Joins the entries with ';': [a, b] gives "a;b", and an empty list gives "".
	 */
	public String getListString(ArrayList<String> list) {
		String ret="";
		Iterator<String> it=list.iterator();
		while (it.hasNext()) {
			String s=it.next();
			ret=ret+s+";";
		}
		if (ret.endsWith(";")) ret=ret.substring(0, ret.length()-1);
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

	/**
	 * Keeps save from writing the text "null" for an unset path.
	 */
	public String nvl(String s) {
		if (s==null) return "";
		return s;
	}


	/**
	 * Overwrites the whole file with six keys in the format initPara reads, so comments and
	 * unknown keys in the old file are lost; initFile is set only by the constructor, so
	 * getDefault must have run first.
	 */
	public void save() throws Exception {
		BufferedWriter f=new BufferedWriter (new FileWriter(initFile));
		f.write("MysqlPath="+nvl(mysqlPath)+"\r\n");
		f.write("BackupPath="+nvl(backupPath)+"\r\n");
		f.write("WeekDay="+weekDay+"\r\n");
		f.write("Max="+max+"\r\n");
		f.write("Hour="+hour+"\r\n");
		f.write("SQLDump="+sqlDump+"\r\n");
		f.close();
	}

	/**
	 * Returns the live list, which every init clears and refills.
	 */
	public ArrayList<String> services() {
		return serviceList;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}



}
