/*
 * Opens the real MainFrame on a temp settings file and a backup folder holding two zips and a text
 * file, then drives the settings panel through SwingFinder. The tests cover the shown values and
 * saving on Schliessen, the folder chooser, the whole-number check on Max, how the backup list's
 * selection sets the panel's file, and deleting a backup after confirmation, plus loading Loader
 * from a path with a space. Buttons that open a modal dialog are clicked on a separate thread,
 * because the click blocks until the dialog closes while the test thread finds and answers it.
 */
package Backup.Gui;

import static Backup.Gui.SwingFinder.*;
import static org.junit.jupiter.api.Assertions.*;

import Backup.Loader;
import Backup.Toolbox;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings window, its backup list and the deleting of a backup. */
class ConfigPanelTest {
	@TempDir
	Path tmp;
	File settings = new File(Toolbox.getWorkPath(), "initbackup.txt");
	MainFrame frame;
	ConfigPanel panel;

	@BeforeEach
	void open() throws Exception {
		Files.createDirectories(tmp.resolve("backup"));
		for (String name : new String[] { "a.zip", "b.txt", "c.zip" })
			Files.createFile(tmp.resolve("backup").resolve(name));
		Files.writeString(settings.toPath(), "MysqlPath=" + tmp.resolve("mysql") + "\nBackupPath=" + tmp.resolve("backup")
				+ "\nWeekDay=3\nMax=7\nHour=4\nSQLDump=true\n");
		// A random earlier modification time makes the file differ from any the config saw before,
		// so it is read again for this test.
		settings.setLastModified(System.currentTimeMillis() - (long) (Math.random() * 1e9));
		frame = new MainFrame();
		frame.setVisible(true);
		panel = frame.configPanel;
		// The Max field showing 7 means the panel has loaded the settings, which can happen after
		// the frame is shown.
		waitFor(() -> "7".equals(all(panel, RTIntField.class).get(0).getText()));
	}

	@AfterEach
	void close() {
		frame.dispose();
	}

	/**
	 * Text fields come in tree order: index 0 is the MySQL path, 1 the backup path and 2 Max, as
	 * the assertions below use them.
	 */
	JTextField field(int i) {
		return all(panel, JTextField.class).get(i);
	}

	@Test
	void showsAndSavesTheSettings() throws Exception {
		assertEquals(tmp.resolve("mysql").toString(), field(0).getText());
		assertEquals(tmp.resolve("backup").toString(), field(1).getText());
		assertEquals(3, all(panel, JobWeekDaySelect.class).get(0).getDay());
		assertEquals(4, all(panel, JobHourSelect.class).get(0).getHour());
		assertTrue(all(panel, JCheckBox.class).get(0).isSelected());

		field(0).setText(tmp.resolve("other").toString());
		all(panel, JobWeekDaySelect.class).get(0).select(5);
		all(panel, JobHourSelect.class).get(0).select(22);
		field(2).setText("9");
		all(panel, JCheckBox.class).get(0).setSelected(false);
		button(panel, "Schliessen").doClick();

		String saved = Files.readString(settings.toPath());
		// Saved lines end in CRLF, and the keys follow in the order WeekDay, Max, Hour, SQLDump;
		// Schliessen also disposes the frame.
		assertTrue(saved.contains("MysqlPath=" + tmp.resolve("other") + "\r\n"), saved);
		assertTrue(saved.contains("WeekDay=5\r\nMax=9\r\nHour=22\r\nSQLDump=false"), saved);
		assertFalse(frame.isDisplayable());
	}

	@Test
	void theLoaderFindsItsFolderWhenItsNameHasASpace() throws Exception {
		Path classes = Files.createDirectories(tmp.resolve("My Backup/classes/Backup"));
		Files.copy(Path.of(Loader.class.getResource("Loader.class").toURI()), classes.resolve("Loader.class"));
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		// A null parent keeps the test's class path out, so Loader comes only from the copied
		// folder and must work out its path from there.
		try (URLClassLoader installed = new URLClassLoader(new URL[] { classes.getParent().toUri().toURL() }, null)) {
			Class<?> loader = installed.loadClass("Backup.Loader");
			Object l = loader.getMethod("getDefault").invoke(null);
			assertEquals(tmp.resolve("My Backup").toString(), loader.getMethod("getPath").invoke(l));
			assertNotNull(loader.getMethod("load", String.class).invoke(l, "Backup.Toolbox"));
		} finally {
			// Put back in case the loaded Loader changed the thread's context class loader.
			Thread.currentThread().setContextClassLoader(context);
		}
	}

	@Test
	void auswahlSetsTheBackupFolderAndListsIt() throws Exception {
		Path other = Files.createDirectories(tmp.resolve("other"));
		Files.createFile(other.resolve("x.zip"));
		// the second "Auswahl" belongs to the backup folder
		new Thread(() -> all(panel, JButton.class).stream().filter(b -> b.getText().equals("Auswahl")).skip(1).findFirst().get().doClick()).start();
		JFileChooser chooser = all(dialog(), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(other.toFile());
			chooser.approveSelection();
		});
		waitFor(() -> other.toString().equals(field(1).getText()));
		waitFor(() -> all(panel, BackupList.class).get(0).getModel().getSize() == 1);
	}

	@Test
	void maxRefusesTextThatIsNoWholeNumber() throws Exception {
		RTIntField max = all(panel, RTIntField.class).get(0);
		max.setText("1-2");
		int[] result = { -1 };
		Thread t = new Thread(() -> result[0] = max.getInt());
		t.start();
		JOptionPane pane = all(dialog(), JOptionPane.class).get(0);
		assertEquals("Kein ganzzahliger Wert!", pane.getMessage());
		dialog().dispose();
		t.join();
		// Once the error dialog is closed, getInt gives 0 for the refused text, and a valid value
		// is then put back.
		assertEquals(0, result[0]);
		max.setText("5");
	}

	@Test
	void listsTheZipsAndDeletesTheSelectedOne() throws Exception {
		BackupList list = all(panel, BackupList.class).get(0);
		// Only the two .zip files are listed, and the list fills in after the panel opens, hence
		// the wait.
		waitFor(() -> list.getModel().getSize() == 2);
		List<File> zips = List.copyOf(list.files);
		assertFalse(zips.contains(tmp.resolve("backup/b.txt").toFile()));
		assertEquals(zips.get(0), panel.file);

		// a key or the program changes the selection in one step
		list.setSelectedIndex(1);
		assertEquals(zips.get(1), panel.file);
		// a mouse click: the selection is changed while it is adjusting
		list.setValueIsAdjusting(true);
		list.setSelectedIndex(0);
		list.setValueIsAdjusting(false);
		assertEquals(zips.get(0), panel.file);

		new Thread(() -> button(panel, "Löschen").doClick()).start();
		button(dialog(), "Ja").doClick();
		waitFor(() -> !zips.get(0).exists());
		waitFor(() -> list.getModel().getSize() == 1);
		assertTrue(zips.get(1).exists());
	}
}
