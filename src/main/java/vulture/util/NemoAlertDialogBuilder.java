/*
 * A builder whose create() returns a dialog that restyles its negative and positive buttons when
 * shown, with one shared background drawable and text colour. The dialog can be dismissed with
 * back or with a touch outside it.
 */
package vulture.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import vulture.activity.base.BaseActivityResources;

public class NemoAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Kept so the show listener can resolve drawables and colours.
     */
    final Context mContext;

    public NemoAlertDialogBuilder(Context context) {
        super(context);
        mContext = context;
    }

    public NemoAlertDialogBuilder(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        // The buttons are looked up when the dialog is shown, not here, and the null checks skip
        // any button that is absent.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeBtn = ((AlertDialog) dialog)
                        .getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = ((AlertDialog) dialog)
                        .getButton(AlertDialog.BUTTON_POSITIVE);

                if (negativeBtn != null) {
                    negativeBtn.setBackgroundDrawable(mContext
                            .getResources()
                            .getDrawable(
                                    BaseActivityResources.Drawable.dialog_button_background));

                    negativeBtn.setTextColor(mContext.getResources().getColor(
                            BaseActivityResources.Color.nemo_black_70));
                    // Forces a redraw with the new background and colour.
                    negativeBtn.invalidate();
                }

                if (positiveButton != null) {
                    positiveButton
                            .setBackgroundDrawable(mContext
                                    .getResources()
                                    .getDrawable(
                                            BaseActivityResources.Drawable.dialog_button_background));

                    positiveButton.setTextColor(mContext.getResources()
                            .getColor(BaseActivityResources.Color.nemo_black_70));
                    positiveButton.invalidate();
                }

            }
        });

        // These run after super.create(), so they override any setCancelable(false) made on the
        // builder.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

}
