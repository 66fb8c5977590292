/*
 * Builds a UserConfig from a reply for accessor.mListener. When response.c() is true, arg1 is 200
 * and obj is the config, which may be null. Otherwise arg1 takes response.b(); no RestMessage is
 * parsed, so obj is left as it was. Exceptions give arg1 500.
 */
package business.rest;

import android.log.LogWriter;
import android.os.Message;

import f.a.b_2;

import java.nio.ByteBuffer;

import k.a.b.a_2;
import k.a.c_2;

import rest.data.UserConfig;

class RestApiAccessor$19 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$19(RestApiAccessor restApiAccessor, Message msg)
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
            UserConfig userconfig = (UserConfig)b_2.a(bytebuffer, TypeDefine.TYPE_USER_CONFIG.getType());
            if (userconfig != null)
            {
                // Every non-null config has its id forced to 1, so each fetched config carries the
                // same id.
                userconfig.setId(1L);
            }
            message.obj = userconfig;
        } else
        {
            message.arg1 = response.b();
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
