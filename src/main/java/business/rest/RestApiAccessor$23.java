/*
 * Turns a user-query reply into a UserProfile for accessor.mListener. When response.c() is true,
 * arg1 is 200 and obj is the profile built from the body. Otherwise arg1 takes response.b() and
 * obj a RestMessage. Exceptions give arg1 500 and put the exception in obj.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.RestMessage;
import rest.data.UserProfile;

class RestApiAccessor$23 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$23(RestApiAccessor restApiAccessor, Message msg)
    {
        accessor = restApiAccessor;
        message = msg;
    }

    @Override
    public void onDone(a_2 response)
    {
        // The code is logged before either branch, so even a 200 result leaves the raw
        // response.b() value in the log.
        LogWriter.info((new StringBuilder("queryUser onDone, response code:")).append(response.b()).toString());
        ByteBuffer bytebuffer = response.a();
        if (response.c())
        {
            message.arg1 = 200;
            UserProfile userprofile = b_2.a(bytebuffer, UserProfile.class);
            message.obj = userprofile;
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
