/*
 * Parses a successful reply into a List of UserDevice through the type token from
 * RestApiAccessor$35$1 and passes it to the accessor's listener. Unlike the list calls that use
 * the data Bundle, this one puts the list straight into obj. Error replies give their code and
 * parsed RestMessage, and exceptions give 500.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.List;

class RestApiAccessor$35
        implements UrlBuilder.Callback {

    RestApiAccessor$35(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        // The code of every completed reply is logged before parsing, so failed calls also leave a
        // trace.
        LogWriter.info("getVirtualNemos onDone, response code:" + paramHttpResponse.getCode());
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // A new token is built on each call; its getType supplies the List<UserDevice> type to
            // the parser.
            List localList = (List) JsonUtil.toObject(localByteBuffer, new RestApiAccessor$35$1(this).getType());
            this.message.obj = localList;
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
}
