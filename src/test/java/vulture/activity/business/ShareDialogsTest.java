package vulture.activity.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.valvirex.android.share.ShareDialogFragment;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.dialog.ShareWebViewSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other version's share dialogs, on a phone with neither WeChat nor Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void webPageShareReportsTheChosenTarget() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<ShareWebViewSelectDialog.ShareType> chosen = new ArrayList<ShareWebViewSelectDialog.ShareType>();
        ShareWebViewSelectDialog.newInstance(host.getFragmentManager(), chosen::add);
        Dialog dialog = shown();

        dialog.findViewById(R.id.button_share_weibo).performClick();
        assertEquals(List.of(ShareWebViewSelectDialog.ShareType.SINA_WEIBO), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void captureShareShowsThePictureAndTellsThatWeChatIsMissing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap capture = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        ShareDialogFragment.show(host.getFragmentManager(), capture);
        Dialog dialog = shown();
        ImageView preview = (ImageView) dialog.findViewById(R.id.preview_capture);
        assertSame(capture, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        dialog.findViewById(R.id.button_share_webchat_friend).performClick();
        assertEquals(host.getString(R.string.vod_share_no_weixin), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
