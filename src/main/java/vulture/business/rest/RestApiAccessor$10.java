/*
 * Reports the outcome of a request tied to one record id. On success the listener gets arg1 200
 * and the record id itself as obj. On an HTTP failure it gets the status code and the parsed
 * RestMessage, and on an exception arg1 500 with the exception as obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$10 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;
    final String recordId;

    RestApiAccessor$10(RestApiAccessor accessor, Message message, String recordId) {
        this.accessor = accessor;
        this.message = message;
        this.recordId = recordId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            // The response body is not read on success; the id captured at construction is echoed
            // back instead.
            this.message.obj = this.recordId;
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
