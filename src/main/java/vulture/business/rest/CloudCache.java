package vulture.business.rest;

import android.os.Message;

/**
 * Where RestApiAccessor hands in every finished request: the result message goes on to the
 * RestApiListener that the accessor was built with, which registers here through setListener.
 * Results that arrive while no listener is registered are dropped.
 */
public class CloudCache {

    private static volatile RestApiAccessor.RestApiListener listener;

    public static void setListener(RestApiAccessor.RestApiListener l) {
        listener = l;
    }

    public static void notifyDataChange(Message msg) {
        RestApiAccessor.RestApiListener l = listener;
        if (l != null) {
            l.onRestApiResult(msg);
        }
    }
}
