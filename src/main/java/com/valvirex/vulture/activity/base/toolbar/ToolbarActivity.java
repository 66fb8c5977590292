package com.valvirex.vulture.activity.base.toolbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.vulture.R;

import vulture.activity.base.BaseActivity;

/**
 * A screen under a navigation bar of its own: a back button, a title and a place for one view on
 * the right. The screen's layout goes below the bar, or under it (type 2, the bar floats over
 * the content).
 */
public class ToolbarActivity extends BaseActivity implements View.OnClickListener {

    public static final int NAVIGATION_BAR_OVERLAY = 2;

    private View mNavigationBar;
    private ViewGroup mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar);
        mNavigationBar = findViewById(R.id.toolbar_navigation_bar);
        mContent = (ViewGroup) findViewById(R.id.toolbar_content);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
    }

    protected void setBaseContentView(int layoutId) {
        getLayoutInflater().inflate(layoutId, mContent, true);
    }

    protected void setNavigationBarType(int type) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, type == NAVIGATION_BAR_OVERLAY ? 0 : R.id.toolbar_navigation_bar);
        mContent.setLayoutParams(params);
    }

    protected void setBackgroundColor(int color) {
        mNavigationBar.setBackgroundColor(color);
    }

    protected void setNavigationTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    protected void setNavigationBarRightItem(View view) {
        ViewGroup right = (ViewGroup) findViewById(R.id.toolbar_right_item);
        right.removeAllViews();
        right.addView(view);
    }

    protected void setNavigationBarHidden(boolean hidden) {
        mNavigationBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** The bar's back button closes the screen. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            finish();
        }
    }
}
