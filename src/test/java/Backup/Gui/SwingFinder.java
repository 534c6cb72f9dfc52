/*
 * Walks the component tree depth-first to collect every component of a type, picks the first
 * button with exactly the given text, polls the open windows for a showing JDialog, and polls any
 * condition every 100 ms for up to two minutes before failing the test.
 */
package Backup.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Finds components and dialogs in the open windows, for the GUI tests.
 */
public class SwingFinder {

	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				list.add(type.cast(c));
			// Every container is searched as well, so a match that holds other matches adds them
			// too.
			if (c instanceof Container)
				list.addAll(all((Container) c, type));
		}
		return list;
	}

	public static AbstractButton button(Container root, String text) {
		return button(root, JButton.class, text);
	}

	public static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
		for (T b : all(root, type))
			if (text.equals(b.getText()))
				return b;
		// An AssertionError makes a missing button fail the test.
		throw new AssertionError("no button " + text);
	}

	public static JDialog dialog() {
		waitFor(() -> openDialog() != null);
		return openDialog();
	}

	static JDialog openDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return (JDialog) w;
		return null;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
