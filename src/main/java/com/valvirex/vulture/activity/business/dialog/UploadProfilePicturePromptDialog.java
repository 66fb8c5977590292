/*
 * Shows a one-time prompt suggesting that the user upload a profile picture. Closing it from the
 * backdrop, or with a touch released in the top 56 dp of the picture, calls dispear, which
 * dismisses it, records in SharedPreferences that it was shown and reports onDispear. The upload
 * button opens the profile screen with a flag asking it to show picture selection, and 500 ms
 * later the dialog dismisses, records itself and reports onGoAway. Cancelling by a touch outside
 * skips both the record and the listener.
 */
package com.valvirex.vulture.activity.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.valvirex.vulture.R;

import vulture.activity.business.actions.UserProfileActivity;

public class UploadProfilePicturePromptDialog extends Dialog {

    /**
     * Optional listener that may be null; both close paths check it before calling.
     */
    PicturePromptDialogInterface actionListener;

    public UploadProfilePicturePromptDialog(Context context) {
        super(context, R.style.picture_prompt_dialog);
    }

    public void setActionListener(final PicturePromptDialogInterface actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Builds the content view on every call, so listeners are attached to the freshly inflated
     * views before show.
     */
    public void showDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.upload_profile_picture_dialog_prompt, null);
        setContentView(view);
        Button checkLink = (Button) findViewById(R.id.upload_profile);
        checkLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUploadProfileClicked(v);
            }
        });
        View x = findViewById(R.id.upload_profile_picture_image);
        x.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The close check runs only when performClick reports no click listener, and only
                // on release, so a drag ending in the top 56 dp also closes.
                if(!v.performClick()) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if(px2dip(event.getY()) < 56) {
                            dispear();
                        }
                    }
                }
                // Returning true consumes the touch so it does not also trigger the layout's click
                // listener.
                return true;
            }
        });
        View layout = findViewById(R.id.upload_profile_picture_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dispear();
            }
        });
        // Outside touches cancel the dialog directly, bypassing dispear and markShown.
        setCanceledOnTouchOutside(true);
        show();
    }

    final void dispear() {
        this.dismiss();
        markShown();
        if (actionListener != null) {
            actionListener.onDispear();
        }
    }

    /**
     * Rounds px to the nearest dp for positive input: 150 px at density 2 gives 75.5, which
     * truncates to 75.
     */
    public int px2dip(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    final void onUploadProfileClicked(View v) {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        // This extra asks UserProfileActivity to open with picture selection shown.
        intent.putExtra("UserProfileActivity.show.select.picture", true);
        getContext().startActivity(intent);
        // Created on the click's thread, so the delayed close runs on the main looper.
        Handler handle = new Handler();
        // The close waits 500 ms after the profile screen is launched, and this path reports
        // onGoAway instead of onDispear.
        handle.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
                markShown();
                if (actionListener != null) {
                    actionListener.onGoAway();
                }
            }
        }, 500);
    }

    /**
     * Stores 1 under "uploadprofilepicture" with a synchronous commit; both the dismiss path and
     * the upload path call it.
     */
    final void markShown() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("uploadprofilepicture", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("uploadprofilepicture", 1);
        editor.commit();
    }
}
