/*
 * Cancel callback for the reset prompt. It clears the searching flag and the query text but leaves
 * the results and the view as they are.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class SearchResetCancelListener implements PromptDialogFragment.PromptCallback {
    final SearchNotFoundActivity activity;

    SearchResetCancelListener(SearchNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        activity.searching = false;
        activity.queryText = "";
    }

}
