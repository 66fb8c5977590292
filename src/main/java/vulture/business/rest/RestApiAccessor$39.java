/*
 * Parses a successful reply as a list of video file entries and gives it to the accessor's
 * listener in the Message's data Bundle. Error replies put the status code in arg1 and the parsed
 * RestMessage in obj. Exceptions are logged and reported as 500 with the exception in obj.
 */
package vulture.business.rest;

import android.log.LogWriter;
import android.os.Message;
import android.utils.JsonUtil;

import app.http.UrlBuilder;

import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.RestMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class RestApiAccessor$39
        implements UrlBuilder.Callback {

    RestApiAccessor$39(RestApiAccessor accessor, Message paramMessage) {
        this.accessor = accessor;
        this.message = paramMessage;
    }

    @Override
    public void onDone(HttpResponse paramHttpResponse) {
        ByteBuffer localByteBuffer = paramHttpResponse.getData();
        if (paramHttpResponse.isSuccess()) {
            this.message.arg1 = 200;
            // TypeDefine.TYPE_VOD_FILE_LIST supplies the element type so the parser builds typed
            // entries that can go into the Bundle as parcelables.
            ArrayList vodFileInfos = (ArrayList) JsonUtil.toObject(localByteBuffer, TypeDefine.TYPE_VOD_FILE_LIST.getType());
            // A null parse result still gives 200 but no list under "business.response.list.data",
            // so listeners must handle the missing key.
            if (vodFileInfos != null)
                this.message.getData().putParcelableArrayList("business.response.list.data", vodFileInfos);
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
