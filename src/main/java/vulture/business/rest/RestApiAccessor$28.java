/*
 * Reports the result of a request about a single file to the accessor's listener by filling in the
 * Message it holds. A good reply returns the file id given at construction, a bad one its code and
 * parsed RestMessage, and an exception 500 with the exception in obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$28
        implements UrlBuilder.Callback {

    RestApiAccessor$28(RestApiAccessor accessor, Message paramMessage, long paramLong) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.fileId = paramLong;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // Read before the branch although only the error path uses it.
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // The reply body is not examined on success; the id the request was made for is boxed
            // and returned.
            this.message.obj = Long.valueOf(this.fileId);
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(localByteBuffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        LogWriter.error("http error", paramException);
        this.message.arg1 = 500;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;

    final Message message;
    final long fileId;
}
