/*
 * Passes a reply body to accessor.mListener as plain text. When response.c() is true, arg1 is 200
 * and obj is a String built from the body buffer's backing array. Otherwise arg1 takes
 * response.b() and obj a RestMessage. Exceptions give arg1 500 and put the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$13 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$13(RestApiAccessor restApiAccessor, Message msg)
    {
        accessor = restApiAccessor;
        message = msg;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        // Every onDone logs the whole response before either branch runs.
        LogWriter.info("DatabaseAccessor onDone:", response.toString());
        if (response.c())
        {
            message.arg1 = 200;
            String body = new String(bytebuffer.array());
            message.obj = body;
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
