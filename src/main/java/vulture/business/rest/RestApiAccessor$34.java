/*
 * Reports the outcome of agreeing to an add request to the accessor's listener via the Message it
 * holds. Success returns the number given at construction; an error reply returns its code and
 * parsed RestMessage; an exception returns 500 and the exception. Exactly one listener call ends
 * each path.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$34
        implements UrlBuilder.Callback {

    RestApiAccessor$34(RestApiAccessor accessor, Message paramMessage, String paramString) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.nemoNumber = paramString;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // Logs the status code of every completed reply, good or bad, before either branch runs.
        LogWriter.info("agreeAddNemoReq onDone, response code:" + paramHttpResponse.getCode());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // Success reports the stored number, not data from the body, so the listener can tell
            // which request it answers.
            this.message.obj = this.nemoNumber;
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
    final String nemoNumber;
}
