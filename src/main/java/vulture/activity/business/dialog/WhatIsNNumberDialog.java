/*
 * Prompt built from the whatisnnumber_dialog_prompt layout; leaving it through its own controls is
 * recorded in a preferences flag. showPrompt wires two close paths: a touch near the top of the
 * close image and a tap on the layout. Both end in closeDialog, which dismisses, writes the flag
 * and calls onDismissed. openFeatureDetail starts a web page and closes the dialog after a delay,
 * reporting onDetailOpened instead.
 */
package vulture.activity.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.utils.MtaSDKWrapper;
import android.view.View;
import android.widget.ImageView;

import vulture.activity.ResourceIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

public class WhatIsNNumberDialog extends Dialog {

    public WhatIsNNumberDialog(Context context) {
        super(context, ResourceIds.Style.newfeaturedialog);
    }

    /**
     * Optional; package-visible so the delayed close task can report through it.
     */
    WhatIsNNumberCallback callback;

    public static interface WhatIsNNumberCallback {
        void onDismissed();

        void onDetailOpened();
    }

    public void setCallback(WhatIsNNumberCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called to show anything, because the constructor sets no content.
     */
    public void showPrompt() {
        View v = View.inflate(getContext(), LayoutIds.whatisnnumber_dialog_prompt, null);
        setContentView(v);
        ((ImageView) findViewById(ViewIds.newfeature_xctx)).setOnTouchListener(new WhatIsNNumberTouchListener(this));
        findViewById(ViewIds.newfeature_layout).setOnClickListener(new WhatIsNNumberCloseClickListener(this));
        // Outside touches dismiss without closeDialog, so neither the flag nor the callback is
        // touched.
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
     * Rounds pixels to the nearest whole dp: at density 3.0, 170 px gives 170 / 3 + 0.5 ≈ 57.17,
     * which truncates to 57.
     */
    public int pxToDp(float f) {
        float dpi = getContext().getResources().getDisplayMetrics().density;
        return (int) (f / dpi + 0.5f);
    }

    private void openFeatureDetail(View v) {
        String url = Uris.getNewFeatureUrl().toString();
        Intent intent = new Intent(getContext(), WebPageActivity.class);
        intent.putExtra("webpageactivity.key.url", url);
        intent.putExtra("webpageactivity.key.title", getContext().getString(StringIds.newfeature));
        getContext().startActivity(intent);
        // The close is posted 500 ms later on this thread's looper instead of happening right
        // away.
        new Handler().postDelayed(new WhatIsNNumberDelayedCloseTask(this), 500l);
        MtaSDKWrapper.trackCustomKVEvent("new_feature", "show_new_feature");
    }


    /**
     * Stores 1 under "newfeature" in the private "newfeature" preferences with a synchronous
     * commit; NewFeatureDialog writes the same key and file.
     */
    final void markShown() {
        SharedPreferences preferences =
                getContext().getSharedPreferences("newfeature", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("newfeature", 1);
        edit.commit();
    }
}
