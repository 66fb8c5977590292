/*
 * Forwards a reply to accessor.mListener and stamps it with the number given at construction. When
 * response.c() is true, the body becomes a CallUrlInfoRestData whose dial number is set to that
 * number; obj holds it and arg1 is 200. Otherwise arg1 takes response.b() and obj a RestMessage.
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
import rest.data.po.CallUrlInfoRestData;

class RestApiAccessor$14 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final String number;

    RestApiAccessor$14(RestApiAccessor restApiAccessor, Message msg, String numberVal)
    {
        accessor = restApiAccessor;
        message = msg;
        number = numberVal;
    }

    @Override
    public void onDone(a_2 response)
    {
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            CallUrlInfoRestData callurlinforestdata = b_2.a(bytebuffer, CallUrlInfoRestData.class);
            // Setting the dial number lets the listener match the result to the number this
            // callback was built with.
            callurlinforestdata.setDialNumber(number);
            message.obj = callurlinforestdata;
        } else
        {
            message.arg1 = response.b();
            RestMessage restmessage = b_2.a(bytebuffer, RestMessage.class);
            message.obj = restmessage;
        }
        LogWriter.info((new StringBuilder("getCallUrlInfo: number = ")).append(number).toString());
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
