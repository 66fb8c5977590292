/*
 * Reports a reply for a request described by a file id, a display name and an openToCircle flag,
 * all given at construction. When response.c() is true, arg1 is 200 and the bundle gets "fileId",
 * "favoriteId", "displayName" and "openToCircle". Otherwise arg1 takes response.b() and obj a
 * RestMessage. Exceptions give arg1 500 and put the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$21 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final long fid;
    final String displayName;
    final boolean openToCircle;

    RestApiAccessor$21(RestApiAccessor restApiAccessor, Message msg, long fidVal, String displayNameVal, boolean openToCircleVal)
    {
        accessor = restApiAccessor;
        message = msg;
        fid = fidVal;
        displayName = displayNameVal;
        openToCircle = openToCircleVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            // Only the favorite id comes from the body; the other three bundle values echo what
            // the callback was built with.
            long favoriteId = b_2.a(bytebuffer, Long.class).longValue();
            message.arg1 = 200;
            message.getData().putLong("fileId", fid);
            message.getData().putLong("favoriteId", favoriteId);
            message.getData().putString("displayName", displayName);
            message.getData().putBoolean("openToCircle", openToCircle);
        } else
        {
            message.arg1 = response.b();
            RestMessage restmessage = b_2.a(bytebuffer, RestMessage.class);
            message.obj = restmessage;
        }
        accessor.mListener.onRestApiResult(message);
    }

    @Override
    public void onException(Exception exception)
    {
        LogWriter.error("http error", exception);
        message.arg1 = 500;
        message.obj = exception;
        accessor.mListener.onRestApiResult(message);
    }
}
