/*
 * Handles a tap on the promotion entry. It marks the promotion as read, hides its red dot and
 * refreshes the promotion view. It then opens the promotion's page in the in-app web view with the
 * security key added to the address.
 */
package vulture.call;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.WebPageActivity;
import vulture.api.types.Uris;

class PromotionClickListener implements View.OnClickListener {
    PromotionClickListener(AlbumFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.promotion != null) {
            owner.promotion.setHasRead(true);
        }
        // The red dot is hidden and refreshPromotion runs even when there is no promotion.
        owner.rootView.findViewById(ViewIds.promotion_redtip).setVisibility(View.GONE);
        owner.refreshPromotion();
        // owner.promotion is checked again after refreshPromotion, and nothing opens if it is null
        // then.
        if (owner.promotion == null) {
            return;
        }

        String securityKey = "securityKey=" + Uris.getSecurityKey();
        String webUrl = owner.promotion.getActivityUrl();
        // The key is added as an extra query parameter or as the first one. For example, "a/b"
        // becomes "a/b?securityKey=K" and "a/b?x=1" becomes "a/b?x=1&securityKey=K".
        if (webUrl.contains("?")) {
            webUrl += "&" + securityKey;
        } else {
            webUrl += "?" + securityKey;
        }

        // An empty promotion text falls back to the app name as the title.
        String webTitle = !TextUtils.isEmpty(owner.promotion.getText()) ? owner.promotion.getText()
                : owner.getString(StringIds.app_name);
        Intent in = new Intent(owner.getActivity(), WebPageActivity.class);
        in.putExtra("webpageactivity.key.url", webUrl);
        in.putExtra("webpageactivity.key.title", webTitle);
        owner.startActivity(in);
    }

    final AlbumFragment owner;
}
