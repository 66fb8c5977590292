/*
 * Reports a reply for a file and favorite pair, where isDelete decides whether the body is read.
 * When response.c() is true, arg1 is 200 and both ids from construction go into the data bundle as
 * "vodFileId" and "favoriteId". Otherwise arg1 takes response.b() and obj a RestMessage.
 * Exceptions give arg1 500 and put the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$20 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final boolean isDelete;
    final long vodFileId;
    final long favoriteId;

    RestApiAccessor$20(RestApiAccessor restApiAccessor, Message msg, boolean isDeleteVal, long vodFileIdVal, long favoriteIdVal)
    {
        accessor = restApiAccessor;
        message = msg;
        isDelete = isDeleteVal;
        vodFileId = vodFileIdVal;
        favoriteId = favoriteIdVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            // When isDelete is false, the body text is added as "publicUrl". When isDelete is true
            // the body is ignored, so the bundle holds only the two ids and the listener must not
            // expect "publicUrl".
            if (!isDelete)
            {
                String publicUrl = new String(bytebuffer.array());
                message.getData().putString("publicUrl", publicUrl);
            }
            message.getData().putLong("vodFileId", vodFileId);
            message.getData().putLong("favoriteId", favoriteId);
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
