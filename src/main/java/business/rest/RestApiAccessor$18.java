/*
 * Reports a reply holding a list of strings to accessor.mListener. When response.c() is true, arg1
 * is 200 and the list built with TypeDefine.TYPE_STRING is stored with putStringArrayList under
 * "business.response.list.data". Otherwise arg1 takes response.b() and obj a RestMessage.
 * Exceptions give arg1 500 and put the exception in obj.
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

class RestApiAccessor$18 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$18(RestApiAccessor restApiAccessor, Message msg)
    {
        accessor = restApiAccessor;
        message = msg;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            ArrayList arraylist = (ArrayList)b_2.a(bytebuffer, TypeDefine.TYPE_STRING.getType());
            // A null list skips the bundle write, so the listener gets a 200 with no list key.
            if (arraylist != null)
            {
                message.getData().putStringArrayList("business.response.list.data", arraylist);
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
