/*
 * A progress dialog that restyles its negative, positive and neutral buttons when shown, with one
 * shared background drawable and text colour. The show listener is registered in the constructor.
 */
package vulture.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import vulture.activity.ResourceIds;

public class NemoProgressDialog extends ProgressDialog {

    final Context mContext;

    /**
     * The initializer runs before the constructor body sets mContext, but mContext is read only
     * inside onShow. The cast holds because ProgressDialog extends AlertDialog.
     */
    private OnShowListener onShowListener = new OnShowListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onShow(DialogInterface dialog) {
            Button negativeBtn = ((AlertDialog) dialog)
                    .getButton(AlertDialog.BUTTON_NEGATIVE);
            Button positiveButton = ((AlertDialog) dialog)
                    .getButton(AlertDialog.BUTTON_POSITIVE);
            Button neutralBtn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);

            if (negativeBtn != null) {
                negativeBtn.setBackgroundDrawable(mContext
                        .getResources()
                        .getDrawable(
                                ResourceIds.DrawableIds.dialog_button_background));

                negativeBtn.setTextColor(mContext.getResources().getColor(
                        ResourceIds.ColorIds.nemo_black_70));
                negativeBtn.invalidate();
            }

            if (positiveButton != null) {
                positiveButton
                        .setBackgroundDrawable(mContext
                                .getResources()
                                .getDrawable(
                                        ResourceIds.DrawableIds.dialog_button_background));

                positiveButton.setTextColor(mContext.getResources()
                        .getColor(ResourceIds.ColorIds.nemo_black_70));
                positiveButton.invalidate();
            }

            // Unlike NemoAlertDialogBuilder, the neutral button is styled too.
            if (neutralBtn != null) {
                neutralBtn
                        .setBackgroundDrawable(mContext
                                .getResources()
                                .getDrawable(
                                        ResourceIds.DrawableIds.dialog_button_background));

                neutralBtn.setTextColor(mContext.getResources()
                        .getColor(ResourceIds.ColorIds.nemo_black_70));
                neutralBtn.invalidate();
            }

        }
    };

    public NemoProgressDialog(Context context) {
        super(context);
        mContext = context;

        // A later setOnShowListener call replaces this listener and drops the button styling.
        setOnShowListener(onShowListener);
    }

}
