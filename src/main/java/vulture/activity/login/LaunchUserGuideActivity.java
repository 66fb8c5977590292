/*
 * Shows a swipeable guide of full-screen background images, one page per GUIDE_BACKGROUNDS entry,
 * and reveals action buttons only on its last page. When the bound service is ready,
 * onServiceBound asks it whether a login is needed and stores the answer in loggedIn.
 * onPageSelected reads that answer to choose between the login and register pair and the single
 * button that leads on to the main screen. The login and register buttons start their screens and
 * close this one.
 */
package vulture.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import vulture.activity.R;
import vulture.activity.base.BaseActivity;
import vulture.adapter.GuidePagerAdapter;
import vulture.api.CallService;

public class LaunchUserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager guidePager;
    private GuidePagerAdapter guideAdapter;
    private List<View> guidePages;
    private Button registerButton;
    private Button loginButton;
    private Button goMainButton;
    private LinearLayout buttonLayout;
    /**
     * Stays false until onServiceBound runs, and also stays false if that call throws. In both
     * cases the login and register buttons are offered.
     */
    private boolean loggedIn = false;

    /**
     * Page order follows this array. onPageSelected compares against index 2, which is the last
     * page only while there are three entries.
     */
    private static final int GUIDE_BACKGROUNDS[] =
            {R.drawable.bg_user_guide_1,
                    R.drawable.bg_user_guide_2,
                    R.drawable.bg_user_guide_3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch_user_guide);
        setActionBarVisible(false);

        buttonLayout = (LinearLayout)findViewById(R.id.button_layout);
        registerButton = (Button) findViewById(R.id.register_button);
        loginButton = (Button) findViewById(R.id.login_button);
        goMainButton = (Button) findViewById(R.id.go_main_button);

        guidePages = new ArrayList<View>();

        // A single LayoutParams object is shared by every page, and each page fills the pager.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < GUIDE_BACKGROUNDS.length; i++) {
            ImageView guidePage = new ImageView(this);
            guidePage.setLayoutParams(layoutParams);
            guidePage.setBackgroundResource(GUIDE_BACKGROUNDS[i]);
            guidePages.add(guidePage);
        }

        guidePager = (ViewPager) findViewById(R.id.user_guide);
        guideAdapter = new GuidePagerAdapter(guidePages);
        guidePager.setAdapter(guideAdapter);
        guidePager.setOnPageChangeListener(this);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is finished after starting login, so pressing back does not return to
                // it. The register button below does the same.
                Intent loginActivityIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginActivityIntent);
                finish();
            }
        });
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerCodeIntent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(registerCodeIntent);
                finish();
            }
        });

        // Unlike the other two buttons, this handler is given the activity itself.
        findViewById(R.id.go_main_button).setOnClickListener(new LaunchMainClickListener(this));
    }

    @Override
    protected void onServiceBound(CallService binder) {
        try {
            // checkNeedLogin returns true when a login is still required, so it is negated here.
            loggedIn = !getService().checkNeedLogin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by OnPageChangeListener. Only page selection matters here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Shows the buttons only on the last guide page
    @Override
    public void onPageSelected(int position) {
        if(position ==2) {
            // Only the container is hidden on other pages. The visibility set on the buttons below
            // is never reset, so a button shown once stays shown whenever the container is
            // visible. loggedIn is read when the page is reached and not applied again later. A
            // user who is not logged in gets log in and register, one who is gets the way on.
            buttonLayout.setVisibility(View.VISIBLE);
            if(!loggedIn){
                loginButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
            } else {
                goMainButton.setVisibility(View.VISIBLE);
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
        }
    }
}
