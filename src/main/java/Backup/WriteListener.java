/*
 * Callback taking output one line of text at a time.
 */
package Backup;

public interface WriteListener {
  public void write(String line);
}
