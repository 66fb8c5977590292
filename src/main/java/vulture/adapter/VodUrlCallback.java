package vulture.adapter;

import android.log.LogWriter;

import com.valvirex.libra.web.api.rest.data.VodFile;

import app.http.response.HttpResponse;
import app.http.UrlBuilder;

import java.nio.ByteBuffer;

/**
 * Receives the playback URL for one video file and hands it to the player launcher of the
 * adapter it was made for (CircleShareAdapter or VodListAdapter).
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
        int code = response.getCode();
        // Only status 200 starts the player. Other codes are dropped without notice.
        if(code == 200){
            ByteBuffer data = response.getData();
            byte[] array = data.array();
            // The whole backing array is decoded with the platform default charset.
            String url = new String(array);
            if (owner != null) {
                owner.startPlayer(file, url);
            } else {
                adapter.startPlayer(file, url);
            }
        }
    }

    @Override
    public void onException(Exception ex) {
        LogWriter.error("get vod url error.", ex.getMessage());        
    }
}
