/*
 * Shows a three-page swipeable image guide and reveals action buttons only on the last page. Once
 * the service is ready, its isMuted result is stored in needLogin. onPageSelected uses that flag
 * to choose between showing the login and register buttons or showing the go-main button. Each
 * button's click is handled by a listener built with this activity.
 */
package com.valvirex.vulture.activity.login;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.ServiceInterface;

import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.BaseActivity;
import com.valvirex.vulture.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LaunchUserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private List<View> guideViews;
	private ViewPager guidePager;
	private ViewPagerAdapter guideAdapter;
	private LinearLayout buttonLayout;
	private Button registerButton, loginButton, goMainButton;
	/**
	 * Each entry becomes one full-size guide page, in this order. onPageSelected assumes there are
	 * three of them.
	 */
	private static final int[] GUIDE_IMAGES = new int[] { R.drawable.bg_user_guide_1,
			R.drawable.bg_user_guide_2, R.drawable.bg_user_guide_3 };

	/**
	 * Stays false until onViewAndServiceReady sets it. If the last page is reached before then,
	 * the go-main button is shown.
	 */
	private boolean needLogin = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_user_guide);
		enableHomeButton(false);
		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
		registerButton = (Button) findViewById(R.id.register_button);
		loginButton = (Button) findViewById(R.id.login_button);
		goMainButton = (Button) findViewById(R.id.go_main_button);

		guideViews = new ArrayList<View>();
		// 加载引导页
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ImageView view;
		// All pages share one MATCH_PARENT layout params object, so each image fills the pager.
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			view = new ImageView(this);
			view.setLayoutParams(lp);
			view.setBackgroundResource(GUIDE_IMAGES[i]);
			guideViews.add(view);
		}

		guidePager = (ViewPager) findViewById(R.id.user_guide);
		guideAdapter = new ViewPagerAdapter(guideViews);
		guidePager.setAdapter(guideAdapter);

		guidePager.a(this);
		findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this));

		findViewById(R.id.register_button).setOnClickListener(new RegisterClickListener(this));

		findViewById(R.id.go_main_button).setOnClickListener(new GoMainClickListener(this));

	}

	@Override
	protected void onViewAndServiceReady(ServiceInterface aidlService) {
		LogWriter.debug("LaunchUserGuideActivity, onViewAndServiceReady");
		try {
			// If the remote call throws, needLogin keeps its previous value.
			needLogin = getAIDLService().isMuted();
			LogWriter.debug("LaunchUserGuideActivity, needLogin:" + needLogin);
		} catch (RemoteException e) {
			LogWriter.error("onViewAndServiceReady error", e);
		}
	}

	/**
	 * Left empty. Only page selection matters here, but the listener interface requires this
	 * method.
	 */
	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		LogWriter.debug("LaunchUserGuideActivity, onPageSelected, select:" + i + ",needLogin:" + needLogin);
		// Index 2 is the last of the three pages. This method only ever makes the buttons visible;
		// leaving the last page hides the whole layout instead.
		if (i == 2) {
			buttonLayout.setVisibility(View.VISIBLE);
			if (needLogin) {
				loginButton.setVisibility(View.VISIBLE);
				registerButton.setVisibility(View.VISIBLE);
			} else {
				goMainButton.setVisibility(View.VISIBLE);
			}
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}
