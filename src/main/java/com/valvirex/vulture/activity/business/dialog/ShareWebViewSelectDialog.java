/*
 * Lets the user pick one of three share targets in a dialog fragment and passes the choice back
 * through an InputCallback. newInstance removes any dialog already under FLAG, pushes the
 * transaction onto the back stack and shows the new instance in that same transaction. Each button
 * calls sendResult, which notifies the callback and then dismisses. The callback sits only in a
 * field, so it is lost when the fragment is recreated.
 */
package com.valvirex.vulture.activity.business.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valvirex.vulture.R;

import vulture.util.NemoAlertDialogBuilder;

public class ShareWebViewSelectDialog extends DialogFragment {

    public static final String FLAG = "ShareSelectDialog";

    /**
     * Volatile so that a write from another thread is seen; when true, the next onResume closes
     * the dialog.
     */
    private volatile boolean needDestroy = false;

    private InputCallback callback;

    public static DialogFragment newInstance(FragmentManager manager, InputCallback inputCallback) {
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment prev = manager.findFragmentByTag(FLAG);
        if (prev != null) {
            transaction.remove(prev);
        }
        // Because the transaction goes on the back stack, popping it removes the dialog and
        // restores whatever was removed above.
        transaction.addToBackStack(null);
        ShareWebViewSelectDialog shareSelectorDialog = new ShareWebViewSelectDialog();
        // Set directly rather than through arguments, which is why sendResult checks it for null.
        shareSelectorDialog.callback = inputCallback;
        // show adds the fragment under FLAG and commits this transaction.
        shareSelectorDialog.show(transaction, FLAG);
        return shareSelectorDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needDestroy) {
            close();
        }
    }

    private void close() {
        this.dismiss();
        // After dismissing, the fragment is also removed in a separate transaction that uses plain
        // commit, which throws if the state has already been saved.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Reports to the callback that newInstance supplies, if it is still set; it is null after
     * recreation. The callback runs before the dismissal.
     */
    public void sendResult(ShareType type) {
        if (callback != null) {
            callback.onCallback(type);
        }
        this.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed, because the builder attaches the view to the dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_webview_select_dialog, null);
        view.findViewById(R.id.button_share_webchat_friend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendResult(ShareType.WEIXIN_FRIEND);
            }
        });
        view.findViewById(R.id.button_share_webchat_circle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendResult(ShareType.WEIXIN_CIRCLE);
            }
        });
        view.findViewById(R.id.button_share_weibo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendResult(ShareType.SINA_WEIBO);
            }
        });
        // No buttons are added here; the three share buttons in the layout are the only actions.
        return new NemoAlertDialogBuilder(getActivity(), R.style.NemoDialogStyle)
                .setView(view)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface InputCallback {

        void onCallback(ShareType type);

    }

    /**
     * Share targets that sendResult reports, one for each button in the layout.
     */
    public enum ShareType {
        WEIXIN_FRIEND,
        WEIXIN_CIRCLE,
        SINA_WEIBO
    }
}
