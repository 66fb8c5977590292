package vulture.adapter;

import android.log.LogWriter;

import app.http.UrlBuilder;
import app.http.response.HttpResponse;

import com.valvirex.libra.web.api.rest.data.VodFile;

import java.nio.ByteBuffer;

/**
 * Receives the playable URL for one file and hands it to the adapter.
 */
class VodUrlCallback implements UrlBuilder.Callback {

    final VodListAdapter adapter;
    final VodFile file;

    VodUrlCallback(VodListAdapter adapter, VodFile file){
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onDone(HttpResponse response) {
        // Only status 200 starts the player; any other code is dropped without notice.
        if(response.getCode() == 200){
            ByteBuffer buffer = response.getData();
            // Decodes the whole backing array with the platform default charset.
            String url = new String(buffer.array());
            adapter.startPlayer(file, url);
        }
    }
    @Override
    public void onException(Exception e) {
        LogWriter.error("get vod url error.", e.getMessage());
    }
}
