/*
 * A Swing window that shows console output while a service is started or stopped. The constructor
 * builds the layout, shows a waiting message and starts a StartServiceThread or a
 * StopServiceThread. That thread feeds text in through write and finally calls ready, which
 * disposes the window.
 */
package Backup.Gui.Service;

import Backup.Main;
import Backup.WriteListener;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class ServiceFrame extends JFrame implements WriteListener {
	
	private static final long serialVersionUID = 1L;

	JScrollPane jScrollPane1 = new JScrollPane();
	JTextArea jTAText = new JTextArea();
	Main main = null;

	public ServiceFrame(Main main, boolean start) {
		
		try {
			this.main = main;
			
			jbInit();
			
			write("Bitte warten\n");
			
			if(start) {
				StartServiceThread s = new StartServiceThread(this);
				s.start();
			}else {
				StopServiceThread s = new StopServiceThread(this);
				s.start();
			}
			
			
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		
		this.getContentPane().setLayout(new BorderLayout());
		
		jScrollPane1.getViewport().add(jTAText);
		this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
	}

	public void ready() {
		dispose();
	}
	
	@Override
	public void write(String s) {
		try {
			// Appends at the end of the document; a failed insert is only printed.
			jTAText.getDocument().insertString(jTAText.getDocument().getLength(), s, null);
		}catch(BadLocationException ex){
			ex.printStackTrace();
		}
		
		// A helper thread waits one second and then queues a second refresh on the event thread,
		// so the view is scrolled again after the text area has had time to grow.
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(1000);
				}catch(InterruptedException e){
					
				}
				SwingUtilities.invokeLater(() -> refreshPanel());
			}
		};
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		
		// The scroll pane is only touched on the event thread.
		SwingUtilities.invokeLater(() -> refreshPanel());
		
	}
	
	public void refreshPanel() {
		jScrollPane1.invalidate();
		
		// The scroll-bar model clamps values above its maximum, so this pushes the view toward the
		// bottom before the view rectangle is read.
		jScrollPane1.getVerticalScrollBar().setValue(1000);
		Rectangle rect = jScrollPane1.getViewport().getViewRect();
		// Example: a view at y 0 with height 200 gives delta 200; with a text area 1500 high, rect
		// becomes height 1500 and y 1300.
		int delta = rect.height - rect.y;
		rect.height = jTAText.getHeight();
		rect.y = rect.height - delta;
		
		try {
			jScrollPane1.scrollRectToVisible(rect);
			jTAText.scrollRectToVisible(rect);
		}catch (Exception e) {
			e.printStackTrace();
			update(getGraphics());
			jTAText.update(jTAText.getGraphics());
		}
		
		jScrollPane1.validate();
	}	
}
