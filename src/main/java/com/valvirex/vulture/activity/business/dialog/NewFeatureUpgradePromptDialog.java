/*
 * Shows a one-time full-window prompt about a new feature, with content built in showDialog rather
 * than in the constructor. Tapping the backdrop, or the top 56 dp of the picture, closes it
 * through dispear, which marks the prompt as shown in SharedPreferences and reports onDispear. The
 * detail button opens a web page, and 500 ms later the dialog closes, marks itself and reports
 * onGoAway. A touch outside the dialog cancels it without marking it or notifying the listener.
 */
package com.valvirex.vulture.activity.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.utils.MtaSDKWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.valvirex.vulture.R;

import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

/**
 * Upgrade Dialog
 *
 */
public class NewFeatureUpgradePromptDialog extends Dialog {

    /**
     * May be null; every call site checks before notifying.
     */
    PicturePromptDialogInterface actionListener;

    public NewFeatureUpgradePromptDialog(Context context) {
        super(context, R.style.picture_prompt_dialog);
    }

    public void setActionListener(final PicturePromptDialogInterface actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Inflates and attaches a fresh layout on each call, then shows the dialog.
     */
    public void showDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.newfeature_dialog_prompt, null);
        setContentView(view);
        Button checkLink = (Button) findViewById(R.id.newfeature_check_detail);
        checkLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckDetailClicked(v);
            }
        });
        View x = findViewById(R.id.newfeature_xctx);
        x.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // performClick runs for every event in the gesture; the close check applies only
                // when it returns false, meaning the view has no click listener.
                if(!v.performClick()) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // Example: at density 3, y = 150 px gives 50 dp and closes, while y = 168
                        // px gives 56 dp and does not.
                        if(px2dip(event.getY()) < 56) {
                            dispear();
                        }
                    }
                }
                // The touch is always consumed, so taps on the picture never reach the layout's
                // click listener below.
                return true;
            }
        });
        View layout = findViewById(R.id.newfeature_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dispear();
            }
        });
        // Cancelling by an outside touch dismisses without calling dispear.
        setCanceledOnTouchOutside(true);
        show();
    }

    final void dispear() {
        this.dismiss();
        updateNewfeature();
        if (actionListener != null) {
            actionListener.onDispear();
        }
    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds positive values to
     * the nearest dp: 100 px at density 2.75 gives 36.86, so 36.
     */
    public int px2dip(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    final void onCheckDetailClicked(View v) {
        String url = Uris.getNewFeatureUrl().toString();
        Intent intent = new Intent(getContext(), WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        intent.putExtra("webpageactivity.key.title", getContext().getString(R.string.newfeature));
        getContext().startActivity(intent);
        // The Handler uses the calling thread's looper, which is the main thread when this runs
        // from the button click.
        Handler handle = new Handler();
        // The web page activity is started first, and dismissal and marking wait 500 ms behind it.
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
                updateNewfeature();
                if (actionListener != null) {
                    actionListener.onGoAway();
                }
            }
        }, 500);
        // Counts one analytics event per tap on the detail button.
        MtaSDKWrapper.trackCustomKVEvent("new_feature", "show_new_feature");
    }

    /**
     * Writing 1 under "newfeature" records that the prompt has been seen; commit writes
     * synchronously on the calling thread.
     */
    final void updateNewfeature() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("newfeature", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("newfeature", 1);
        editor.commit();
    }
}
