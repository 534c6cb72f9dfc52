/*
 * Static helpers used across the backup program: elapsed-time printing, date formatting and
 * parsing in local time or at a fixed GMT+1 offset, small string filters, recursive deletion,
 * copy-then-delete moves, Swing folder and file pickers, locating the program and work
 * directories, running external commands, and searching Windows drives for a MySQL install or
 * running services. Shared state is limited to lazily cached values (default date format, Java
 * version, work path) and the timing fields, which expect timing() to run before timing(String).
 * The service checks build on exec, and the MySQL search builds on the directory-listing helpers.
 */
package Backup;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JFileChooser;

public class Toolbox {
  /**
   * Replaced by a fresh instance on every getParsePosition call, so each parse starts at index 0;
   * the synchronized parse methods keep concurrent callers from swapping it mid-parse.
   */
  protected static ParsePosition parsePosition = null;
  protected static Calendar calendar = null;
  
  /**
   * Marks the start point; pair it with timing(String), which measures from here.
   */
  public static void timing() {
    startTiming = System.currentTimeMillis();
  }
  
  public static void timing(String text) {
    endTiming = System.currentTimeMillis();
    // Prints the label and the milliseconds since the last mark, e.g. "load 250", then restarts
    // the mark so consecutive calls time consecutive steps.
    Toolbox.p(text + " " + (endTiming - startTiming));
    startTiming = System.currentTimeMillis();
  }
  
  public static void p(String s) {
    System.out.println(s);
  }
  
  public static void pause(int sec) {
    try {
      // Multiplying by 1000L keeps the product in long arithmetic; an interrupt or other exception
      // ends the pause early without being reported.
      Thread.sleep(sec * 1000L);
    }
    catch (Exception e) {
    }
  }
  
  public static void delDir(File dir) {
    // Listed before the existence check; listFiles gives null for a missing path or a plain file,
    // which the null test below handles.
    File[] fl = dir.listFiles();
    if (dir.exists()) {
      if (fl != null) {
        for (File element : fl) {
          if (element.isFile()) {
            element.delete();
          }
          else if (element.isDirectory()) {
            // Depth-first: subfolders are emptied and removed before this folder's own delete
            // below, because a non-empty directory cannot be deleted.
            Toolbox.delDir(element);
          }
        }
      }
      dir.delete();
    }
  }
  
  public static String getTimeString(String formatString, long time) {
    return Toolbox.getSimpleDateFormat(formatString).format(new Date(time));
  }
  
  public static String getTimeString(String formatString, int time) {
    // The int is taken as seconds since the epoch and widened to milliseconds, e.g. 60 becomes
    // 60000 ms.
    return Toolbox.getSimpleDateFormat(formatString).format(new Date(time * 1000l));
  }
  
  public static String getTimeString(String formatString, Date date) {
    return Toolbox.getSimpleDateFormat(formatString).format(date);
  }
  
  /**
   * Lazily built by getTimeString(long) and reused on later calls.
   */
  protected static SimpleDateFormat defaultSDF = null;
  
  public static String getTimeString(long time) {
    if (Toolbox.defaultSDF == null) {
      Toolbox.defaultSDF = Toolbox.getSimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    }
    return Toolbox.defaultSDF.format(new Date(time));
  }
  
  public static String getCurrentTimeString(String f) {
    return Toolbox.getSimpleDateFormat(f).format(new Date(System.currentTimeMillis()));
  }
  
