/*
 * Posted 500 ms after openFeatureDetail starts the web page; it dismisses the dialog, writes the
 * shown flag and reports onDetailOpened when a callback exists.
 */
package vulture.activity.business.dialog;

class WhatIsNNumberDelayedCloseTask implements Runnable {
    final WhatIsNNumberDialog dialog;

    WhatIsNNumberDelayedCloseTask(WhatIsNNumberDialog dialog) {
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
