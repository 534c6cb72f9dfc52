/*
 * A combo box for choosing an hour of the day. The boolean constructor fills items 0 to 23, and
 * each item's index equals its hour. The no-argument constructor shows only a placeholder item and
 * leaves the table unfilled.
 */
package Backup.Gui;

import javax.swing.JComboBox;

public class JobHourSelect extends JComboBox {
  private static final long serialVersionUID = -2939979846133808920L;
  String[][] hours = new String[24][2];

  public JobHourSelect() {
    super();
    this.addItem("Stundenauswahl");
  }

  public JobHourSelect(boolean noDesigner){
    init();
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void init(){
    for (int i = 0; i < hours.length; i++){
      hours[i][0] = Integer.toString(i);
      hours[i][1] = Integer.toString(i);
      this.addItem(hours[i][0]);
    }
    this.setSelectedIndex(0);
  }
  public String getText(){
    String ret = null;
    int i = getSelectedIndex();
    if (i >= 0){
      ret = hours[i][0];
    }
    return ret;
  }
  public int getHour(){
    int ret = 1;
    int i = getSelectedIndex();
    if (i >= 0){
      // For example, index 13 holds "13" and returns 13; with no selection the default 1 is
      // returned.
      ret = Integer.valueOf(hours[i][1]).intValue();
    }
    return ret;
  }

  public void select(int hour){
    String p = Integer.toString(hour);
    // An hour outside 0..23 matches no entry and leaves index 0 selected.
    this.setSelectedIndex(0);
    for(int i = 0; i < hours.length; i++){
      if (hours[i][1].equalsIgnoreCase(p)){
        this.setSelectedIndex(i);
      }
    }
  }

  private void jbInit() throws Exception {
  }
}
