/*
 * Passes focus-lost events to its RTIntField's this_focusLost, which normalizes and range-checks
 * the text.
 */
package Backup.Gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RTIntField_this_focusAdapter extends FocusAdapter {
  private RTIntField adaptee;
  RTIntField_this_focusAdapter(RTIntField adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.this_focusLost(e);
  }
}
