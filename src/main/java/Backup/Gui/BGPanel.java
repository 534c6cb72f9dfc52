package Backup.Gui;

import Backup.Loader;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel that paints img/<name>.jpg, stretched to its size, behind its children.
 */
public class BGPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  Image image = null;

  public BGPanel(String name) {
    image = Loader.getDefault().loadJPGImage(name);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (image != null) {
      g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
    }
  }
}
