package vulture.model;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

/** A joined circle's row of the contacts tab. */
public class CircleItem extends ListItem {
    private final NemoCircle circle;

    public CircleItem(NemoCircle circle) {
        this.circle = circle;
    }

    public NemoCircle getCircle() {
        return circle;
    }
}
