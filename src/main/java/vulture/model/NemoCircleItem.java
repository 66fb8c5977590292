package vulture.model;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

/** A circle row with a check box (whether someone is, or shall be, a member of the circle). */
public class NemoCircleItem {
    private final NemoCircle nemoCircle;
    private boolean checked;

    public NemoCircleItem(NemoCircle nemoCircle, boolean checked) {
        this.nemoCircle = nemoCircle;
        this.checked = checked;
    }

    public NemoCircle getNemoCircle() {
        return nemoCircle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
