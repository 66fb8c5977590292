/*
 * Stores the chosen share type on the web page activity and sets shareToTimeline only for
 * WEIXIN_CIRCLE. It then calls shareBySelectedType, which reads both values.
 */
package vulture.activity.business;

import vulture.util.dialog.ShareSelectDialog;

class ShareTypeCallback2 implements ShareSelectDialog.InputCallback{
	
	final WebPageActivity activity;

	ShareTypeCallback2(WebPageActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onCallback(ShareSelectDialog.ShareType mShareType) {
		activity.shareToTimeline = mShareType == ShareSelectDialog.ShareType.WEIXIN_CIRCLE;
		activity.shareType = mShareType;
		activity.shareBySelectedType();
	}

}
