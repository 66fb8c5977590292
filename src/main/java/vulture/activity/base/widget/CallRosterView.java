/*
 * Shows a text readout from a statistics map next to a close button, both taken from an inflated
 * layout. Callers pass the map to showStatistics and attach their own close handling.
 */
package vulture.activity.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import vulture.activity.base.R;

public class CallRosterView extends RelativeLayout {

    private TextView rosterText;
    private ImageView closeButton;

    public CallRosterView(Context context) {
        super(context);
        initView(context);
    }

    public CallRosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CallRosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Every constructor calls this, so both fields are set before either public method runs.
        View.inflate(context, R.layout.call_roster, this);
        rosterText = (TextView) findViewById(R.id.roster_textview);
        closeButton = (ImageView) findViewById(R.id.roster_close_btn);
    }

    public void showStatistics(Map<String, Object> statistics) {
        // Only the layoutStatistics entry is shown. A missing key gives null, and calling toString
        // on it throws NullPointerException.
        String statisticsText = statistics.get("layoutStatistics").toString();
        rosterText.setText(statisticsText);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
