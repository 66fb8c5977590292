package vulture.adapter;

import android.log.LogWriter;

import com.valvirex.libra.web.api.rest.data.VodFile;

import app.http.response.HttpResponse;
import app.http.UrlBuilder;

import java.nio.ByteBuffer;

/**
 * Receives the playable URL for one file and hands it to the adapter.
 * The adapter is the one it was made for, CircleShareAdapter or VodListAdapter.
 */
class VodUrlCallback implements UrlBuilder.Callback {
    final CircleShareAdapter owner;
    final VodListAdapter adapter;
    final VodFile file;
    
    VodUrlCallback(CircleShareAdapter adapter, VodFile vf) {
        owner = adapter;
        this.adapter = null;
        file = vf;
    }

    VodUrlCallback(VodListAdapter adapter, VodFile file){
        owner = null;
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
            if (owner != null) {
                owner.startPlayer(file, url);
            } else {
                adapter.startPlayer(file, url);
            }
        }
    }

    @Override
    public void onException(Exception e) {
        LogWriter.error("get vod url error.", e.getMessage());
    }
}
