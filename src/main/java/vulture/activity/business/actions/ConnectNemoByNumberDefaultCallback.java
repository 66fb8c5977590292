/*
 * Prompt-button callback that calls bindNemo with id 0L and false. Unlike the device and id
 * callbacks, it carries no id of its own.
 */
package vulture.activity.business.actions;

import vulture.activity.business.dialog.PromptDialogFragment;

class ConnectNemoByNumberDefaultCallback implements PromptDialogFragment.PromptCallback
{
    final NemoConnectNemoByNumberFromPlusActivity activity;

    ConnectNemoByNumberDefaultCallback(NemoConnectNemoByNumberFromPlusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onButtonClicked()
    {
        activity.bindNemo(0L, false);
    }

}
