/*
 * Completes a user query. It logs the HTTP code, then on success parses the body as a UserProfile
 * into obj with arg1 200, and on failure stores the status code and a RestMessage. An exception is
 * logged and reported with arg1 500 and the exception as obj. The filled Message is then given to
 * the accessor's listener.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.nio.ByteBuffer;

class RestApiAccessor$18 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$18(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        // The code is logged before the success check, so failed responses are logged too.
        LogWriter.info(new StringBuilder().append("queryUser onDone, response code:").append(response.getCode()).toString());
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            UserProfile userProfile = JsonUtil.toObject(buffer, UserProfile.class);
            this.message.obj = userProfile;
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(buffer, RestMessage.class);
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
