/*
 * Parses a successful login reply into a LoginResponse and gives it to the accessor's listener in
 * the Message. Error replies give their status code and the body parsed as a RestMessage.
 * Exceptions are logged at info level and reported as 500 with the exception in obj. Each path
 * makes one listener call.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.LoginResponse;
import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$37
        implements UrlBuilder.Callback {

    RestApiAccessor$37(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // The whole response's toString is logged for every completed reply, success or not.
        LogWriter.info("DatabaseAccessor onDone:", paramHttpResponse.toString());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // arg1 is set to 200 before parsing, so a body that fails to parse still arrives with
            // 200.
            this.message.obj = JsonUtil.toObject(localByteBuffer, LoginResponse.class);
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(localByteBuffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        LogWriter.info("DatabaseAccessor login onException", paramException);
        this.message.arg1 = 500;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;
    final Message message;
}
