/*
 * Delivers a VOD file list to the listener. On success the body is parsed with the
 * TYPE_VOD_FILE_LIST type and stored as a parcelable list in the message's data bundle under
 * business.response.list.data, with arg1 200. Failures carry the HTTP code and a RestMessage in
 * obj; exceptions carry 500 and the exception.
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

class RestApiAccessor$12 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$12(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            ArrayList list = (ArrayList) JsonUtil.toObject(buffer, TypeDefine.TYPE_VOD_FILE_LIST.getType());
            // A null parse leaves the bundle without the key, so a listener seeing arg1 200 must
            // allow for the list being absent.
            if (list != null) {
                this.message.getData().putParcelableArrayList("business.response.list.data", list);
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
