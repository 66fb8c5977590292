/*
 * Reports the result of a request about one file by echoing the request's own values. On success
 * it sets arg1 200 and copies fileId, displayName and openToCircle into the data bundle, so the
 * listener receives the values that were sent rather than anything from the body. On an HTTP
 * failure obj holds the parsed RestMessage and arg1 the status. On an exception arg1 is 500 and
 * obj is the exception.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$16 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final boolean openToCircle;
    final long fileId;
    final Message message;
    final String displayName;

    RestApiAccessor$16(RestApiAccessor accessor, Message message, long fileId, String displayName, boolean openToCircle) {
        this.accessor = accessor;
        this.message = message;
        this.fileId = fileId;
        this.displayName = displayName;
        this.openToCircle = openToCircle;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            this.message.getData().putLong("fileId", this.fileId);
            this.message.getData().putString("displayName", this.displayName);
            this.message.getData().putBoolean("openToCircle", this.openToCircle);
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
