/*
 * Echoes the inputs of a request about a file and a nemoId back to accessor.mListener. When
 * response.c() is true the body is not read: arg1 is 200 and the bundle receives "fileId",
 * "nemoId" and "displayName" from construction. Otherwise arg1 takes response.b() and obj a
 * RestMessage read from the body. Exceptions give arg1 500.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$22 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final long fileId;
    final long nemoId;
    final String displayName;

    RestApiAccessor$22(RestApiAccessor restApiAccessor, Message msg, long fileIdVal, long nemoIdVal, String displayNameVal)
    {
        accessor = restApiAccessor;
        message = msg;
        fileId = fileIdVal;
        nemoId = nemoIdVal;
        displayName = displayNameVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        // The buffer is fetched up front, but only the other branch reads it.
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            message.getData().putLong("fileId", fileId);
            message.getData().putLong("nemoId", nemoId);
            message.getData().putString("displayName", displayName);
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
