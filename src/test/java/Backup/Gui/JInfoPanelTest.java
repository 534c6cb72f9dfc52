package Backup.Gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** J12: the info panel's menu and keys copy and clear the log. */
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

		panel.write("neu");
		panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'));
		assertEquals("neu", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		panel.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F, 'f'));
		assertEquals("", text.getText());
	}
}
