package elm327;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an ELM327 OBD adapter, for tests only; no real adapter or car is behind it.
 * Each request (up to '\r') is answered and followed by the '>' prompt:
 * a request found in the table (command without spaces, upper case -> answer text) gets its
 * answer; other AT commands answer "OK" ("ELM327 v1.5" for ATZ and ATI); other service requests
 * answer "NO DATA". startTcp listens on 127.0.0.1 (the Wi-Fi adapter), serve talks over a stream
 * pair (the Bluetooth socket under Robolectric). The table is read at each request.
 */
public class Elm327Stub {

    private final Map<String, String> table;
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private ServerSocket server;

    public Elm327Stub(Map<String, String> table) {
        this.table = table;
    }

    /** Listens on 127.0.0.1 and returns the port; each connection is served. */
    public int startTcp() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        serve(socket.getInputStream(), socket.getOutputStream());
                    }
                } catch (IOException closed) {
                }
            }
        });
        return server.getLocalPort();
    }

    /** Answers the requests read from fromApp on toApp, on its own thread. */
    public void serve(final InputStream fromApp, final OutputStream toApp) {
        start(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder line = new StringBuilder();
                    int c;
                    while ((c = fromApp.read()) > -1) {
                        if (c != '\r') {
                            line.append((char) c);
                            continue;
                        }
                        String request = line.toString().replaceAll("\\s", "").toUpperCase();
                        line.setLength(0);
                        if (request.isEmpty()) {
                            continue;
                        }
                        received.add(request);
                        toApp.write((answer(request) + "\r\r>").getBytes());
                        toApp.flush();
                    }
                } catch (IOException closed) {
                }
            }
        });
    }

    /** The requests received so far, without spaces, upper case. */
    public List<String> received() {
        return received;
    }

    public void close() throws IOException {
        if (server != null) {
            server.close();
        }
    }

    private String answer(String request) {
        if (table.containsKey(request)) {
            return table.get(request);
        }
        if (request.equals("ATZ") || request.equals("ATI")) {
            return "ELM327 v1.5";
        }
        // AT commands change nothing here, so replies never echo the request or carry headers, and
        // an unknown AT command gets OK. An ELM327 echoes until ATE0, adds headers after ATH1 and
        // answers "?" to a command it does not know.
        return request.startsWith("AT") ? "OK" : "NO DATA";
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "elm327-stub");
        thread.setDaemon(true);
        thread.start();
    }
}
