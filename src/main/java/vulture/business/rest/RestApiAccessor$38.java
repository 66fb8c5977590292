/*
 * Parses a successful reply body as a JSON string and gives it to the accessor's listener. Error
 * replies give their status code and the body parsed as a RestMessage, and exceptions give 500
 * with the exception. The log labels are the same as in RestApiAccessor$37.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$38
        implements UrlBuilder.Callback {

    RestApiAccessor$38(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        LogWriter.info("DatabaseAccessor onDone:", paramHttpResponse.toString());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // Unlike RestApiAccessor$27, the body goes through the JSON parser, so a quoted value
            // such as "abc" arrives without its quotes.
            this.message.obj = JsonUtil.toObject(localByteBuffer, String.class);
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(localByteBuffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        // Logged at info level, not error, under the same label the login callback uses.
        LogWriter.info("DatabaseAccessor login onException", paramException);
        this.message.arg1 = 500;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;
    final Message message;
}
