/*
 * Reads a successful reply body as a decimal long and passes it to the accessor's listener in the
 * Message. Error replies put the parsed RestMessage in obj. Exceptions report 500 and also copy
 * the message's what into arg2.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$31
        implements UrlBuilder.Callback {

    RestApiAccessor$31(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // The body text is parsed with Long.parseLong; a body of "1500" gives obj = Long 1500.
            this.message.obj = Long.valueOf(Long.parseLong(new String(localByteBuffer.array())));
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(localByteBuffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        LogWriter.error("syncLastNotifyTime http error", paramException);
        this.message.arg1 = 500;
        // arg2 repeats the request code in what, so the listener gets it alongside the 500 on this
        // path.
        this.message.arg2 = this.message.what;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;

    final Message message;
}
