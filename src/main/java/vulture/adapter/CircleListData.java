package vulture.adapter;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the album tab shows: the circles and, per circle device id, the number of shares in its
 * album that the user has not seen yet.
 */
public class CircleListData {
    public List<NemoCircle> circles;
    public Map<Long, Long> unreadCounts = new HashMap<Long, Long>();
}
