/*
 * Reports a request concerning one nemo and its name. On success arg1 is 200 and the nemoId and
 * nemoName captured at construction go into the data bundle, with the response body left unread.
 * On an HTTP failure arg1 takes the status code and obj the parsed RestMessage; on an exception
 * arg1 is 500 and obj the exception. The message is then passed to the accessor's listener.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

class RestApiAccessor$21 implements UrlBuilder.Callback {
    final RestApiAccessor accessor;
    final Message message;
    final long nemoId;
    final String nemoName;

    RestApiAccessor$21(RestApiAccessor accessor, Message message, long nemoId, String nemoName) {
        this.accessor = accessor;
        this.message = message;
        this.nemoId = nemoId;
        this.nemoName = nemoName;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (response.isSuccess()) {
            this.message.arg1 = 200;
            this.message.getData().putLong("nemoId", this.nemoId);
            this.message.getData().putString("nemoName", this.nemoName);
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
