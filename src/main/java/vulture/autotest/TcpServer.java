package vulture.autotest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The autotest's command server on the loopback address: every line a client sends is a command
 * for the worker, and the reply goes back on the same connection (TcpLinkHandler), one line each.
 */
class TcpServer extends Thread {
    static final Logger logger = Logger.getLogger(TcpServer.class.getName());

    private final AutoTestWorker worker;
    private final ServerSocket serverSocket;
    private final List<Link> links = new CopyOnWriteArrayList<Link>();

    TcpServer(AutoTestWorker worker, int port) throws IOException {
        super("AutoTestTcpServer");
        this.worker = worker;
        this.serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        logger.info("AutoTest tcp server on port " + serverSocket.getLocalPort());
    }

    @Override
    public void run() {
        try {
            while (true) {
                Link link = new Link(serverSocket.accept());
                links.add(link);
                worker.onLinkOpened(link);
                link.start();
            }
        } catch (IOException e) {
            logger.info("AutoTest tcp server closed: " + e);
        }
    }

    void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        for (Link link : links) {
            link.close();
        }
    }

    /** One client connection, known by the client's port. */
    class Link extends Thread {
        final Socket socket;
        final int port;
        volatile boolean failed = false;
        TcpLinkHandler handler;

        Link(Socket socket) {
            super("AutoTestTcpLink");
            this.socket = socket;
            this.port = socket.getPort();
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        worker.postCommand(line, port);
                    }
                }
            } catch (IOException e) {
                logger.info("AutoTest tcp link " + port + " ended: " + e);
            }
            links.remove(this);
            worker.onLinkClosed(this);
            close();
        }

        void onSent() {
            logger.info("AutoTest reply sent on tcp link " + port);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
