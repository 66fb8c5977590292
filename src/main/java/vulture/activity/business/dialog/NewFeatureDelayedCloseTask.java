/*
 * Runs half a second after the detail page is started; it dismisses the dialog, marks it shown and
 * reports onDetailOpened if a callback exists.
 */
package vulture.activity.business.dialog;

class NewFeatureDelayedCloseTask implements Runnable {
    final NewFeatureDialog dialog;

    NewFeatureDelayedCloseTask(NewFeatureDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        dialog.markShown();
        if (dialog.callback != null) {
            dialog.callback.onDetailOpened();
        }
    }
}
