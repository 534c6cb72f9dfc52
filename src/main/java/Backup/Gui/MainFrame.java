/*
 * The settings window that holds a ConfigPanel. Run on its own, it exits the program when closed;
 * opened with a Main, it only disposes itself. In both cases closing saves the configuration, and
 * with a Main the program is also restarted.
 */
package Backup.Gui;

import Backup.Main;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class MainFrame extends JFrame {
  private static final long serialVersionUID = -5572925777122960821L;
  ConfigPanel configPanel = null;
  Main main = null;

  public static void main(String[] args) {
    try {
      MainFrame frame = new MainFrame();
      frame.setVisible(true);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public MainFrame() {
    setTitle("Einstellungen");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        close();
      }
    });
    setBounds(100, 100, 700, 505);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    configPanel = new ConfigPanel(this);
    getContentPane().add(configPanel, BorderLayout.CENTER);
  }

  public MainFrame(Main m) {
    main = m;
    setTitle("Einstellungen");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        close();
      }
    });
    setBounds(100, 100, 680, 505);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    configPanel = new ConfigPanel(this);
    getContentPane().add(configPanel, BorderLayout.CENTER);
  }
  public void close(){
    // windowClosing runs this before the default close action, so the settings are saved before
    // the frame goes away, and dispose then saves them once more.
    configPanel.save();
    if (main != null){
      main.restart();
    }
  }
  public void dispose(){
    super.dispose();
    configPanel.save();
  }
}
