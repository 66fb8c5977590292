/*
 * Gives a ServiceBindingFragment a blocking progress dialog. All three progress methods are
 * overridden to use this class's own dialog field instead of the base one, and that dialog is
 * closed when the fragment is destroyed.
 */
package com.valvirex.vulture.activity.service;

import android.app.ProgressDialog;

public class ProgressServiceFragment extends ServiceBindingFragment {

    private ProgressDialog progressDialog2;

    @Override
    public void showProgress(final CharSequence message) {
        showProgress("", message);
    }

    @Override
    public void showProgress(final CharSequence title, final CharSequence message) {
        // Only one dialog is kept: any earlier one is closed before being replaced.
        if (null != progressDialog2) {
            progressDialog2.dismiss();
        }
        progressDialog2 = new ProgressDialog(getActivity());
        progressDialog2.setIndeterminate(true);
        progressDialog2.setCancelable(false);
        progressDialog2.setOnCancelListener(null);
        progressDialog2.setTitle(title);
        progressDialog2.setMessage(message);
        progressDialog2.show();
    }

    @Override
    public void dismissProgress() {
        if (null != progressDialog2) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public void onDestroy() {
    	// The dialog is closed before super.onDestroy so it does not outlive the fragment.
    	dismissProgress();
        super.onDestroy();
    }

}
