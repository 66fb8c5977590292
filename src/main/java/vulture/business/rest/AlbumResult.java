package vulture.business.rest;

import com.valvirex.libra.web.api.rest.data.AlbumRestData;

import java.util.ArrayList;

/**
 * The albums of one device as album/records/{nemoId} lists them, with the id of the device they
 * were asked for (the answer itself does not name it).
 */
public class AlbumResult extends ArrayList<AlbumRestData> {

    private static final long serialVersionUID = 4360941553245301227L;

    private transient long nemoId;

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }
}
