/*
 * Stops the mybackup Windows service on a background thread and sets its start type to on-demand.
 * For administrators only, it then runs wrapper -r on wrapperservice.conf. Each command's output
 * goes to a ServiceFrame, or to standard output when no frame is given. Finally it writes a done
 * marker, waits two seconds and closes the frame through ready.
 */
package Backup.Gui.Service;

import java.io.IOException;
import java.io.InputStream;

public class StopServiceThread extends Thread {

	ServiceFrame listener = null;
	
	public StopServiceThread() {}
	
	public StopServiceThread(ServiceFrame listener) {
		this.listener = listener;
	}

	public void run() {
		try {
			
			exec("net stop mybackup");
			exec("sc config mybackup start=demand");
			
			if(ServiceCheck.isAdmin()) {
				exec("wrapper -r wrapperservice.conf");
			}
			
			write(this, "\nFERTIG");
			sleep(2000);
			listener.ready();
			
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void exec(String cmd) throws IOException, InterruptedException {

		InputStream inputStream = null;
		InputStream errorStream = null;

		// The command is split on whitespace, so arguments must not contain spaces.
		// Error output comes in the same stream, so neither pipe can fill up unread.
		Process p = new ProcessBuilder(cmd.split("\\s+")).redirectErrorStream(true).start();

		errorStream = p.getErrorStream();
		inputStream = p.getInputStream();

		
		final int BUFFER = 1028;
		int x = 0;
		int y = 0;
		byte[] eData = new byte[BUFFER];
		byte[] tData = new byte[BUFFER];
		// x stays -1 because the merged error stream is empty; the loop ends when standard output
		// reaches its end, after which waitFor collects the exit.
		while (((x = errorStream.read(eData, 0, BUFFER)) > -1) || ((y = inputStream.read(tData, 0, BUFFER)) > -1)) {
			if(x > 0)
				write(this, new String(eData, 0, x));
			if(y > 0)
				write(this, new String(tData, 0, y));
		}
		inputStream.close();
		errorStream.close();
		p.getOutputStream().close();
		p.waitFor();

	}
	
	public void write(Object source, String text) {
		if(listener == null) {
			System.out.println(text);
		}else {
			listener.write(text);
		}
	}
	
	
}
