/*
 * A combo box for choosing one week day or every day. init fills seven entries with the full day
 * names in the default locale, each with its Calendar day number. getDay and select convert
 * between the combo index and those numbers, with index 0 and -1 standing for every day. The
 * no-argument constructor leaves the combo empty.
 */
package Backup.Gui;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JComboBox;

public class JobWeekDaySelect extends JComboBox {
  private static final long serialVersionUID = -843060135856716849L;
  String[][] days = new String[7][2];

  public JobWeekDaySelect(boolean noDesigner) {
    init();
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JobWeekDaySelect() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void init(){
    Calendar c = Calendar.getInstance();
    // Moving to the Sunday of the current week makes the loop yield Sunday to Saturday with day
    // numbers 1 to 7.
    c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEEEEEEEE");
    // Index 0 is the every-day entry, so combo index i maps to days[i-1].
    this.addItem("Jeden Tag");
    for (String[] element: days){
      element[0] = simpleDateFormat.format(c.getTime());
      element[1] = ""+c.get(Calendar.DAY_OF_WEEK);
      this.addItem(element[0]);
      c.add(Calendar.DAY_OF_WEEK, 1);
    }
    this.setSelectedIndex(0);
  }
  public String getText(){
    String ret = null;
    int i = getSelectedIndex();
    if (i >= 0){
      // index 0 is the "every day" entry, the week days follow it
      ret = String.valueOf(getItemAt(i));
    }
    return ret;
  }

  public int getDay(){
    int ret = -1;
    int i = getSelectedIndex();
    if (i >= 1){
      // For example, index 3 reads days[2], which is Tuesday, and returns 3.
      ret = Integer.valueOf(days[i-1][1]).intValue();
    }
    return ret;
  }

  public void select(int day){
    String p = Integer.toString(day);
    this.setSelectedIndex(0);
    // A day number with no match leaves the every-day entry selected.
    for(int i = 0; i < days.length; i++){
      if (days[i][1].equalsIgnoreCase(p)){
        this.setSelectedIndex(i+1);
      }
    }
  }

  private void jbInit() throws Exception {
  }
}
