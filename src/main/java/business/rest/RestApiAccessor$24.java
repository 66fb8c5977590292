/*
 * A general callback whose handling of a reply depends on the resultType and obj given at
 * construction. When response.c() is true, arg1 is 200. Otherwise arg1 takes response.b() and obj
 * a RestMessage. Exceptions give arg1 500 and put the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;

class RestApiAccessor$24 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final Class resultType;
    final Object obj;

    RestApiAccessor$24(RestApiAccessor restApiAccessor, Message msg, Class resultTypeVal, Object objVal)
    {
        accessor = restApiAccessor;
        message = msg;
        resultType = resultTypeVal;
        obj = objVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            // On this branch message.obj is picked in order: the body as a String for
            // String.class, then the object built for any other resultType, then the preset obj.
            // So resultType wins when both are set, and with both null message.obj keeps the
            // caller's value.
            if (resultType != null)
            {
                if (resultType == String.class)
                {
                    String body = new String(response.a().array());
                    message.obj = body;
                } else
                {
                    Object result = b_2.a(response.a(), resultType);
                    message.obj = result;
                }
            } else
            if (obj != null)
            {
                message.obj = obj;
            }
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
