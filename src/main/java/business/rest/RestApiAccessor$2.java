/*
 * Handles a login reply for accessor.mListener and carries the LoginParams given at construction.
 * When response.c() is true, arg1 is 200 and obj is a LoginResponse read from the body. Otherwise
 * arg1 takes response.b() and obj a RestMessage. Exceptions are logged at info level, not error,
 * and give arg1 500 with the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import api.business.LoginParams;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.LoginResponse;
import rest.data.RestMessage;

class RestApiAccessor$2 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final LoginParams params;

    RestApiAccessor$2(RestApiAccessor restApiAccessor, Message msg, LoginParams loginParams)
    {
        accessor = restApiAccessor;
        message = msg;
        params = loginParams;
    }

    @Override
    public void onDone(a_2 response)
    {
        LogWriter.info("DatabaseAccessor onDone:", response.toString());
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            LoginResponse loginresponse = b_2.a(bytebuffer, LoginResponse.class);
            // This overwrites any identity read from the body with the one in the request params,
            // so the listener sees what the caller sent.
            loginresponse.setIndentity(params.getIndentity());
            message.obj = loginresponse;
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
        LogWriter.info("DatabaseAccessor login onException", exception);
        message.arg1 = 500;
        message.obj = exception;
        accessor.mListener.onRestApiResult(message);
    }
}
