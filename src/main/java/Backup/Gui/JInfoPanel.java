/*
 * A read-only log panel. write appends text to a non-editable text area under a small "Info:"
 * label, and a background thread later scrolls to the end and trims the text on the event thread.
 * The log can be copied or cleared from a right-click menu. After a left click gives the panel
 * focus, the C and F keys do the same. Both paths end in copyToClipboard and reset. Loss of
 * clipboard ownership is ignored.
 */
package Backup.Gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;

public class JInfoPanel extends JPanel implements ClipboardOwner, ActionListener, KeyListener {
  private JLabel infoLabel;
  private JTextArea jTA;
  private JScrollPane scrollPane;
  JPopupMenu popUpMenu = null;

  public JInfoPanel() {
    // jbInit must run before initPopup, because initPopup attaches the menu and the mouse listener
    // to jTA, which is null until jbInit builds it.
    jbInit();
    addKeyListener(this);
    initPopup();
  }
  private void jbInit() {
    this.setLayout(new BorderLayout());
    scrollPane = new JScrollPane();
    scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    add(scrollPane);
    jTA = new JTextArea();
    // The area is disabled so it takes no input, and the disabled text colour keeps the text black
    // instead of greyed.
    jTA.setDisabledTextColor(Color.black);
    jTA.setForeground(Color.black);
    jTA.setEditable(false);
    jTA.setEnabled(false);
    scrollPane.setViewportView(jTA);
    infoLabel = new JLabel();
    infoLabel.setFont(new Font("", Font.PLAIN, 10));
    infoLabel.setText("Info:");
    add(infoLabel, BorderLayout.NORTH);
  }
  public void lostOwnership( Clipboard c, Transferable t ){}
  public void reset(){
    jTA.setText("");
  }

  public void write(String text) {
    invalidate();
    try {
      // Inserting at the current document length always puts new text after what is already there;
      // a BadLocationException is only printed.
      jTA.getDocument().insertString(jTA.getDocument().getLength(), text, null);
    }
    catch (BadLocationException ex) {
      ex.printStackTrace();
    }
    // After 200 ms this moves the caret to the end and trims the log, on the event thread, so
    // that no two trims and no trim and caret move overlap.
    Thread t = new Thread(){
      public void run(){
        try{
          sleep(200);
          SwingUtilities.invokeLater(() -> {
            jTA.invalidate();
            jTA.setCaretPosition(jTA.getDocument().getLength());
            // drop the oldest text once the log gets too long
            if (jTA.getText().length() > 50000){
              // Removes the first 40000 characters in one step, so text that a job appends
              // meanwhile stays. For example, 52000 characters shrink to the last 12000.
              jTA.replaceRange("", 0, 40000);
            }
            jTA.validate();
          });
        }
        catch( InterruptedException e ){}
      }
    };
    t.setPriority(Thread.MAX_PRIORITY);
    // Each call starts its own thread, so a burst of writes queues one delayed scroll-and-trim
    // task per write.
    t.start();
    validate();
  }

  public void copyToClipboard(){
    Clipboard c = this.getToolkit().getSystemClipboard();
    String text = jTA.getSelectedText();
    // With no selection the whole log is copied, and an empty log puts an empty string on the
    // clipboard.
    if (text == null || text.length() == 0){
      text = jTA.getText();
    }
    StringSelection s = new StringSelection(text);
    // Passing this as owner means lostOwnership is called when another program takes the
    // clipboard, and it does nothing.
    c.setContents(s, this);
  }

  public void initPopup(){
    popUpMenu = new JPopupMenu();
    JMenuItem m1 = new JMenuItem("Kopieren");
    m1.setActionCommand("copy");
    m1.addActionListener(this);
    JMenuItem m2 = new JMenuItem("L\u00f6schen");
    m2.addActionListener(this);
    m2.setActionCommand("delete");
    popUpMenu.add(m1);
    popUpMenu.add(m2);
    jTA.add(popUpMenu);
    jTA.addMouseListener(new MouseAdapter(){
        public void mousePressed(MouseEvent e){
          // The right button opens the copy/delete menu at the click point inside the text area.
          if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK ){
            popUpMenu.show((Component)e.getSource(), e.getX(), e.getY());
          }
          // The left button gives the panel the focus for the C and F keys.
          else if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK ){
            requestFocusInWindow();
          }
        }
     });
  }
  public void keyPressed(KeyEvent e) {
    // Only the key code is checked, so C or F act with or without modifiers; Ctrl+C copies as
    // well.
    if (e.getKeyCode() == KeyEvent.VK_C){
      copyToClipboard();
    }
    else if (e.getKeyCode() == KeyEvent.VK_F){
      reset();
    }
  }
  public void keyReleased(KeyEvent e) {
  }
  public void keyTyped(KeyEvent e) {
  }
  public void actionPerformed(ActionEvent e) {
    String s = e.getActionCommand();
    // The commands come from the two popup items set up in initPopup.
    if (s.equals("copy")){
      copyToClipboard();
    }
    else if (s.equals("delete")){
      reset();
    }
  }
}
