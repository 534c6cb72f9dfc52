/*
 * A text field for whole numbers. On focus loss it strips every character except digits and signs,
 * then parses the rest. When a range is set, a value outside it is reported in a dialog and the
 * field takes the focus back after a short delay. getInt and getNormalizedText both rewrite the
 * field's text.
 */
package Backup.Gui;

import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class RTIntField extends JTextField {
  private static final long serialVersionUID = 934309478956938723L;

  public RTIntField() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  int min = 0;
  int max = 0;
  public RTIntField(int min, int max) {
    this();
    this.min = min;
    this.max = max;
  }

  public void this_focusLost(FocusEvent e) {
    getNormalizedText();
    // a range of 0..0 means no range check
    if (min != 0 || max != 0){
      // An entry that cannot be parsed shows its own error and counts as 0 here, so a range that
      // excludes 0 then brings a second message.
      int p = getInt();
      if (p < min || p > max){
        JOptionPane.showMessageDialog(this, "Wert nur von "+min+"-"+max+".",
                                      "Fehler", JOptionPane.ERROR_MESSAGE);
        myRequestFocus();
      }
    }
  }

  /**
   * Focus is requested after 100 ms, not inside the focus-lost handler, on the event thread.
   */
  public void myRequestFocus(){
    Thread t = new Thread(){
      public void run(){
        try {
          sleep(100);
        }
        catch (InterruptedException e) {
        }
        // Even when the sleep is interrupted, the focus request is still queued.
        SwingUtilities.invokeLater(() -> requestFocus());
      }
    };
    t.start();
  }

  public void setValue(int value){
    setText("" + value);
  }
  public int getInt(){
    String s = getNormalizedText();
    int d = 0;
    if (s == null || s.equals("")){
      // An empty field gives 0 without any message.
      return 0;
    }
    try {
      d = Integer.parseInt(s);
    }
    catch (NumberFormatException ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, "Kein ganzzahliger Wert!",
                                    "Fehler", JOptionPane.ERROR_MESSAGE);
      myRequestFocus();
      d = 0;
    }
    return d;
  }

  public String getNormalizedText(){
    String s = "", t = getText().trim();
    // Digits, '-' and '+' are kept in their order, so " 12 px" becomes "12", while "1-2" passes
    // through and later fails to parse.
    for( int i = 0; i < t.length(); i++ ){
      if (Character.isDigit(t.charAt(i))){
        s += t.charAt(i);
      }
      else if (t.charAt(i) == '-'){
        s += t.charAt(i);
      }
      else if (t.charAt(i) == '+'){
        s += t.charAt(i);
      }
    }
    if (s.trim().length() == 0){
      setText("");
    }
    else {
      setText(s);
    }
    return s;
  }
  private void jbInit() throws Exception {
    this.addFocusListener(new RTIntField_this_focusAdapter(this));
  }

  public static void main(String[] args) {
    new RTIntField(0, 10);
  }
}
