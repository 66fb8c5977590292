/*
 * Parses a successful reply as a contact list and hands it to the accessor's listener inside the
 * Message's data Bundle. Error replies put the code in arg1 and the parsed RestMessage in obj. An
 * exception gives 500 and the exception, without logging.
 */
package vulture.business.rest;

import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RestApiAccessor$3
        implements UrlBuilder.Callback {

    RestApiAccessor$3(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // On success the list goes into the Bundle under "business.response.list.data" and obj
            // is left as it was, so listeners must read the Bundle, not obj; Message.getData
            // creates the Bundle if none exists.
            this.message.getData().putParcelableArrayList("business.response.list.data", (ArrayList) JsonUtil.toObject(localByteBuffer, TypeDefine.TYPE_CONTACT_LIST.getType()));
        } else {
            this.message.arg1 = paramHttpResponse.getCode();
            this.message.obj = JsonUtil.toObject(localByteBuffer, RestMessage.class);
        }
        this.accessor.mListener.onRestApiResult(this.message);
    }

    @Override
    public void onException(Exception paramException) {
        this.message.arg1 = 500;
        this.message.obj = paramException;
        this.accessor.mListener.onRestApiResult(this.message);
    }

    final RestApiAccessor accessor;

    final Message message;
}
