/*
 * Converts a reply for accessor.mListener, using the Message given at construction. When
 * response.c() is true, arg1 is 200 and the list that b_2.a returns for
 * TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST goes into the data bundle. Otherwise arg1 takes
 * response.b() and obj takes a RestMessage read from the body. An exception sets arg1 to 500 and
 * obj to the exception.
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

class RestApiAccessor$10 implements c_2.a_2 {

    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$10(RestApiAccessor restApiAccessor, Message msg)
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
            ArrayList arraylist = (ArrayList)b_2.a(bytebuffer, TypeDefine.TYPE_CLOUD_MEETING_ROOM_LIST.getType());
            // A null list leaves out the "business.response.list.data" key, so a reader can get
            // arg1 200 with no list.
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
