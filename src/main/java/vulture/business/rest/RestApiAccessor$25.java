/*
 * Turns the result of a display-name change request into a Message for the accessor's listener. On
 * success it returns the requested name, on an error reply the status code and parsed RestMessage,
 * and on a transport exception 500 with the exception itself.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

class RestApiAccessor$25
        implements UrlBuilder.Callback {

    RestApiAccessor$25(RestApiAccessor accessor, Message paramMessage, String paramString) {
        this.accessor = accessor;
        this.message = paramMessage;
        this.newDisplayName = paramString;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // The response body is ignored on success; the listener gets the name that was sent,
            // on the assumption that the server stored it as given.
            this.message.obj = this.newDisplayName;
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
     * Kept only so that success can report it back.
     */
    final String newDisplayName;
}
