/*
 * Reports the outcome of adding by number to the accessor's listener. Success echoes the number
 * given at construction in obj. An error reply gives its code and the parsed RestMessage. An
 * exception is logged and gives 500 with the exception. The same Message object is filled in and
 * passed on in every case.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;

class RestApiAccessor$33
        implements UrlBuilder.Callback {

    RestApiAccessor$33(RestApiAccessor accessor, Message paramMessage, String paramString) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.nemoNumber = paramString;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // The code is logged for each completed reply, good or bad, under this call's own label.
        LogWriter.info("addNemoByNumber onDone, response code:" + paramHttpResponse.getCode());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // The reply body is ignored on success; the listener gets back the number it asked
            // about.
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
