package vulture.activity.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import vulture.activity.base.R;

/**
 * The call statistics over the video: one tab per part (people video sent and received, audio
 * sent and received, others, bandwidth), the selected part's figures below, and a close button.
 * The figures come from the call engine as a map whose keys are the parts' names (pvtx, pvrx,
 * atx, arx, others, dba).
 */
public class CallStatisticsView extends RelativeLayout {

    private static final int[] TAB_IDS = {R.id.call_statistics_pvtx, R.id.call_statistics_pvrx,
            R.id.call_statistics_atx, R.id.call_statistics_arx, R.id.call_statistics_others, R.id.call_statistics_dba};
    private static final String[] TAB_KEYS = {"pvtx", "pvrx", "atx", "arx", "others", "dba"};

    private TextView statisticsText;
    private View closeButton;
    private int selected = 4;
    private Map<String, Object> statistics;

    public CallStatisticsView(Context context) {
        super(context);
        init(context);
    }

    public CallStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.call_statistics, this);
        statisticsText = (TextView) findViewById(R.id.statistics_textview);
        closeButton = findViewById(R.id.statistics_close_btn);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
        }
        select(selected);
    }

    public void setListener(View.OnClickListener closeListener) {
        closeButton.setOnClickListener(closeListener);
    }

    /** Shows the figures of the selected part; a null map shows none. */
    public void update(Map<String, Object> statistics) {
        this.statistics = statistics;
        show();
    }

    /** Forgets the figures shown. */
    public void reset() {
        statistics = null;
        show();
    }

    private void select(int tab) {
        selected = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        show();
    }

    private void show() {
        Object figures = statistics != null ? statistics.get(TAB_KEYS[selected]) : null;
        statisticsText.setText(figures != null ? figures.toString() : "");
    }
}
