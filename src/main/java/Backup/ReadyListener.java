/*
 * Callback a finished job calls with itself as the argument.
 */
package Backup;

public interface ReadyListener {
	public void ready(Object o);
}
