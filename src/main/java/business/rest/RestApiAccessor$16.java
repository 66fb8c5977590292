/*
 * Converts a reply into a NemoCircleRestData for accessor.mListener. When response.c() is true,
 * arg1 is 200 and obj is the object b_2.a builds from the body. Otherwise arg1 takes response.b()
 * and obj a RestMessage. The nemoId passed in is written to the log on both branches but never to
 * the Message. Exceptions give arg1 500 and put the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;
import rest.data.po.NemoCircleRestData;

class RestApiAccessor$16 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final long nemoId;

    RestApiAccessor$16(RestApiAccessor restApiAccessor, Message msg, long nemoIdVal)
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
            NemoCircleRestData nemocirclerestdata = b_2.a(bytebuffer, NemoCircleRestData.class);
            message.obj = nemocirclerestdata;
        } else
        {
            message.arg1 = response.b();
            RestMessage restmessage = b_2.a(bytebuffer, RestMessage.class);
            message.obj = restmessage;
        }
        LogWriter.info((new StringBuilder("ai snc rp : ")).append(nemoId).toString());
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
