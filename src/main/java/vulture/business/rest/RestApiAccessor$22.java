/*
 * Reports a request about one device by echoing its id. Success sets arg1 200 and obj to the
 * deviceId, boxed to a Long; an HTTP failure sets the status code and the parsed RestMessage; an
 * exception sets 500 and the exception. The message then goes to the accessor's listener, which
 * must read arg1 to know what obj holds.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

class RestApiAccessor$22 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final long deviceId;
    final Message message;

    RestApiAccessor$22(RestApiAccessor accessor, Message message, long deviceId) {
        this.accessor = accessor;
        this.message = message;
        this.deviceId = deviceId;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            this.message.obj = this.deviceId;
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(response.getData(), RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("http error", e);
        this.message.arg1 = 500;
        this.message.obj = e;
        this.accessor.mListener.onRestApiResult(this.message);
    }
}
