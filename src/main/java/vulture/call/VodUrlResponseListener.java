/*
 * Handles the HTTP reply that holds a recording's playable address. It passes the body text to the
 * fragment together with the file, or logs the error when the request fails.
 */
package vulture.call;

import android.log.LogWriter;

import com.valvirex.libra.web.api.rest.data.VodFile;

import java.nio.ByteBuffer;

import app.http.HttpRequest;
import app.http.response.HttpResponse;

class VodUrlResponseListener implements HttpRequest.ResponseCallback {
    VodUrlResponseListener(VodFragment fragment, VodFile f) {
        owner = fragment;
        file = f;
    }

    @Override
    public void onDone(HttpResponse response) {
        // Any status other than 200 is dropped with no callback and no log.
        if (response.getCode() == 200) {
            ByteBuffer bb = response.getData();
            // The entire backing array is decoded with the platform's default charset.
            String url = new String(bb.array());
            owner.onVodUrlReceived(file, url);
        }
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("get vod url error.", e.getMessage());
    }

    final VodFragment owner;
    final VodFile file;
}
