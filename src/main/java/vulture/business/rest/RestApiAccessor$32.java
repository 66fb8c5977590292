/*
 * Parses a successful user query reply into a SimpleNemoInfo and hands it to the accessor's
 * listener through the Message. Error replies give their status code and the body parsed as a
 * RestMessage. A transport exception is logged and reported as code 500 with the exception as obj.
 * Every path ends with one listener call.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.SimpleNemoInfo;

import java.nio.ByteBuffer;

class RestApiAccessor$32
        implements UrlBuilder.Callback {

    RestApiAccessor$32(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // Logged for every completed reply, including errors, before any parsing.
        LogWriter.info("queryUser onDone, response code:" + paramHttpResponse.getCode());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // If the body does not parse, obj holds whatever JsonUtil returns, possibly null,
            // while arg1 still says 200.
            this.message.obj = JsonUtil.toObject(localByteBuffer, SimpleNemoInfo.class);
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
