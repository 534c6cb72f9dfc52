/*
 * Runs JobMain as a service under the Java Service Wrapper: main hands this listener to
 * WrapperManager, which then calls start, stop and controlEvent.
 */
package Backup;

import org.tanukisoftware.wrapper.WrapperListener;
import org.tanukisoftware.wrapper.WrapperManager;

public class MainService implements WrapperListener {

	JobMain app = null;

	private MainService() {

	}

	@Override
	public Integer start(String[] args) {
		// Returning null tells the wrapper the start worked; 3322 is returned as the exit code
		// when JobMain.start throws.
		Integer ret = null;
		app = new JobMain(args);
		try {
			app.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = new Integer(3322);
		}
		return ret;
	}

	@Override
	public int stop(int exitCode) {
		app.stopService();
		return exitCode;
	}

	@Override
	public void controlEvent(int event) {
		if ((!WrapperManager.isControlledByNativeWrapper()) && (event == WrapperManager.WRAPPER_CTRL_C_EVENT || event == WrapperManager.WRAPPER_CTRL_CLOSE_EVENT || event == WrapperManager.WRAPPER_CTRL_SHUTDOWN_EVENT)) {
			WrapperManager.stop(0);
		}
	}

	public static void main(String[] args) {
		WrapperManager.start(new MainService(), args);
	}
}
