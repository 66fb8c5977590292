/*
 * Shows a one-time help picture about scrolling in a full-window dialog. A tap on the backdrop
 * layout, or a touch release in the top 56 dp of the picture, calls dispear, which dismisses the
 * dialog, writes the shown flag and reports onDispear. There is no navigation path, so onGoAway is
 * never called from here.
 */
package com.valvirex.vulture.activity.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.valvirex.vulture.R;

public class ScrollMoniterPromptDialog extends Dialog {

    /**
     * Optional; dispear skips the notification when it is null.
     */
    private PicturePromptDialogInterface actionListener;

    public ScrollMoniterPromptDialog(Context context) {
        super(context, R.style.picture_prompt_dialog);
    }

    public void setActionListener(final PicturePromptDialogInterface actionListener) {
        this.actionListener = actionListener;
    }

    public void showDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.help_info_dialog_prompt, null);
        setContentView(view);
        View x = findViewById(R.id.help_picture_image);
        x.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The release only closes the dialog when performClick finds no click listener on
                // the picture and the touch lies above 56 dp.
                if(!v.performClick()) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if(px2dip(event.getY()) < 56) {
                            dispear();
                        }
                    }
                }
                // Consuming every touch keeps presses on the picture from also reaching the
                // layout's click handler.
                return true;
            }
        });
        View layout = findViewById(R.id.help_picture_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dispear();
            }
        });
        // An outside touch cancels without going through dispear, so it neither writes the flag
        // nor notifies the listener.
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
     * Rounds px to the nearest dp for positive input, for example 170 px at density 3 gives 57.
     */
    public int px2dip(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    private void markShown() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("scrollhelperpicture", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("scrollhelperpicture", 1);
        // Stores 1 under "scrollhelperpicture" synchronously to mark the help picture as shown.
        editor.commit();
    }
}
