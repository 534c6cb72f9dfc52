package Backup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * One thread per accepted connection. It sends the greeting line, and the finally block then
 * closes the socket.
 */
public class MyServer extends Thread {
	private Socket socket = null;
	private TestSocket mailSocket=null;
	
	public MyServer(TestSocket mailSocket,Socket socket) {
		super("MyServer");
		this.mailSocket=mailSocket;
		this.socket = socket;
		
	}

	public void run() {
		BufferedReader in = null;
		PrintWriter out = null;
		
		try {
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			InetSocketAddress ia = (InetSocketAddress) socket.getRemoteSocketAddress();
			{
				String from=new String();
				char[] buf = new char[4000];
				int length = 0;
				boolean ok=true;
				int toRead=1;
				String mailFrom=null;
				String target=null;

				out = new PrintWriter(socket.getOutputStream());
				// The greeting ends with CRLF and is flushed right away, so the client receives it
				// before the socket closes.
				out.print("220 \r\n");
				out.flush();

				
			}
		} catch (SocketException se) {
			se.printStackTrace();
			System.err.println("MyServer: " + se.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer, reader and socket are closed in that order, with the socket last.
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
