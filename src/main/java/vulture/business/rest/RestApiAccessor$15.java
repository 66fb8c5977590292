/*
 * Handles the result of a request on one VOD file, where isDelete selects whether the reply body
 * is kept. On success arg1 is 200 and the file id goes into the data bundle under vodFileId. For
 * the non-delete case the raw body text also goes in under publicUrl. Failures and exceptions
 * follow the usual code plus RestMessage, or 500 plus exception, pattern.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$15 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final boolean isDelete;
    final Message message;
    final long vodFileId;

    RestApiAccessor$15(RestApiAccessor accessor, Message message, boolean isDelete, long vodFileId) {
        this.accessor = accessor;
        this.message = message;
        this.isDelete = isDelete;
        this.vodFileId = vodFileId;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            if (!this.isDelete) {
                // The whole backing array is decoded with the platform default charset, not parsed
                // as JSON.
                String str = new String(buffer.array());
                this.message.getData().putString("publicUrl", str);
            }
            this.message.getData().putLong("vodFileId", this.vodFileId);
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
