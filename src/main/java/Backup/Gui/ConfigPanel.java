/*
 * Edits the backup settings and runs backup, restore and delete on the archives listed by a
 * BackupList. After building the components, the constructor fills the fields from BackupConfig.
 * Backup and restore disable both buttons and start a job that reports text through write and
 * completion through ready; ready re-enables the buttons and reloads the list. Every backup, and
 * closing the window, first saves the fields into BackupConfig.
 */
package Backup.Gui;

import Backup.BackupConfig;
import Backup.ReadyListener;
import Backup.RestoreDumpJob;
import Backup.RestoreJob;
import Backup.StoreDumpJob;
import Backup.StoreJob;
import Backup.Toolbox;
import Backup.WriteListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ConfigPanel extends JPanel implements WriteListener, ReadyListener
{
	private JButton schliessenButton;

	private RTIntField jRTCount;

	private JLabel anzahlLabel;

	private JobHourSelect jobHourSelect;

	private JLabel stundeLabel;

	private JLabel tagLabel;

	private JobWeekDaySelect jobWeekDaySelect;

	private JButton loeschenButton;

	private JInfoPanel infoPanel;

	private JButton backupButton;

	private JButton restoreButton;

	private JButton auswahlButton;

	private JTextField jTFBackup;

	private JLabel backupOrdnerLabel;

	private JButton jBMySql;

	private JTextField jTFMySql;

	private JLabel mysqlOrdnerLabel;

	private JPanel centerPanel;

	private JPanel southPanel;

	private BackupList backupList;
	/**
	 * Archive last selected in backupList; restore and delete act on it.
	 */
	File file = null;
	MainFrame frame = null;
	/**
	 * Folder listed by backupList, rebuilt from the backup text field before each reload.
	 */
	File backupRoot = null;
	File mysqlRoot = null;
	JCheckBox cbSQLDump = null;

	public ConfigPanel(MainFrame frame)
	{
		this.frame = frame;
		this.setLayout(new BorderLayout());
		jbInit();

		// The configuration is loaded on a separate thread once jbInit has created every component
		// that init() fills; init() itself fills them on the event thread.
		Thread t = new Thread()
		{
			public void run()
			{
				BackupConfig.getDefault();
				SwingUtilities.invokeLater(() -> init());
			}
		};
		t.start();
	}

	/**
	 * Paths of two characters or fewer count as unset, so their fields stay empty; the backup list
	 * is filled only when the configured folder exists.
	 */
	public void init()
	{
		BackupConfig backupConfig = BackupConfig.getDefault();
		String s = backupConfig.getMysqlPath();
		if ((s != null) && (s.length() > 2))
		{
			jTFMySql.setText(s);
			mysqlRoot = new File(s);
		}
		String b = backupConfig.getBackupPath();
		if ((b != null) && (b.length() > 2))
		{
			jTFBackup.setText(b);
			backupRoot = new File(b);
			if (backupRoot.exists())
				backupList.init(backupRoot);
		}
		jobHourSelect.select(backupConfig.getHour());
		jobWeekDaySelect.select(backupConfig.getWeekDay());
		jRTCount.setValue(backupConfig.getMax());
		cbSQLDump.setSelected(backupConfig.isSQLDump());
		write("V 01.04.16");
	}

	/**
	 * Called by BackupList whenever its selection settles; it only remembers the file.
	 */
	public void change(File file)
	{
		this.file = file;
		System.out.println("File:" + file);
	}

	/**
	 * Copies every field into BackupConfig and saves it. A failure is printed and otherwise
	 * ignored, so the window still closes after a failed save.
	 */
	public void save()
	{
		try
		{
			BackupConfig backupConfig = BackupConfig.getDefault();
			backupConfig.setBackupPath(jTFBackup.getText());
			backupConfig.setMysqlPath(jTFMySql.getText());
			backupConfig.setHour(jobHourSelect.getHour());
			backupConfig.setWeekDay(jobWeekDaySelect.getDay());
			backupConfig.setMax(jRTCount.getInt());
			backupConfig.setSQLDump(cbSQLDump.isSelected());
			backupConfig.save();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Places components at fixed pixel positions in a center panel without a layout manager, with
	 * the archive list on the west and the info panel in the south strip.
	 */
	private void jbInit()
	{
		backupList = new BackupList(this);
		// A width of 200 and a height of 0 fix the list's width, while BorderLayout stretches it
		// vertically.
		backupList.setPreferredSize(new Dimension(200, 0));
		this.add(backupList, BorderLayout.WEST);

		southPanel = new JPanel();
		southPanel.setLayout(new BorderLayout());
		southPanel.setPreferredSize(new Dimension(0, 120));
		this.add(southPanel, BorderLayout.SOUTH);

		infoPanel = new JInfoPanel();
		southPanel.add(infoPanel, BorderLayout.CENTER);

		centerPanel = new BGPanel("center");
		centerPanel.setLayout(null);
		this.add(centerPanel, BorderLayout.CENTER);

		mysqlOrdnerLabel = new JLabel();
		mysqlOrdnerLabel.setText("MySQL Ordner:");
		mysqlOrdnerLabel.setBounds(10, 10, 149, 16);
		centerPanel.add(mysqlOrdnerLabel);

		jTFMySql = new JTextField();
		jTFMySql.setBounds(10, 32, 283, 26);
		centerPanel.add(jTFMySql);

		jBMySql = new JButton();
		jBMySql.setMargin(new Insets(2, 0, 2, 0));
		jBMySql.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectMySql();
			}
		});
		jBMySql.setText("Auswahl");
		jBMySql.setBounds(299, 32, 91, 26);
		centerPanel.add(jBMySql);

		backupOrdnerLabel = new JLabel();
		backupOrdnerLabel.setText("Backup Ordner:");
		backupOrdnerLabel.setBounds(10, 64, 293, 16);
		centerPanel.add(backupOrdnerLabel);

		jTFBackup = new JTextField();
		jTFBackup.addFocusListener(new FocusAdapter()
		{
			// Leaving the backup field reloads the list, so a typed path takes effect without the
			// selection button; a folder that does not exist leaves the old list in place.
			public void focusLost(FocusEvent e)
			{
				backupRoot = new File(jTFBackup.getText());
				if (backupRoot.exists())
					backupList.init(backupRoot);
			}
		});
		jTFBackup.setBounds(10, 86, 283, 26);
		centerPanel.add(jTFBackup);

		auswahlButton = new JButton();
		auswahlButton.setMargin(new Insets(2, 0, 2, 0));
		auswahlButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectBackup();
			}
		});
		auswahlButton.setText("Auswahl");
		auswahlButton.setBounds(299, 86, 91, 26);
		centerPanel.add(auswahlButton);

		backupButton = new JButton();
		backupButton.setBounds(240, 262, 105, 26);
		centerPanel.add(backupButton);
		backupButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				backup();
			}
		});
		backupButton.setText("Backup");

		restoreButton = new JButton();
		restoreButton.setBounds(125, 262, 105, 26);
		centerPanel.add(restoreButton);
		restoreButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				restore();
			}
		});
		restoreButton.setText("Restore");

		loeschenButton = new JButton();
		loeschenButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delete();
			}
		});
		loeschenButton.setText("Löschen");
		loeschenButton.setBounds(10, 262, 105, 26);
		centerPanel.add(loeschenButton);

		jobWeekDaySelect = new JobWeekDaySelect(true);
		jobWeekDaySelect.setBounds(102, 135, 163, 26);
		centerPanel.add(jobWeekDaySelect);

		tagLabel = new JLabel();
		tagLabel.setText("Tag:");
		tagLabel.setBounds(10, 135, 66, 26);
		centerPanel.add(tagLabel);

		stundeLabel = new JLabel();
		stundeLabel.setText("Stunde:");
		stundeLabel.setBounds(10, 165, 66, 26);
		centerPanel.add(stundeLabel);

		jobHourSelect = new JobHourSelect(true);
		jobHourSelect.setBounds(102, 165, 163, 26);
		centerPanel.add(jobHourSelect);

		anzahlLabel = new JLabel();
		anzahlLabel.setText("Max. Anzahl:");
		anzahlLabel.setBounds(10, 208, 86, 26);
		centerPanel.add(anzahlLabel);

		jRTCount = new RTIntField();
		jRTCount.setBounds(102, 208, 53, 26);
		centerPanel.add(jRTCount);

		schliessenButton = new JButton();
		schliessenButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Settings are saved before the frame closes, so closing stores the current
				// fields.
				save();
				frame.close();
				frame.dispose();
			}
		});
		schliessenButton.setText("Schliessen");
		schliessenButton.setBounds(350, 262, 105, 26);
		centerPanel.add(schliessenButton);

		cbSQLDump = new JCheckBox("SQL-Dump");
		cbSQLDump.setBounds(299, 139, 104, 18);
		centerPanel.add(cbSQLDump);
	}

	/**
	 * A null or empty result leaves the field unchanged.
	 */
	public void selectMySql()
	{
		String name = Toolbox.selectDir(frame, ".");
		if ((name != null) && (name.length() > 0))
		{
			jTFMySql.setText(name);
		}
	}

	/**
	 * Unlike selectMySql, choosing a backup folder also reloads the list at once.
	 */
	public void selectBackup()
	{
		String name = Toolbox.selectDir(frame, ".");
		if ((name != null) && (name.length() > 0))
		{
			jTFBackup.setText(name);
			backupRoot = new File(jTFBackup.getText());
			if (backupRoot.exists())
				backupList.init(backupRoot);
		}
	}

	/**
	 * Needs a selected archive that still exists; otherwise nothing happens beyond clearing the
	 * info panel.
	 */
	public void restore()
	{
		infoPanel.reset();
		if ((file != null) && (file.exists()))
		{
			Object[] options =
			{ "Ja", "Nein" };
			// Option index 0 is Ja and Nein is the default button; closing the dialog returns -1,
			// which, like Nein, starts nothing.
			int answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(this), "Die Daten aus der Sicherung:\r\n" + file.getName() + "\r\nwiederherstellen?", "Restore", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);

			if (answer == 0)
			{
				// Both buttons stay disabled until the job calls ready, so no second backup or
				// restore can start in the meantime.
				backupButton.setEnabled(false);
				restoreButton.setEnabled(false);
				// An archive whose name starts with dump in any case, such as Dump_x.zip, is
				// restored by RestoreDumpJob; every other archive goes to RestoreJob.
				if (file.getName().toLowerCase().startsWith("dump"))
				{
					RestoreDumpJob job = new RestoreDumpJob(file);
					job.setListener(this);
					job.setReadyListener(this);
					job.start();
				}
				else
				{
					RestoreJob job = new RestoreJob(file);
					job.setListener(this);
					job.setReadyListener(this);
					job.start();
				}
			}
		}
	}

	public void delete()
	{
		infoPanel.reset();
		if ((file != null) && (file.exists()))
		{
			Object[] options =
			{ "Ja", "Nein" };
			int answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(this), "Die Sicherung:\r\n" + file.getName() + "\r\nlöschen?", "Löschen", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);

			if (answer == 0)
			{
				// The list is then rebuilt from the text field, so the deleted archive drops out
				// and the selection moves to the first entry.
				file.delete();
				backupRoot = new File(jTFBackup.getText());
				if (backupRoot.exists())
					backupList.init(backupRoot);
			}
		}
	}

	public void backup()
	{
		infoPanel.reset();
		// Saving first puts the current fields into BackupConfig before the job starts.
		save();
		backupButton.setEnabled(false);
		restoreButton.setEnabled(false);
		
		// The SQL-Dump box chooses StoreDumpJob over StoreJob; both report back through this
		// panel's write and ready.
		if (cbSQLDump.isSelected())
		{
			//dump
			StoreDumpJob job = new StoreDumpJob();
			job.setListener(this);
			job.setReadyListener(this);
			job.start();			
		}
		else
		{
			StoreJob job = new StoreJob();
			job.setListener(this);
			job.setReadyListener(this);
			job.start();
		}
	}

	/**
	 * Passes job progress text to the info panel; init also uses it.
	 */
	public void write(String text)
	{
		infoPanel.write(text);
	}

	/**
	 * Job completion callback: it re-enables both buttons and reloads the list, so a new archive
	 * appears and the selection returns to the first entry.
	 */
	public void ready(Object o)
	{
		backupButton.setEnabled(true);
		restoreButton.setEnabled(true);
		backupRoot = new File(jTFBackup.getText());
		if (backupRoot.exists())
			backupList.init(backupRoot);
	}
}
