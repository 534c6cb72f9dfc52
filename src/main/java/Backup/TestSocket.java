/*
 * Listens on the fixed port and hands each accepted connection to a new MyServer thread. The JVM
 * exits with status -1 if the port cannot be bound or accepting fails.
 */
package Backup;

import java.io.IOException;
import java.net.ServerSocket;

public class TestSocket extends Thread {
    public static final int port = 12343;

    private boolean active = true;
    ServerSocket serverSocket = null;

    public TestSocket() {
        super("TestSocket");

    }

    @Override
    public void run() {
        try{
        serverSocket = new ServerSocket(port);
        }catch (IOException e) {
            e.printStackTrace();
            System.out.println("Could not listen on port: " + port);
            System.exit(-1);
        }
        try{
            while (active) {
                new MyServer(this, serverSocket.accept()).start();
            }

            serverSocket.close();
        } catch (IOException e) {
            System.out.println("Could not listen on port: " + port);
            System.exit(-1);
        }
    }

    /**
     * active is tested only after accept returns, so the loop ends after the next connection.
     */
    public void stopIt() {
        this.active = false;
    }
}
