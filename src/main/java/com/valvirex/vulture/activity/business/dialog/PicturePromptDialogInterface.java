/*
 * Reports how a prompt dialog closed: dismissed, or left for another screen.
 */
package com.valvirex.vulture.activity.business.dialog;

public interface PicturePromptDialogInterface {

    void onDispear();

    void onGoAway();
}
