package config;

/**
 * Where the app finds its REST server before the server hands out its own addresses (Uris reads
 * these once, when it is loaded). The host and ports are settings, read from system properties:
 * vulture.server.host (default 127.0.0.1), vulture.server.port (default 8080) and
 * vulture.server.wsPort (default: the http port). Run the stand-in server (stubs/server) at the
 * same address; the statistics go there too.
 */
public class DebugConfig {

    public static final String PROPERTY_HOST = "vulture.server.host";
    public static final String PROPERTY_PORT = "vulture.server.port";
    public static final String PROPERTY_WS_PORT = "vulture.server.wsPort";

    private static final String DEFAULT_HOST = "127.0.0.1";
    private static final int DEFAULT_PORT = 8080;

    /**
     * Id of the ongoing-call notification in the system bar.
     */
    private static final int NOTIFICATION_ACTIVITY = 1;

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return AppConfig.isDebug();
    }

    public static String getDefaultServerAddr() {
        return System.getProperty(PROPERTY_HOST, DEFAULT_HOST);
    }

    public static int getHttpPort() {
        return Integer.getInteger(PROPERTY_PORT, DEFAULT_PORT);
    }

    public static int getWsPort() {
        return Integer.getInteger(PROPERTY_WS_PORT, getHttpPort());
    }

    public static String getSchemaHttp() {
        return "http";
    }

    public static String getSchemaWs() {
        return "ws";
    }

    public static String getSchemaForumHttp() {
        return "http";
    }

    /**
     * Public video links are served by the same server until its config names another one.
     */
    public static String getSchemaVodPubHttp() {
        return "http";
    }

    public static String getSchemaVodPubServer() {
        return getDefaultServerAddr();
    }

    public static int getSchemaVodPubPort() {
        return getHttpPort();
    }

    /**
     * Where the statistics module uploads its statistics: the path "/default" of the statistics
     * service, which is the REST server here too (the stand-in keeps what it receives).
     */
    public static String getStatsUrl() {
        return getSchemaHttp() + "://" + getDefaultServerAddr() + ":" + getHttpPort() + "/default";
    }

    public static int getNotificationActivity() {
        return NOTIFICATION_ACTIVITY;
    }
}
