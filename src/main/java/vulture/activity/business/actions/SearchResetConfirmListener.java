/*
 * Confirm callback for the reset prompt. It clears the search, resets the searching flag and the
 * query text, then redraws the screen.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class SearchResetConfirmListener implements PromptDialogFragment.PromptCallback {
    final SearchNotFoundActivity activity;

    SearchResetConfirmListener(SearchNotFoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked() {
        activity.clearSearch();
        activity.searching = false;
        activity.queryText = "";
        // refreshView runs last so that the view shows the cleared search and the reset fields.
        activity.refreshView();
    }

}
