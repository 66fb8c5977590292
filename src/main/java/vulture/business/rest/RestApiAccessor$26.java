/*
 * Delivers the outcome of a request that sends a Config to the accessor's listener through the
 * supplied Message. The callback fills in arg1 and obj, then always calls
 * mListener.onRestApiResult exactly once, whether the reply is good, bad or an exception.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.RestMessage;

class RestApiAccessor$26
        implements UrlBuilder.Callback {

    RestApiAccessor$26(RestApiAccessor accessor, Message paramMessage, Config paramConfig) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.config = paramConfig;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // On success the same Config instance passed in at construction is returned, not one
            // read from the reply.
            this.message.obj = this.config;
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(paramHttpResponse.getData(), RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        LogWriter.error("http error", paramException);
        // 500 marks a failure with no HTTP reply; obj then holds the Exception rather than a
        // RestMessage, so listeners must check the type.
        this.message.arg1 = 500;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;

    final Message message;
    final Config config;
}
