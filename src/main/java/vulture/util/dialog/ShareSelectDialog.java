/*
 * Shows a share-target picker dialog and reports the tapped choice through a callback. The static
 * factory swaps out any dialog already shown under the same tag, stores a static flag and shows a
 * new instance in one back-stack transaction. When the dialog is built, that flag decides whether
 * the favorites-only option and its alternate title appear. Every button goes through sendResult,
 * which notifies the callback and then dismisses.
 */
package vulture.util.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import vulture.activity.base.R;
import vulture.util.NemoAlertDialogBuilder;

public class ShareSelectDialog extends DialogFragment {

	public static final String FLAG = "ShareSelectDialog";

	private InputCallback callback;
	
	private volatile boolean needDestroy = false;
	
	/**
	 * Static, so one value is shared by every instance; onCreateDialog reads the value set by the
	 * latest newInstance call.
	 */
	private static volatile boolean needShowSaveOnly = false;
	
	public static DialogFragment newInstance(FragmentManager fragmentManager, InputCallback callback, Boolean needShowSaveOnly) {
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Removing an earlier dialog under the same tag keeps at most one picker on screen.
		Fragment prev = fragmentManager.findFragmentByTag(FLAG);
		if (prev != null) {
			transaction.remove(prev);
		}
		// Because the transaction is on the back stack, pressing back pops it, which also restores
		// a removed earlier dialog.
		transaction.addToBackStack(null);
		
		// Auto-unboxing means passing null here throws NullPointerException.
		ShareSelectDialog.needShowSaveOnly = needShowSaveOnly;

		ShareSelectDialog dialog = new ShareSelectDialog();
		// The callback is kept only in this field, not in arguments, so it is null after
		// recreation and sendResult then only dismisses.
		dialog.callback = callback;
		dialog.show(transaction, FLAG);
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (needDestroy) {
			close();
		}
	}
	
	/**
	 * Dismisses the dialog, then also commits an explicit removal of this fragment from its
	 * manager.
	 */
	private void close() {
		dismiss();
		getFragmentManager().beginTransaction().remove(this).commit();
	}
	
	public enum ShareType {
		FAVORITY_ONLY,	// 仅保存至收藏
		
		WEIXIN_FRIEND,	// 微信好友
		WEIXIN_CIRCLE,	// 微信朋友圈
		
		SINA_WEIBO,	// 新浪微博
	}

	/**
	 * The callback runs before dismiss, so the dialog is still attached while the listener handles
	 * the choice.
	 */
	public void sendResult(ShareType type) {
		if (callback != null) {
			callback.onCallback(type);
		}
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.share_select_layout, null);
		
		// Only when the flag is on does this force the favorites button visible and replace the
		// title. Otherwise the layout's own state is kept.
		if (needShowSaveOnly) {
			
			View setFavBtn = view.findViewById(R.id.button_set_favority_only);
			setFavBtn.setVisibility(View.VISIBLE);
			TextView textView = (TextView)view.findViewById(R.id.share_text_title);
			textView.setText(getResources().getString(R.string.save_share_way));
		}

		view.findViewById(R.id.button_set_favority_only).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult(ShareType.FAVORITY_ONLY);
			}
		});
		view.findViewById(R.id.button_share_webchat_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult(ShareType.WEIXIN_FRIEND);
			}
		});
		view.findViewById(R.id.button_share_webchat_circle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult(ShareType.WEIXIN_CIRCLE);
			}
		});
		view.findViewById(R.id.button_share_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult(ShareType.SINA_WEIBO);
			}
		});

		// The inflated view becomes the whole dialog content, using the given style.
		return new NemoAlertDialogBuilder(getActivity(), R.style.NemoDialogStyle).setView(view).create();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public interface InputCallback {
		public void onCallback(ShareType type);
	}

}
