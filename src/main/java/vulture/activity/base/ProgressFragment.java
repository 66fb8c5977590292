/*
 * Replaces ServiceFragment's progress dialog with its own progressDialog2. Because these methods
 * are overridden, the base showProgress(int) reaches the two-argument version here, so every call
 * uses this field. onDestroy dismisses the dialog before the fragment is torn down.
 */
package vulture.activity.base;

import android.app.ProgressDialog;

public class ProgressFragment extends ServiceFragment {
    @Override
    public void showProgress(CharSequence message) {
        showProgress("", message);
    }

    @Override
    public void showProgress(CharSequence title, CharSequence message) {
        if (progressDialog2 != null) {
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

    /**
     * Separate from the base class's private progressDialog, which stays unused once these
     * overrides are in place.
     */
    private ProgressDialog progressDialog2;

    @Override
    public void hideProgress() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

}
