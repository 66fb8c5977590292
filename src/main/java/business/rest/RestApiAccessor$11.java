/*
 * Turns a reply into a Message for accessor.mListener and carries the nemoId given at
 * construction. When response.c() is true, arg1 is 200 and obj holds the list that b_2.a returns
 * for TypeDefine.TYPE_ALBUM_LIST. Otherwise arg1 takes response.b() and obj a RestMessage. An
 * exception sets arg1 to 500 and obj to the exception.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$11 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final long nemoId;

    RestApiAccessor$11(RestApiAccessor restApiAccessor, Message msg, long nemoIdVal)
    {
        accessor = restApiAccessor;
        message = msg;
        nemoId = nemoIdVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            ArrayList arraylist = (ArrayList)b_2.a(bytebuffer, TypeDefine.TYPE_ALBUM_LIST.getType());
            message.obj = arraylist;
            // Only this branch copies the id into arg2. On the other path arg2 stays as the caller
            // set it.
            message.arg2 = (int)nemoId;
        } else
        {
            message.arg1 = response.b();
            RestMessage restmessage = b_2.a(bytebuffer, RestMessage.class);
            message.obj = restmessage;
        }
        // This log line runs on both branches, after arg1 and obj are set and before the listener
        // sees the Message.
        LogWriter.info((new StringBuilder("ai sa rp : ")).append(nemoId).toString());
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
