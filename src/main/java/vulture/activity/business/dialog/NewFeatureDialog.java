/*
 * Prompt announcing a new feature; leaving it through its own controls is recorded in a
 * preferences flag. showPrompt inflates the layout and wires three listeners: the detail button
 * opens a web page, while a touch near the top of the close image or a tap on the layout closes
 * the dialog. Both ways out dismiss the dialog, write the flag through markShown, and then tell
 * the optional callback which way the user left.
 */
package vulture.activity.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.utils.MtaSDKWrapper;
import android.view.View;
import android.widget.Button;

import vulture.activity.ResourceIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

public class NewFeatureDialog extends Dialog {

    public NewFeatureDialog(Context context) {
        super(context, ResourceIds.Style.newfeaturedialog);
    }

    /**
     * Optional; package-visible so the delayed close task can call onDetailOpened.
     */
    NewFeatureCallback callback;

    public static interface NewFeatureCallback {
        void onDismissed();

        void onDetailOpened();
    }

    public void setCallback(NewFeatureCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called for anything to appear, because the constructor sets no content view.
     */
    public void showPrompt() {
        View.OnClickListener xtcxl = new NewFeatureCloseClickListener(this);
        View v = View.inflate(getContext(), LayoutIds.newfeature_dialog_prompt, null);
        setContentView(v);
        Button checkb = (Button) findViewById(ViewIds.newfeature_check_detail);
        checkb.setOnClickListener(new NewFeatureDetailClickListener(this));
        findViewById(ViewIds.newfeature_xctx).setOnTouchListener(new NewFeatureTouchListener(this));
        findViewById(ViewIds.newfeature_layout).setOnClickListener(xtcxl);
        // Outside touches also dismiss the dialog, but that path skips closeDialog, so no flag is
        // written and no callback runs.
        setCanceledOnTouchOutside(true);
        show();
    }

    final void closeDialog() {
        dismiss();
        markShown();
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Converts pixels to whole dp, rounded to nearest: at density 2.0 a y of 111 px gives 111 / 2
     * + 0.5 = 56.0, which truncates to 56.
     */
    public int pxToDp(float f) {
        float dpi = getContext().getResources().getDisplayMetrics().density;
        return (int) (f / dpi + 0.5f);
    }

    void openFeatureDetail(View v) {
        String url = Uris.getNewFeatureUrl().toString();
        Intent intent = new Intent(getContext(), WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        intent.putExtra("webpageactivity.key.title", getContext().getString(StringIds.newfeature));
        getContext().startActivity(intent);
        // The dialog is closed 500 ms later on this thread's looper rather than at once, while the
        // web page starts over it.
        new Handler().postDelayed(new NewFeatureDelayedCloseTask(this), 500l);
        MtaSDKWrapper.trackCustomKVEvent("new_feature", "show_new_feature");
    }

    /**
     * Writes 1 under "newfeature" in the private "newfeature" preferences, and commit writes it
     * synchronously. WhatIsNNumberDialog writes the same key in the same file, so closing either
     * dialog sets one shared flag.
     */
    final void markShown() {
        SharedPreferences preferences =
                getContext().getSharedPreferences("newfeature", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("newfeature", 1);
        edit.commit();
    }

}
