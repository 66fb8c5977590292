/*
 * Delivers a list reply to accessor.mListener and keeps nemoId only for logging. When response.c()
 * is true, arg1 is 200 and the list built with TypeDefine.TYPE_VOD_FILE_LIST goes into the data
 * bundle as parcelables under "business.response.list.data". Otherwise arg1 takes response.b() and
 * obj a RestMessage. Exceptions give arg1 500.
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

class RestApiAccessor$17 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;
    final long nemoId;

    RestApiAccessor$17(RestApiAccessor restApiAccessor, Message msg, long nemoIdVal)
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
            ArrayList arraylist = (ArrayList)b_2.a(bytebuffer, TypeDefine.TYPE_VOD_FILE_LIST.getType());
            // With a null list the key is absent and obj stays as the caller left it, so a 200
            // with no list can reach the listener.
            if (arraylist != null)
            {
                message.getData().putParcelableArrayList("business.response.list.data", arraylist);
            }
        } else
        {
            message.arg1 = response.b();
            RestMessage restmessage = b_2.a(bytebuffer, RestMessage.class);
            message.obj = restmessage;
        }
        LogWriter.info((new StringBuilder("ai srf rp : ")).append(nemoId).toString());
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
