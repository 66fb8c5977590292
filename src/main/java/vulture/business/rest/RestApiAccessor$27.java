/*
 * Passes the raw text of a successful HTTP reply to the accessor's listener, or the error code and
 * parsed RestMessage for a failed one. Exceptions are logged and reported as code 500 with the
 * exception in obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$27
        implements UrlBuilder.Callback {

    RestApiAccessor$27(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // Fetched once so both branches read the same buffer.
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // The text is built from the buffer's whole backing array, with no JSON parsing.
            this.message.obj = new String(localByteBuffer.array());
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
}
