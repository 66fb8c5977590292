/*
 * Delivers a list of strings to the listener. A successful body is parsed with the
 * TYPE_STRING_LIST type and stored as a string array list in the message's data bundle under
 * business.response.list.data, with arg1 200. HTTP failures put the status code in arg1 and a
 * RestMessage in obj; exceptions put 500 and the exception.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RestApiAccessor$13 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$13(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            ArrayList list = (ArrayList) JsonUtil.toObject(buffer, TypeDefine.TYPE_STRING_LIST.getType());
            // Only a non-null list is stored; otherwise the success message reaches the listener
            // with no list entry in its bundle.
            if (list != null) {
                this.message.getData().putStringArrayList("business.response.list.data", list);
            }
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(buffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        this.message.arg1 = 500;
        this.message.obj = e;
        this.accessor.mListener.onRestApiResult(this.message);
    }
}
