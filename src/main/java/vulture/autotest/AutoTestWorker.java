package vulture.autotest;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import vulture.api.CallService;
import vulture.api.config.CallConfig;
import vulture.autotest.handler.CmdHandlerFactory;
import vulture.autotest.handler.CommandHandler;
import vulture.autotest.request.DeviceIdRequest;
import vulture.autotest.request.Request;
import vulture.autotest.request.SignInRequest;

/**
 * Runs the automation commands one at a time on its own thread. A command is a line
 * "name key=value ...", where name is the AutoTestCommand without underscores in lower case
 * (placecall deviceid=..., signin address=... username=... password=..., hangup, ...). It comes
 * from the push socket (category 201) or, with TCP enabled, from a client of the TcpServer on the
 * loopback port of the settings. The handler's reply ("name result") goes back the way the command
 * came: port 0 is the push socket, any other port the TCP link of that client port. Commands that
 * arrive while the run is not enabled are dropped.
 */
class AutoTestWorker extends HandlerThread {
    static final int PUSH_PORT = 0;

    private static final Logger logger = Logger.getLogger(AutoTestWorker.class.getName());

    private static final int WHAT_COMMAND = 1;
    private static final int WHAT_LINK_OPENED = 2;
    private static final int WHAT_LINK_CLOSED = 3;

    private final Context context;
    private final CallService service;
    private final boolean enableTcp;
    private volatile boolean enabled = false;
    private volatile TcpServer tcpServer = null;
    private Handler commandHandler;
    private Handler replyHandler;
    private final Map<Integer, TcpServer.Link> links = new HashMap<Integer, TcpServer.Link>();

    AutoTestWorker(Context context, CallService service, boolean enableTcp) {
        super("AutoTestWorker");
        this.context = context;
        this.service = service;
        this.enableTcp = enableTcp;
    }

    @Override
    protected void onLooperPrepared() {
        if (enableTcp) {
            try {
                TcpServer server = new TcpServer(this, new CallConfig(context).getTcpPort());
                server.start();
                tcpServer = server;
            } catch (IOException e) {
                logger.severe("AutoTest tcp server not started: " + e);
            }
        }
    }

    /**
     * A message of the push module: what 201, obj the command text. It is copied, because the
     * sender recycles its message when its handler returns.
     */
    public void postMessage(Message msg) {
        postCommand(String.valueOf(msg.obj), PUSH_PORT);
    }

    void postCommand(String line, int port) {
        Handler handler = handler();
        if (handler != null) {
            handler.obtainMessage(WHAT_COMMAND, port, 0, line).sendToTarget();
        }
    }

    void onLinkOpened(TcpServer.Link link) {
        Handler handler = handler();
        if (handler != null) {
            handler.obtainMessage(WHAT_LINK_OPENED, link).sendToTarget();
        }
    }

    void onLinkClosed(TcpServer.Link link) {
        Handler handler = handler();
        if (handler != null) {
            handler.obtainMessage(WHAT_LINK_CLOSED, link).sendToTarget();
        }
    }

    public void setEnabled(boolean enabled) {
        logger.info("AutoTest worker enabled: " + enabled);
        this.enabled = enabled;
    }

    public void shutdown() {
        TcpServer server = tcpServer;
        if (server != null) {
            server.shutdown();
        }
        quit();
        // A command waiting for its outcome stops waiting.
        interrupt();
    }

    /** The handlers run on this thread; null once the thread has ended. */
    private synchronized Handler handler() {
        if (commandHandler == null && getLooper() != null) {
            commandHandler = new Handler(getLooper(), new CommandCallback());
            replyHandler = new Handler(getLooper(), new ReplyCallback());
        }
        return commandHandler;
    }

    private void runCommand(String line, int port) {
        if (!enabled) {
            logger.info("AutoTest not enabled, command dropped: " + line);
            return;
        }
        String[] cmds = line.trim().split("\\s+");
        AutoTestCommand command = null;
        for (AutoTestCommand c : AutoTestCommand.values()) {
            if (c.name().replace("_", "").toLowerCase(Locale.US).equals(cmds[0].toLowerCase(Locale.US))) {
                command = c;
            }
        }
        if (command == null) {
            logger.info("unknown AutoTest command: " + line);
            return;
        }
        Message msg = Message.obtain();
        msg.what = command.hashCode();
        CommandHandler handler = CmdHandlerFactory.create(msg);
        msg.recycle();
        if (handler == null) {
            return;
        }
        try {
            Request request;
            if (command == AutoTestCommand.SIGNIN) {
                request = new SignInRequest(cmds);
            } else if (command == AutoTestCommand.PLACE_CALL) {
                request = new DeviceIdRequest(cmds);
            } else {
                request = new Request();
            }
            handler.execute(port, request, replyHandler);
        } catch (RuntimeException e) {
            logger.severe("AutoTest command failed: " + line + " " + e);
        }
    }

    private void sendReply(String reply, int port) {
        logger.info("AutoTest reply to port " + port + ": " + reply);
        if (port == PUSH_PORT) {
            try {
                service.sendAutotestMessage(reply);
            } catch (RemoteException e) {
                logger.severe("AutoTest reply not sent: " + e);
            }
        } else {
            TcpServer.Link link = links.get(port);
            if (link != null) {
                link.handler.obtainMessage(0, reply).sendToTarget();
            } else {
                logger.info("AutoTest link closed, reply dropped.");
            }
        }
    }

    private class CommandCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_COMMAND:
                runCommand((String) msg.obj, msg.arg1);
                break;
            case WHAT_LINK_OPENED:
                TcpServer.Link opened = (TcpServer.Link) msg.obj;
                // Made on this thread, so the link's writes run here in reply order.
                opened.handler = new TcpLinkHandler(opened);
                links.put(opened.port, opened);
                break;
            case WHAT_LINK_CLOSED:
                TcpServer.Link closed = (TcpServer.Link) msg.obj;
                links.remove(closed.port);
                break;
            default:
            }
            return true;
        }
    }

    /** The handlers' results: obj the reply text, arg1 the port the command came from. */
    private class ReplyCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            sendReply(String.valueOf(msg.obj), msg.arg1);
            return true;
        }
    }
}