  public static String getGMTTimeString(long t) {
    return Toolbox.getGMTSimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(t));
  }
  
  public static String getGMTTimeString(String format, long t) {
    return Toolbox.getGMTSimpleDateFormat(format).format(new Date(t));
  }
  
  /**
   * Called once per parse so each parse starts at position 0 instead of where the previous one
   * stopped.
   */
  protected static ParsePosition getParsePosition() {
    Toolbox.parsePosition = new ParsePosition(0);
    return Toolbox.parsePosition;
  }
  
  protected static SimpleDateFormat getSimpleDateFormat(String format) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    simpleDateFormat.setCalendar(Toolbox.getCalendar());
    return simpleDateFormat;
  }
  
  protected static SimpleDateFormat getGMTSimpleDateFormat(String format) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
    simpleDateFormat.setCalendar(Toolbox.getGMTCalendar());
    return simpleDateFormat;
  }
  
  /**
   * Drops every space character; other whitespace such as tabs is kept, e.g. "a b c" becomes
   * "abc".
   */
  protected static String removeSpace(String s) {
    String t = "";
    char c = 0;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c != ' ') {
        t += c;
      }
    }
    return t;
  }
  
  public static String removeChar(String s, char ch) {
    String t = "";
    char c = 0;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c != ch) {
        t += c;
      }
    }
    return t;
  }
  
  /**
   * Keeps only the first space of each run, e.g. "a   b  c" becomes "a b c"; count resets whenever
   * a non-space character appears.
   */
  public static String removeDoubleSpace(String s) {
    String ret = "";
    char c = 0;
    int count = 0;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c != ' ') {
        ret += c;
        count = 0;
      }
      else {
        if (count == 0) {
          ret += c;
        }
        count++;
      }
    }
    return ret;
  }
  
  /**
   * Parses in the local time zone and returns epoch milliseconds cut to whole seconds; a null time
   * or text that does not match the format gives 0.
   */
  public static synchronized long getUCT(String time, String format) {
    long ret = 0;
    try {
      if (time != null) {
        Date date = Toolbox.getSimpleDateFormat(format).parse(time, Toolbox.getParsePosition());
        if (date != null) {
          ret = date.getTime();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Drops the sub-second part, e.g. 1234567 becomes 1234000.
    ret = (ret / 1000l) * 1000l;
    return ret;
  }
  
  /**
   * Same as getUCT but parses with the fixed GMT+1 calendar from getGMTCalendar.
   */
  public static synchronized long getUCTGMT(String time, String format) {
    long ret = 0;
    try {
      if (time != null) {
        Date date = Toolbox.getGMTSimpleDateFormat(format).parse(time, Toolbox.getParsePosition());
        if (date != null) {
          ret = date.getTime();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    ret = (ret / 1000l) * 1000l;
    return ret;
  }
  
  /**
   * Moves count months from date (negative goes back), then sets day 1 at 00:00:00 local time,
   * e.g. mid-March with count 1 gives the start of April.
   */
  public static long getMonth(long date, int count) {
    Date d = new Date(date);
    Calendar c = Toolbox.getCalendar();
    c.setTime(d);
    c.add(Calendar.MONTH, count);
    c.set(Calendar.DAY_OF_MONTH, 1);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    return c.getTime().getTime();
  }
  
  /**
   * Moves count days and sets the time to 00:00:00 local time; DAY_OF_YEAR adds roll into the next
   * or previous year as needed.
   */
  public static long getDay(long date, int count) {
    Date d = new Date(date);
    Calendar c = Toolbox.getCalendar();
    c.setTime(d);
    c.add(Calendar.DAY_OF_YEAR, count);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    return c.getTime().getTime();
  }
  
  public static Calendar getCalendar() {
    return Calendar.getInstance();
  }
  
  public static Calendar getGMTCalendar() {
    // A fixed offset of one hour ahead of GMT, so no daylight-saving shift is applied.
    return Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"), Locale.GERMANY);
  }
  
  /**
   * 0 means not read yet; getJavaVersion fills it once.
   */
  static double javaVersion = 0;
  
  public static double getJavaVersion() {
    String t = null;
    if (Toolbox.javaVersion == 0) {
      try {
        // Keeps only the first dot and takes three characters, e.g. "1.8.0_292" becomes
        // "1.80_292", then "1.8", giving 1.8; "17.0.2" becomes "17.02", then "17.", giving 17.0.
        t = Toolbox.removeDoublePoint(System.getProperty("java.version"));
        t = t.substring(0, Math.min(3, t.length()));
        Toolbox.javaVersion = Double.valueOf(t).doubleValue();
      }
      catch (NumberFormatException ex) {
        ex.printStackTrace();
        System.out.println(t);
      }
    }
    return Toolbox.javaVersion;
  }
  
  /**
   * Keeps the first '.' and drops all later ones, e.g. "1.2.3" becomes "1.23".
   */
  public static String removeDoublePoint(String s) {
    String ret = "";
    char c = 0;
    int count = 0;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c != '.') {
        ret += c;
      }
      else {
        if (count == 0) {
          ret += c;
        }
        count++;
      }
    }
    return ret;
  }
  
  static String workPath = null;
  
  /**
   * Candidate order: C:\ProgramData, then D:\ProgramData, then the user home directory, with
   * MyBackup appended. If that folder cannot be created, the program's own directory from
   * getCurrentPath is used. The result is cached after the first call.
   */
  public static String getWorkPath() {
    if (Toolbox.workPath == null) {
      if (new File("C:" + File.separator + "ProgramData").exists()) {
        Toolbox.workPath = "C:" + File.separator + "ProgramData";
      }
      else {
        Toolbox.workPath = "D:" + File.separator + "ProgramData";
      }
      if (!new File(Toolbox.workPath).exists()) {
        Toolbox.workPath = System.getProperty("user.home");
      }
      Toolbox.workPath = Toolbox.workPath + File.separator + "MyBackup";
      File f = new File(Toolbox.workPath);
      if (!f.exists()) {
        try {
          f.mkdir();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (!f.exists()) {
        Toolbox.workPath = Toolbox.getCurrentPath();
      }
      else {
        f.setWritable(true);
        f.setReadable(true);
      }
    }
    return Toolbox.workPath;
  }
  
  public static String getPath() {
    String s = null;
    // Locates the program through a bundled image resource.
    URL u = Toolbox.class.getClassLoader().getResource("img/center.jpg");
    if (u != null) {
      s = u.getFile();
    }
    File file = null;
    String ret = null;
    int i = s.indexOf("commtool.jar");
    if (i > 0) {
      // For a URL path like "file:/C:/app/commtool.jar!/img/center.jpg", skipping six characters
      // drops "file:/" and i - 1 drops the separator before the jar name, leaving "C:/app".
      ret = s.substring(6, i - 1);
    }
    else {
      file = new File(s);
      // Outside the jar, three parent steps up from the image file are taken as the program
      // directory.
      ret = file.getParentFile().getParentFile().getParentFile().getAbsolutePath();
    }
    int pos = ret.indexOf(File.separator + "file:");
    if ((ret != null) && (pos > 0)) {
      ret = ret.substring(pos + 6);
    }
    if (ret != null) {
      // URL paths encode spaces as %20; they are turned back into spaces here.
      ret = ret.replaceAll("%20", " ");
    }
    return ret;
  }
  
  /**
   * Opens a modal folder picker starting at root and returns the chosen absolute path, or "" when
   * the dialog is cancelled or closed.
   */
  public static String selectDir(Frame frame, String root) {
    String ret = "";
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(root));
    chooser.setDialogTitle("Verzeichnis ausw\u00E4hlen");
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    int returnVal = chooser.showOpenDialog(frame);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      try {
        ret = chooser.getSelectedFile().getAbsolutePath();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    chooser.setVisible(false);
    chooser = null;
    return ret;
  }
  
  /**
   * Like selectDir but only files can be picked; "" on cancel.
   */
  public static String selectFile(Frame frame, String root) {
    String ret = "";
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(root));
    chooser.setDialogTitle("Datei ausw\u00E4hlen");
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    int returnVal = chooser.showOpenDialog(frame);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      ret = chooser.getSelectedFile().getAbsolutePath();
    }
    
    chooser.setVisible(false);
    chooser = null;
    return ret;
  }
  
  /**
   * Moves by copying bytes and then deleting the source. The source is deleted only when the copy
   * finished without an exception; a missing source does nothing, and any target file is
   * overwritten.
   */
  public static void moveFile(String fromFile, String toFile) {
    File f1 = new File(fromFile);
    File f2 = new File(toFile);
    if (f1.exists()) {
      try {
        try (FileInputStream inStream = new FileInputStream(f1);
            FileOutputStream outStream = new FileOutputStream(f2)) {
          byte b[] = new byte[4012];
          int c = 0;
          // Reads at most 4000 bytes per pass into the 4012-byte buffer and writes exactly the
          // count read, until read returns -1 at end of file.
          while ((c = inStream.read(b, 0, 4000)) >= 0) {
            outStream.write(b, 0, c);
          }
        }
        f1.delete();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * cmd is split by MyTokenizer on spaces into program and arguments. Stderr comes merged into
   * stdout, so neither pipe fills up unread. Lines are trimmed and joined with CRLF.
   */
  public static String exec(String cmd) throws IOException {
    MyTokenizer t = new MyTokenizer(cmd, " ");
    Process process = new ProcessBuilder(t.values()).redirectErrorStream(true).start();
    InputStream is = process.getInputStream();
    InputStreamReader isr = new InputStreamReader(is);
    BufferedReader br = new BufferedReader(isr);
    InputStream erris = process.getErrorStream();
    InputStreamReader errsr = new InputStreamReader(erris);
    BufferedReader errbr = new BufferedReader(errsr);
    String line = null;
    String lastOutput = "";
    while ((line = br.readLine()) != null) {
      System.out.println(line);
      lastOutput += line.trim() + "\r\n";
    }
    while ((line = errbr.readLine()) != null) {
      System.out.println(line);
      lastOutput += line.trim() + "\r\n";
    }
    br.close();
    errbr.close();
    process.getOutputStream().close();
    process.onExit().join();
    return lastOutput.trim();
  }
  
  /**
   * Same as exec(String), but the command runs with workingDir as its current directory.
   */
  public static String exec(File workingDir, String cmd) throws IOException {
    MyTokenizer t = new MyTokenizer(cmd, " ");
    ProcessBuilder processBuilder = new ProcessBuilder(t.values());
    processBuilder.directory(workingDir);
    Process process = processBuilder.redirectErrorStream(true).start();
    InputStream is = process.getInputStream();
    InputStreamReader isr = new InputStreamReader(is);
    BufferedReader br = new BufferedReader(isr);
    InputStream erris = process.getErrorStream();
    InputStreamReader errsr = new InputStreamReader(erris);
    BufferedReader errbr = new BufferedReader(errsr);
    String line = null;
    String lastOutput = "";
    while ((line = br.readLine()) != null) {
      System.out.println(line);
      lastOutput += line.trim() + "\r\n";
    }
    while ((line = errbr.readLine()) != null) {
      System.out.println(line);
      lastOutput += line.trim() + "\r\n";
    }
    br.close();
    errbr.close();
    process.getOutputStream().close();
    process.onExit().join();
    return lastOutput.trim();
  }
  
  /**
   * Prints every JVM system property as "key = value", one per line.
   */
  public static void property() {
    Properties props = System.getProperties();
    Enumeration keys = props.propertyNames();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String value = props.getProperty(key);
      System.out.println(key + " = " + value);
    }
  }
  
  /**
   * Resolves name on its own (relative to the process's working directory, not oldFile's folder)
   * and returns that File whatever renameTo reports.
   */
  public static synchronized File rename(File oldFile, String name) {
    File ret = new File(name);
    oldFile.renameTo(ret);
    return ret;
  }
  
  /**
   * Left-pads to three characters with zeros, e.g. "7" becomes "007" and "42" becomes "042";
   * longer strings are returned unchanged.
   */
  private static String addN(String t) {
    String ret = t;
    if (t.length() == 1) {
      ret = "00" + t;
    }
    else if (t.length() == 2) {
      ret = "0" + t;
    }
    return ret;
  }
  
  /**
   * Builds all 32 bits from the highest down (the masked value is negative exactly when the
   * shifted-in bit is set) and returns the low 16, e.g. 5 gives "0000000000000101".
   */
  public static String bits(int value) {
    String s = "";
    int x = 0;
    for (int i = 0; i < 32; i++) {
      x = (value << i) & 0x80000000;
      if (x < 0) {
        s += "1";
      }
      else {
        s += "0";
      }
    }
    return s.substring(16);
  }
  
  /**
   * A fresh local-time calendar set to midnight of time's day, milliseconds included.
   */
  public static Calendar getDayCalendar(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }
  
  /**
   * Derives the program directory from where this class was loaded. In a jar,
   * "file:/C:/x/app.jar!/Backup/Toolbox.class" becomes "C:\x" on Windows; from a folder,
   * "/C:/x/classes/Backup/Toolbox.class" drops the leading separator and the trailing "\classes\"
   * (9 characters) to give "C:\x". Returns null when the class resource is not found.
   */
  public static String getCurrentPath() {
    String s = null;
    String currentPath = null;
    String myClass = Toolbox.class.getName().replace('.', '/') + ".class";
    URL u = Toolbox.class.getClassLoader().getResource(myClass);
    if (u != null) {
      s = u.getFile();
      int i = s.indexOf(myClass);
      currentPath = s.replace('/', File.separatorChar);
      if (i > 0) {
        currentPath = currentPath.substring(0, i);
      }
      int index = currentPath.lastIndexOf(File.separatorChar);
      if (currentPath.toLowerCase().startsWith("file:")) {
        currentPath = currentPath.substring(6, index);
        if (currentPath.endsWith(".jar!")) {
          index = currentPath.lastIndexOf(File.separatorChar);
          currentPath = currentPath.substring(0, index);
        }
      }
      else {
        currentPath = currentPath.substring(1);
        if (currentPath.endsWith(File.separator + "classes" + File.separator)) {
          currentPath = currentPath.substring(0, currentPath.length() - 9);
        }
      }
    }
    return currentPath;
  }
  
  /**
   * The first two characters of the program path, e.g. "C:".
   */
  public static String getCurrentDrive() {
    return Toolbox.getCurrentPath().substring(0, 2);
  }
  
  /**
   * True when os.name contains "linux" in any letter case.
   */
  public static boolean isLinux() {
    boolean ret = false;
    String s = System.getProperty("os.name");
    if (s.toLowerCase().indexOf("linux") >= 0) {
      ret = true;
    }
    return ret;
  }
  
  /**
   * Tries the known install folders first, then every top-level folder on each file-system root
   * except A: and B:, stopping at the first folder isMySqlDir accepts; null if none.
   */
  public static String getMySqlDir() {
    String ret = getMySqlFirst();
    if (ret == null) {
      File r[] = File.listRoots();
      Iterator<File> it = null;
      
      File f = null;
      for (int i = 0; (i < r.length) && (ret == null); i++) {
        if ((r[i].getPath().indexOf("A:") < 0) && (r[i].getPath().indexOf("B:") < 0)) {
          it = getRootDirList(r[i]).iterator();
          while (it.hasNext() && (ret == null)) {
            f = it.next();
            if (isMySqlDir(f)) {
              ret = f.getAbsolutePath();
            }
          }
        }
      }
    }
    return ret;
  }
  
  public static ArrayList<File> getRootDirList(File root) {
    ArrayList<File> list = new ArrayList<File>();
    File f[] = root.listFiles();
    if (f != null) {
      for (int i = 0; i < f.length; i++) {
        if (f[i].isDirectory()) {
          list.add(f[i]);
        }
      }
    }
    return list;
  }
  
  /**
   * Builds four candidate folders for each listed drive letter and checks their children. Folders
   * whose names start with "my" have their subfolders checked first; otherwise the child itself is
   * tested. A later match within the same candidate replaces an earlier one, and the first
   * candidate with any match ends the search.
   */
  public static String getMySqlFirst() {
    String ret = null;
    String drive[] = { "C", "D", "E", "F", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
        "W", "X", "Y", "Z"};
    File r[] = new File[drive.length * 4];
    for (int i = 0; i < drive.length; i++) {
      r[i * 4] = new File(drive[i] + ":" + File.separator + "programme");
      r[i * 4 + 1] = new File(drive[i] + ":" + File.separator + "program files");
      r[i * 4 + 2] = new File(drive[i] + ":" + File.separator + "web");
      r[i * 4 + 3] = new File(drive[i] + ":" + File.separator + "sms");
    }
    File l[] = null;
    for (int i = 0; i < r.length; i++) {
      if (r[i].exists()) {
        l = r[i].listFiles();
        if (l != null) {
          for (File f : l) {
            if (f.isDirectory() && f.getName().toLowerCase().startsWith("my") && (f.listFiles() != null)) {
              for (File fs : f.listFiles()) {
                if (isMySqlDir(fs)) {
                  ret = fs.getAbsolutePath();
                }
              }
            }
            if ((ret == null) && isMySqlDir(f)) {
              ret = f.getAbsolutePath();
            }
          }
          if (ret != null) {
            return ret;
          }
        }
      }
    }
    return ret;
  }
  
  /**
   * True when f has a subfolder named bin (any case) holding mysqld-nt.exe or mysqld.exe; the loop
   * stops at the first such bin.
   */
  public static boolean isMySqlDir(File f) {
    boolean ret = false;
    File r[] = f.listFiles();
    if (r != null) {
      for (int i = 0; (i < r.length) && !ret; i++) {
        if (r[i].isDirectory() && r[i].getName().equalsIgnoreCase("bin")) {
          File fr = new File(r[i].getAbsolutePath() + File.separator + "mysqld-nt.exe");
          File ft = new File(r[i].getAbsolutePath() + File.separator + "mysqld.exe");
          if (fr.exists() || ft.exists()) {
            ret = true;
          }
        }
      }
    }
    return ret;
  }
  
  /**
   * Runs "net start" and keeps output lines shorter than 30 characters that, once trimmed, are
   * longer than 2 and contain no '?'. On any failure the list gathered so far is returned.
   */
  public static ArrayList<String> services() {
    ArrayList<String> list = new ArrayList<String>();
    String s = null;
    try {
      s = exec("cmd /c net start");
      LineReader l = new LineReader(s);
      String service = null;
      while ((service = l.next()) != null) {
        if (service.length() < 30) {
          service = service.trim();
          if ((service.length() > 2) && (service.indexOf("?") < 0)) {
            list.add(service);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }
  
  /**
   * Uses the same line filter as services and compares names ignoring case; false if the command
   * fails.
   */
  public static boolean serviceStarted(String name) {
    String s = null;
    boolean ret = false;
    try {
      s = exec("cmd /c net start");
      LineReader l = new LineReader(s);
      String service = null;
      while ((service = l.next()) != null) {
        if (service.length() < 30) {
          service = service.trim();
          if ((service.length() > 2) && service.equalsIgnoreCase(name)) {
            ret = true;
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }
  
  public static void main(String[] args) {
    // Takes two snapshots and removes from the first every name also in the second, so the printed
    // count is of services that stopped between the two calls.
    ArrayList<String> l = Toolbox.services();
    l.removeAll(Toolbox.services());
    System.out.println("l:" + l.size());
  }
  
  /**
   * Shared by both timing methods: set by timing() and reset after each timing(String) report.
   */
  protected static long startTiming = 0;
  protected static long endTiming = 0;
  
}
