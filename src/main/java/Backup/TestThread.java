/*
 * Every ten seconds opens and closes a connection to localhost on TestSocket.port. It passes true
 * to main.setService when the connection opens and false when it fails, so the flag tracks whether
 * a listener is reachable.
 */
package Backup;

import java.io.IOException;
import java.net.Socket;

public class TestThread extends Thread {

    Main main = null;
    boolean active = true;

    public TestThread(Main m) {
        this.main = m;

    }

    @Override
    public void run() {
        Socket socket = null;
        while (true) {
            // The flag is checked once per cycle, so stopIt takes effect within about ten seconds.
            if (!active) {
                return;
            }
            try {
                socket = new Socket("localhost", TestSocket.port);
                main.setService(true);
            } catch (Exception e) {
                main.setService(false);
            } finally {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopIt() {
        active = false;
    }
}
