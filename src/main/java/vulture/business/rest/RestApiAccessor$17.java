/*
 * Echoes back a file id, a nemo id and a display name after a request succeeds. arg1 becomes 200
 * and the three values captured at construction go into the message's data bundle under fileId,
 * nemoId and displayName, while the response body is not read. An HTTP failure puts the status
 * code in arg1 and the parsed RestMessage in obj; an exception puts 500 and the exception. In each
 * case the message then goes to the accessor's listener.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$17 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final long fileId;
    final Message message;
    final long nemoId;
    final String displayName;

    RestApiAccessor$17(RestApiAccessor accessor, Message message, long fileId, long nemoId, String displayName) {
        this.accessor = accessor;
        this.message = message;
        this.fileId = fileId;
        this.nemoId = nemoId;
        this.displayName = displayName;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            this.message.getData().putLong("fileId", this.fileId);
            this.message.getData().putLong("nemoId", this.nemoId);
            this.message.getData().putString("displayName", this.displayName);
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
