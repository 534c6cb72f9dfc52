/*
 * Writes two lines into a JInfoPanel, then checks its popup menu: Kopieren puts the whole text on
 * the system clipboard and the second item empties it. The panel is then shown in a frame and
 * driven with Robot, where after a left click C copies and F clears.
 */
package Backup.Gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** The info panel's menu and keys copy and clear the log. */
class JInfoPanelTest {

	@Test
	void menuAndKeysCopyAndClear() throws Exception {
		JInfoPanel panel = new JInfoPanel();
		JTextArea text = SwingFinder.all(panel, JTextArea.class).get(0);
		panel.write("START\r\n");
		panel.write("FERTIG");
		assertEquals("START\r\nFERTIG", text.getText());

		SwingFinder.button(panel.popUpMenu, JMenuItem.class, "Kopieren").doClick();
		assertEquals("START\r\nFERTIG", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		SwingFinder.button(panel.popUpMenu, JMenuItem.class, "L\u00f6schen").doClick();
		assertEquals("", text.getText());

		// a user clicks into the shown panel with the left button, then presses C and F
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setBounds(100, 100, 400, 200);
		frame.setVisible(true);
		SwingFinder.waitFor(text::isShowing);
		panel.write("neu");
		// Seeding the clipboard with other text shows that the C key put "neu" there, not the
		// earlier menu copy.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("alt"), null);
		Robot robot = new Robot();
		// A 50 ms pause after each Robot event gives the native input time to arrive.
		robot.setAutoDelay(50);
		robot.waitForIdle();
		Point p = text.getLocationOnScreen();
		robot.mouseMove(p.x + 20, p.y + 20);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.keyPress(KeyEvent.VK_C);
		robot.keyRelease(KeyEvent.VK_C);
		// waitForIdle lets the key events reach the panel before the clipboard and the text are
		// read.
		robot.waitForIdle();
		assertEquals("neu", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		robot.keyPress(KeyEvent.VK_F);
		robot.keyRelease(KeyEvent.VK_F);
		robot.waitForIdle();
		assertEquals("", text.getText());
		frame.dispose();
	}
}
