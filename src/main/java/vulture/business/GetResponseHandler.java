package vulture.business;

import android.os.Message;
import android.utils.JsonUtil;

import java.net.HttpURLConnection;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

/**
 * Callback of a GET whose answer is a JSON body of type T (Void: the body is not read). A
 * successful answer reaches onSuccess with a Message holding the status in arg1 and the parsed
 * body in obj; any other status, or a failed connection (500), reaches onFail.
 */
abstract class GetResponseHandler<T> implements UrlBuilder.Callback {

    private final Class<T> type;

    GetResponseHandler(Class<T> type) {
        this.type = type;
    }

    abstract void onFail(int errorCode);

    protected abstract void onSuccess(Message message, T data);

    @Override
    public void onDone(HttpResponse response) {
        if (!response.isSuccess()) {
            onFail(response.getStatusCode());
            return;
        }
        T data = null;
        if (type != Void.class && response.hasData()) {
            data = JsonUtil.toObject(response.getData(), type);
        }
        Message message = Message.obtain();
        message.arg1 = response.getStatusCode();
        message.obj = data;
        onSuccess(message, data);
    }

    @Override
    public void onException(Exception e) {
        onFail(HttpURLConnection.HTTP_INTERNAL_ERROR);
    }
}
