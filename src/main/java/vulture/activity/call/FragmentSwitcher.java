/*
 * Shows at most one fragment at a time in a container view, chosen by a requested state: call
 * preview, video, toast or close. Each request goes through setState. It commits at once unless
 * the switcher is paused. While paused, only the latest request is kept, and resume commits it.
 * After a fragment is committed, state drops back to STATE_NONE, so the same request can commit
 * again later.
 */
package vulture.activity.call;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class FragmentSwitcher {
    public static final String EMPTY_TEXT = "";
    public static final int STATE_CALL = 0;
    public static final int STATE_CLOSE = 2;
    public static final int STATE_NONE = -1;
    public static final int STATE_TOAST = 3;
    public static final int STATE_VIDEO = 1;
    /**
     * The fragment last committed into the container. Close and clear remove it, and it is null
     * when nothing is shown.
     */
    private Fragment currentFragment;
    private Bundle arguments;
    private String toastMessage;
    private boolean paused;
    /**
     * The pending request. After a fragment commits it is -1 again, but after a close it stays
     * STATE_CLOSE, so a second close does nothing.
     */
    private int state = -1;
    private ViewGroup container;
    private FragmentManager fragmentManager;

    public FragmentSwitcher(ViewGroup container, FragmentManager manager) {
        this.container = container;
        this.fragmentManager = manager;
    }

    /**
     * Worked example: while running, showVideo moves state from -1 to 1, commits a
     * CallVideoFragment and resets state to -1. While paused, calling showCall and then showToast
     * leaves state at 3, and resume then commits only the toast.
     */
    private void setState(int newState) {
        if (this.paused) {
            this.state = newState;
        } else if (this.state != newState) {
            this.state = newState;
            commitFragment();
        }
    }

    private void commitFragment() {
        setContainerVisible(true);
        Fragment fragment = null;
        switch (this.state) {
            // The preview and video fragments share the same arguments Bundle, namely the one set
            // by the latest showCall or showVideo.
            case 0:
                fragment = new CallPreviewFragment();
                fragment.setArguments(this.arguments);
                break;
            case 1:
                fragment = new CallVideoFragment();
                fragment.setArguments(this.arguments);
                break;
            // Close removes the current fragment and returns before state is reset.
            case 2:
                removeFragment();
                return;
            case 3:
                fragment = new ToastFragment();
                // The toast gets its own new Bundle holding only the message under "toast_msg",
                // apart from the shared arguments.
                Bundle arguments = new Bundle();
                arguments.putString("toast_msg", this.toastMessage);
                fragment.setArguments(arguments);
                break;
        }
        if (fragment != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(this.container.getId(), fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, and a change made then can be lost on restore.
            transaction.commitAllowingStateLoss();
            this.currentFragment = fragment;
            // Resetting to STATE_NONE means a later request for the same state is not filtered out
            // by setState.
            this.state = -1;
        }
    }

    protected void showCall(Bundle arguments) {
        setArguments(arguments);
        setState(STATE_CALL);
    }

    protected void showVideo(Bundle arguments) {
        setArguments(arguments);
        setState(STATE_VIDEO);
    }

    protected void close() {
        setState(STATE_CLOSE);
    }

    protected void showToast(String text) {
        this.toastMessage = text;
        setState(STATE_TOAST);
    }

    private void removeFragment() {
        if (this.currentFragment != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.remove(this.currentFragment);
            transaction.commitAllowingStateLoss();
            this.currentFragment = null;
        }
        // The container is hidden even when there was no fragment to remove.
        setContainerVisible(false);
    }

    protected void clear() {
        removeFragment();
    }

    private void setContainerVisible(boolean visible) {
        this.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void resume() {
        this.paused = false;
        // Commits whatever state was stored while paused. At STATE_NONE no case builds a fragment,
        // so nothing is replaced.
        commitFragment();
    }

    protected void pause() {
        this.paused = true;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public int getState() {
        return this.state;
    }
}
