/*
 * Makes one cold backup of the MySQL data directory. The constructor finds the data directory from
 * my.ini or a default, creates the backup folder, names a timestamped zip, and records which
 * configured services are in the current Toolbox.services() list. run() stops those services and
 * MySQL, zips the data directory, and starts MySQL and the services again. It then retries
 * starting any service from the first snapshot that is missing, and finally notifies the ready
 * listener if one is set. Progress text goes through write, either to the WriteListener or to
 * stdout.
 */
package Backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class StoreJob extends Thread implements WriteListener {

    File src = null;
    File des = null;
    /**
     * Holds the configured services that were present in the constructor's snapshot, matched by
     * check; run() stops and restarts only these.
     */
    ArrayList<String> serviceList = new ArrayList<String>();
    /**
     * Holds the constructor's Toolbox.services() snapshot; the final check in run() tries to bring
     * back every entry here, not only the configured ones.
     */
    ArrayList<String> runServiceList = new ArrayList<String>();
    WriteListener listener = null;
    ReadyListener readyListener = null;

    public StoreJob() {
        serviceList = new ArrayList<String>();
        runServiceList = Toolbox.services();
        for (String s : BackupConfig.getDefault().services()) {
            if (check(runServiceList, s)) {
                serviceList.add(s);
            }

        }
        // Datenpfad wird per my.ini (datadir-Zeile) ermittelt, sonst <mysqlPath>/data

        String dataPath = null;
        // my.ini is looked up directly in the MySQL path; a missing, unreadable or unusable file
        // leaves dataPath null, which selects the fallback below.
        File myIni = new File(BackupConfig.getDefault().getMysqlPath() + File.separator + "my.ini");
        if (myIni.exists() && myIni.canRead()) {
            dataPath = readDataPath(myIni);
        }
        if (dataPath == null) {
            dataPath = BackupConfig.getDefault().getMysqlPath() + File.separator + "data";
        }
        src = new File(dataPath);
        des = new File(BackupConfig.getDefault().getBackupPath());
        if (!des.exists()) {
            des.mkdirs();
        }

        // des is reused: first it is the backup folder, created if missing, then the zip file
        // inside it, so runs in different minutes write different files.
        des = new File(BackupConfig.getDefault().getBackupPath() + File.separator + "backup_" + Toolbox.getCurrentTimeString("yyyy_MM_dd_HH_mm") + ".zip");
    }

    /**
     * A line matches when its trimmed, lowercased form starts with "datadir="; the value after the
     * first '=' is trimmed, so "DataDir= C:\db " gives "C:\db". A later match overrides an earlier
     * one, and a path that does not exist resets the result to null. "datadir = x" does not match,
     * and any read error returns null.
     */
    public static synchronized String readDataPath(File myIni) {
        String ret = null;
        try (BufferedReader f = new BufferedReader(new FileReader(myIni))) {

            String line = null;

            while ((line = f.readLine()) != null) {
                line = line.trim();
                if (line.length() > 1) {
                    if (line.toLowerCase().trim().startsWith("datadir=")) {
                        int p = line.indexOf("=");
                        ret = line.substring(p + 1).trim();
                        File ft = new File(ret);
                        if (!ft.exists()) {
                            ret = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ret = null;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Runs one job that prints to stdout and polls once a second until the thread ends.
     */
    public static void main(String[] args) {
        StoreJob s = new StoreJob();
        s.start();

        while (s.isAlive()) {
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares trimmed strings ignoring case and stops at the first match; an empty list gives
     * false.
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
            write("START\r\n");
            write("Quelle:" + src.getAbsolutePath() + "\r\n");
            write("Ziel:" + des.getAbsolutePath() + "\r\n");
            //Gewünschte Dienste stoppen
            for (String service : serviceList) {
                // The quotes keep service names with spaces as one argument; /y answers net's
                // prompt to also stop dependent services.
                s = Toolbox.exec("cmd /c net stop \"" + service + "\" /y");
                write(s + "\r\n");
            }
            //mySql Stoppen
            s = Toolbox.exec("cmd /c net stop \"mysql\" /y");
            write(s + "\r\n");
            // A second stop is sent only if mysql is still reported as started after the first.
            if (Toolbox.serviceStarted("mysql")) {
                s = Toolbox.exec("cmd /c net stop \"mysql\" /y");
                write(s + "\r\n");
            }
            // ZipFolder's listener is set statically to this job, so zip progress also flows
            // through write.
            ZipFolder.setListener(this);
            // The data files are archived only while MySQL is stopped. MySQL and the services are
            // started again even when the archive fails.
            IOException zipError = null;
            try {
                ZipFolder.zip(src, des);
            } catch (IOException e) {
                zipError = e;
            }
            //mySql wieder starten
            s = Toolbox.exec("cmd /c net start \"mysql\"");
            write(s + "\r\n");
            if (!Toolbox.serviceStarted("mysql")) {
                s = Toolbox.exec("cmd /c net start \"mysql\" /y");
                write(s + "\r\n");
            }

            //Gewünschte Dienste starten
            for (String service : serviceList) {
                // Each start has its own try, so one failing service does not skip the remaining
                // services or the check below.
                try {
                    s = Toolbox.exec("cmd /c net start \"" + service + "\"");
                    write(s + "\r\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            //Prüfen ob alle Dienste wieder laufen
            sleep(1000);
            ArrayList<String> r = Toolbox.services();
            int c = 0;
            for (String service : runServiceList) {
                c = 0;
                System.out.println("service:" + service);
                // Up to ten retries per missing service; c is 1 to 10 at the sleeps, giving waits
                // of 4 to 22 seconds, 130 seconds in total.
                while (!check(r, service)) {
                    if (c++ < 10) {
                        //Versuch die Dienste erneut zu starten
                        try {
                            write("start " + service + " \r\n");
                            s = Toolbox.exec("cmd /c net start \"" + service + "\"");
                            write(s + "\r\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sleep(2000 * (c + 1));
                        r = Toolbox.services();
                    } else {
                        break;
                    }
                }
            }
            // Thrown only after the restarts, so FERTIG is not written; the catch below prints it.
            if (zipError != null) {
                throw zipError;
            }
            //Fertig
            write("FERTIG\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and after any caught exception.
        if (readyListener != null) {
            readyListener.ready(this);
        }
    }

    /**
     * Without a listener the text goes to stdout.
     */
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
