/*
 * Click listener that starts RecommendDownloadActivity on every click, unconditionally and without
 * extras, with the multi-plus activity as context.
 */
package vulture.activity.business.actions;

import android.content.Intent;
import android.view.View;

class MultiPlusRecommendDownloadClickListener implements View.OnClickListener
{
    final MultiPlusActivity activity;

    MultiPlusRecommendDownloadClickListener(MultiPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, RecommendDownloadActivity.class);
        activity.startActivity(intent);

    }

}
