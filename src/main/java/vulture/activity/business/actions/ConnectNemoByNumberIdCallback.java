/*
 * Prompt-button callback that stores a plain long id when it is built. When the button is clicked
 * it passes that id, with false, to bindNemo.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class ConnectNemoByNumberIdCallback implements PromptDialogFragment.PromptCallback
{
    final NemoConnectNemoByNumberFromPlusActivity activity;
    final long id;

    ConnectNemoByNumberIdCallback(NemoConnectNemoByNumberFromPlusActivity activity, long id)
    {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onButtonClicked()
    {
        activity.bindNemo(this.id, false);
    }

}
