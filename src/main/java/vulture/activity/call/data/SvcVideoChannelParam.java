/*
 * Serializable value object that ties a stream's SSRC to a display name and a view id. The
 * two-argument constructor leaves viewId at 0 until setViewId runs, and the no-argument
 * constructor leaves every field at its default.
 */
package vulture.activity.call.data;

import java.io.Serializable;

public class SvcVideoChannelParam implements Serializable {

    private static final long serialVersionUID = 335709086963399314L;
    private int ssrc;
    private String displayName;
    private int viewId;

    public SvcVideoChannelParam() {
    }

    public SvcVideoChannelParam(int inSSrc, String inDisplayName) {
        ssrc = inSSrc;
        displayName = inDisplayName;
    }

    // SSRC: synchronization source (SSRC) identifier
    public int getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

}
