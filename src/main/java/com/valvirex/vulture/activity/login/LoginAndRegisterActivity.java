/*
 * Entry screen that sends the user to login or registration. When ACTION_AUTO_GO_LOGIN is true in
 * the intent, it opens LoginActivity at once and forwards any kick-out text; otherwise it fades
 * and slides the buttons in. The two buttons get click listeners only when that animation ends and
 * lose them again when one is used. They come back when a started screen returns RESULT_CANCELED
 * and the animation replays.
 */
package com.valvirex.vulture.activity.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.vulture.R;

import java.util.logging.Logger;

import vulture.activity.base.BaseActivity;
import vulture.activity.login.LoginActivity;
import vulture.activity.login.RegisterActivity;

/**
 * Entry screen that offers the choice between login and registration.
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final Logger LOGGER = Logger.getLogger("LoginAndRegisterActivity");

    public static final String KICKED_OUT_ALERT = "kicked_out_alert";
    public static final String ACTION_AUTO_GO_LOGIN = "action_auto_go_login";
    private String kickedOutAlert = "";
    private boolean autoGoLogin = false;


    private TextView registerText;
    private TextView loginText;
    private LinearLayout buttonLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOGGER.info("onCreate");
        setContentView(R.layout.activity_login_and_register);

        registerText = (TextView) findViewById(R.id.tv_register);
        loginText = (TextView) findViewById(R.id.tv_login);
        buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);

        kickedOutAlert = getIntent().getStringExtra(KICKED_OUT_ALERT);
        autoGoLogin = getIntent().getBooleanExtra(ACTION_AUTO_GO_LOGIN, false);

        if (autoGoLogin) {
            goLoginActivity();
            // Cleared after the automatic jump, so a later tap on login does not forward the same
            // kick-out text again.
            kickedOutAlert = "";
        } else {
            // Posting defers the animation until the layout has been done, so getY() reads the
            // settled position.
            buttonLayout.post(new Runnable() {
                @Override
                public void run() {
                    playEntranceAnimation();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        LOGGER.info("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                goRegisterActivity();
                hideButtons();
                break;
            case R.id.tv_login:
                goLoginActivity();
                hideButtons();
                break;
        }
    }

    private void playEntranceAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(buttonLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(buttonLayout, "Y", buttonLayout.getY() + 40, buttonLayout.getY())
        );
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Taps are ignored for the whole animation; the listeners are attached only in
                // onAnimationEnd.
                buttonLayout.setAlpha(0);
                loginText.setOnClickListener(null);
                registerText.setOnClickListener(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loginText.setOnClickListener(LoginAndRegisterActivity.this);
                registerText.setOnClickListener(LoginAndRegisterActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    private void goLoginActivity() {
        LOGGER.info("goLoginActivity");
        Intent intent = new Intent(this, LoginActivity.class);
        if (!TextUtils.isEmpty(kickedOutAlert)) {
            intent.putExtra(KICKED_OUT_ALERT, kickedOutAlert);
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is brought forward
        // and reused rather than a second one stacked on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 is not checked in onActivityResult, so any cancelled result replays the
        // entrance.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void goRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void hideButtons() {
        // The buttons become invisible and unclickable and stay inert until a cancelled result
        // brings them back.
        buttonLayout.setAlpha(0);
        loginText.setOnClickListener(null);
        registerText.setOnClickListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            playEntranceAnimation();
        }
    }

    /**
     * Prompts sent through this method show nothing on this screen.
     */
    @Override
    protected void showPrompt(String text) {
    }
}
