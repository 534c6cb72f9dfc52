/*
 * Serves one accepted socket on its own thread: run sends the line "220 " with CRLF, flushes it
 * and closes the streams and the socket without reading anything from the client.
 */
package Backup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

public class MyServer extends Thread {
	private Socket socket = null;
	private TestSocket testSocket=null;
	
	public MyServer(TestSocket testSocket,Socket socket) {
		super("MyServer");
		this.testSocket=testSocket;
		this.socket = socket;
		
	}

	public void run() {
		BufferedReader in = null;
		PrintWriter out = null;
		
		try {
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream());
			out.print("220 \r\n");
			out.flush();
		} catch (SocketException se) {
			se.printStackTrace();
			System.err.println("MyServer: " + se.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
				socket.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
