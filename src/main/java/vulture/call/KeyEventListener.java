package vulture.call;

import android.view.KeyEvent;

/**
 * Descriptions of the key event listener.
 */
public interface KeyEventListener
{

	/**
	 * Called when a key was pressed.
	 * @param keyCode
	 * @param event
	 * @return
	 */
	boolean onKeyEvent(int keyCode, KeyEvent event);

	/**
	 * The selected call index is changed.
	 * @param callIndex
	 */
	void onCallIndexSelected(int callIndex);
}
