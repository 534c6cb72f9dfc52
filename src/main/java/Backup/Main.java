/*
 * Starts the desktop tray application. main picks the Nimbus look and feel when it is installed,
 * and starts DataShare and CPUWatch only when a /web/frontoffice folder exists. It then builds the
 * tray icon and starts a TestThread that gets this instance. The tray popup sends action commands
 * to actionPerformed, which opens the configuration frame, opens a ServiceFrame to start or stop
 * the service, or exits. setService switches the icon between the red and green images, and
 * restart stops and starts the Windows service from a background thread.
 */
package Backup;

import Backup.Activity.CPUWatch;
import Backup.Activity.DataShare;
import Backup.Gui.MainFrame;
import Backup.Gui.Service.ServiceFrame;

import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;

public class Main implements ActionListener {
	Image imageRed = null;
	Image imageGreen = null;
	TrayIcon trayIcon = null;
	SystemTray tray = null;
	/**
	 * Shared static state: main stores the started thread here, and exit clears active before the
	 * JVM ends.
	 */
	static TestThread testThread = null;
	static boolean active = true;
	int waitTime = 60;

	public Main() {

	}

	public Main(String[] args) {

	}

	public static void main(String[] args) {
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		JDialog.setDefaultLookAndFeelDecorated(true);
		JFrame.setDefaultLookAndFeelDecorated(true);

		Toolkit tk = Toolkit.getDefaultToolkit();
		tk.setDynamicLayout(true);
		System.setProperty("sun.awt.noerasebackground", "true");

		// Only the first installed look and feel named Nimbus is tried; on failure the stack trace
		// is printed and the default look and feel stays.
		for (LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				try {
					UIManager.setLookAndFeel(info.getClassName());
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		// With File.separator first the path starts at the file system root, for example
		// \web\frontoffice on the current drive on Windows.
		File f = new File(File.separator + "web" + File.separator + "frontoffice");
		if(f.exists()){
			DataShare.getServer(); 
			CPUWatch.getDefault(99000L); 
		}
		
		Main main = new Main();
		try {
			main.initTray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			testThread = new TestThread(main);
			testThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initTray() throws Exception {
		imageGreen = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/img/gruen.png"));
		imageRed = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/img/rot.png"));
		PopupMenu popup = new PopupMenu();
		MenuItem item = null;
		item = new MenuItem("Einstellungen");
		item.setActionCommand("config");
		item.addActionListener(this);
		popup.add(item);
		item = new MenuItem("Dienst starten");
		item.setActionCommand("start");
		item.addActionListener(this);
		popup.add(item);
		item = new MenuItem("Dienst stoppen");
		item.setActionCommand("stop");
		item.addActionListener(this);
		popup.add(item);
		item = new MenuItem("Beenden");
		item.setActionCommand("exit");
		item.addActionListener(this);
		popup.add(item);
		// The icon starts red; setService compares against the two cached Image objects, so
		// initTray must have run before it is called.
		trayIcon = new TrayIcon(imageRed, "MyBackup", popup);
		trayIcon.setImageAutoSize(true);

		tray = SystemTray.getSystemTray();
		tray.add(trayIcon);
	}

	/**
	 * Changes the image only when it shows the other colour, so repeated calls with the same value
	 * do nothing.
	 */
	public void setService(boolean ok) {
		if (ok) {
			if (trayIcon.getImage().equals(imageRed)) {
				trayIcon.setImage(imageGreen);

			}
		} else if (!ok) {
			if (trayIcon.getImage().equals(imageGreen)) {
				trayIcon.setImage(imageRed);

			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase("exit")) {
			active = false;
			tray.remove(trayIcon);
			System.exit(0);
		} else if (e.getActionCommand().equalsIgnoreCase("config")) {
			callConfig();
		} else if (e.getActionCommand().equalsIgnoreCase("start")) {
			startService();
		} else if (e.getActionCommand().equalsIgnoreCase("stop")) {
			stopService();
		}
	}

	public void startService() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		ServiceFrame logFrame = new ServiceFrame(this, true);
		// Places the frame near the lower right corner: on a 1920x1080 screen it sits at x 1520, y
		// 780 with size 390x250.
		logFrame.setBounds(tk.getScreenSize().width - 400, tk.getScreenSize().height - 300, 390, 250);
		logFrame.setVisible(true);

	}

	public void stopService() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		ServiceFrame logFrame = new ServiceFrame(this, false);
		logFrame.setBounds(tk.getScreenSize().width - 400, tk.getScreenSize().height - 300, 390, 250);
		logFrame.setVisible(true);
	}

	public void callConfig() {
		MainFrame f = new MainFrame(this);
		f.setVisible(true);
	}

	public void restart() {
		Thread t = new Thread() {
			@Override
			public void run() {
				boolean restart = false;
				try {
					// restart is set before the stop runs, so an IOException from the stop still
					// leaves the start to be tried; both run only when the service list contains
					// mybackup.
					restart = Toolbox.services().contains("mybackup");
					if (restart) {
						Toolbox.exec("net stop mybackup");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					if (restart) {
						String s = Toolbox.exec("net start mybackup");
						System.out.println("Service:" + s);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();

	}

}
