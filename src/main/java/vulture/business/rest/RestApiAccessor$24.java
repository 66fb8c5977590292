/*
 * Reports how a friend-related HTTP request ended by filling in the Message it was given and
 * handing it to the accessor's mListener.onRestApiResult. Exactly one of onDone or onException
 * runs per request, and each ends by notifying the listener once.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

class RestApiAccessor$24
        implements UrlBuilder.Callback {

    RestApiAccessor$24(RestApiAccessor accessor, Message paramMessage, long id) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.friendUserId = id;
    }

    /**
     * A 404 reply, for example, sets arg1 to 404 and obj to the body parsed as a RestMessage.
     * Success always reports 200 and the stored id, not the body.
     */
    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            this.message.obj = Long.valueOf(this.friendUserId);
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(paramHttpResponse.getData(), RestMessage.class);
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
    /**
     * Echoed back boxed as a Long on success, so the listener learns which user the request
     * concerned.
     */
    final long friendUserId;
}
