/*
 * Reports a reply back through accessor.mListener, tagged with the recordId given at construction.
 * When response.c() is true the body is not read: arg1 becomes 200 and obj becomes that recordId,
 * so the listener can tell which record the reply was for. Otherwise arg1 takes response.b() and
 * obj a RestMessage. Exceptions give arg1 500.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$12 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final String recordId;

    RestApiAccessor$12(RestApiAccessor restApiAccessor, Message msg, String recordIdVal)
    {
        accessor = restApiAccessor;
        message = msg;
        recordId = recordIdVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            message.obj = recordId;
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
