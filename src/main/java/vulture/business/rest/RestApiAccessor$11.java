/*
 * Turns the response to a circle query into a listener callback. A successful body is parsed as
 * NemoCircleRestData and placed in obj with arg1 200, a failed one yields the status code and a
 * RestMessage, and an exception yields arg1 500 with the exception. The captured Message is filled
 * in place and then passed to the accessor's listener.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.po.NemoCircleRestData;

import java.nio.ByteBuffer;

class RestApiAccessor$11 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;

    RestApiAccessor$11(RestApiAccessor accessor, Message message) {
        this.accessor = accessor;
        this.message = message;
    }

    @Override
    public void onDone(HttpResponse response) {
        ByteBuffer buffer = response.getData();
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            NemoCircleRestData circleData = JsonUtil.toObject(buffer, NemoCircleRestData.class);
            this.message.obj = circleData;
        } else {
            this.message.arg1 = response.getCode();
            this.message.obj = JsonUtil.toObject(buffer, RestMessage.class);
        }
        // The listener is called on both branches, so it must check arg1 before casting obj.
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
