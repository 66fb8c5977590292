/*
 * A full-screen dimmed overlay that slides a panel of album photo actions up from the bottom of a
 * container view. showFloatMenu adds this view to the container and animates the panel in.
 * hideFloatMenu animates it out and removes the view only when the animation ends, with
 * mCurrentVisibility guarding both against repeated calls. Taps on cancel or on the dimmed area
 * hide the menu, while taps on action buttons or on the panel itself go to the listener given to
 * the constructor. enableButton chooses which actions appear and rebuilds the bottom row so save,
 * delete and save-to-album keep fixed slots. onMeasure and onLayout keep the panel no wider than
 * the short screen side and centred horizontally.
 */
package com.valvirex.vulture.activity.business.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valvirex.android.utils.DensityUtils;
import com.valvirex.vulture.R;

import java.util.List;

/**
 * 相册详情的底部浮层菜单
 */
public class AlbumContextMenu extends ViewGroup implements View.OnClickListener {
	/**
	 * Public ids that callers pass to enableButton and compare against the clicked view's id in
	 * their listener.
	 */
	public static int BUTTON_SHARE_TO_WEIXIN_FRIEND = R.id.share_to_weixin_friend;

	public static int BUTTON_SHARE_TO_WEIXIN_CIRCLE = R.id.share_to_weixin_circle;

	public static int BUTTON_SHARE_TO_WEIBO = R.id.share_to_weibo;

	public static int BUTTON_SAVE = R.id.context_menu_save;

	public static int BUTTON_DELETE = R.id.context_menu_delete;

    public static int BUTTON_SAVE_TO_NEMO_ABLUM = R.id.context_menu_save_to_nemo_album;
	
	/**
	 * enableButton shows or hides exactly these ids; cancel is not listed, so it keeps its
	 * inflated visibility.
	 */
	public static int[] ALL_BUTTONS = { BUTTON_SHARE_TO_WEIXIN_FRIEND,
			BUTTON_SHARE_TO_WEIXIN_CIRCLE, BUTTON_SHARE_TO_WEIBO, BUTTON_SAVE,
			BUTTON_DELETE, BUTTON_SAVE_TO_NEMO_ABLUM };

	/**
	 * windowManager 添加所用
	 */
	private WindowManager.LayoutParams mWindowManagerParams = new WindowManager.LayoutParams();

	private ViewGroup mContainer;

	private Activity mActivity;

	/**
	 * True from the moment the view is added until the hide animation finishes, so a show call
	 * made while hiding is ignored.
	 */
	private boolean mCurrentVisibility = false;

	private View mContextMenuPanel;

	private View.OnClickListener mOutClickListener;

	private WindowManager mWindowManager;
	
	/**
	 * 横版时， 浮层的下边距
	 */
	private int mBottomMarginInLandscape = 0;
	
	private LinearLayout mContextMenuBottom;


	/**
	 * 以Activity为适应父ViewGroup构造本类
	 * @param activity
	 * @param container
	 * @param clickListener
	 */
	public AlbumContextMenu(Activity activity, ViewGroup container, OnClickListener clickListener) {
		super(activity);

		mContainer = container;
		// 13 dp converted to pixels once here; onLayout uses it as the bottom margin in landscape.
		mBottomMarginInLandscape = DensityUtils.dipToPx(activity, 13);
		setBackgroundColor(getContext().getResources().getColor(R.color.nemo_black_60));

		// Taps on the dimmed background reach onClick with v equal to this view, which hides the
		// menu.
		setOnClickListener(this);

		mActivity = activity;

		mOutClickListener = clickListener;


		// 菜单按钮面板
		mContextMenuPanel = LayoutInflater.from(mActivity).inflate(R.layout.album_photo_detail_float_menu, this, false);
		// Inflated without attaching, then added explicitly, so it is the child that onMeasure and
		// onLayout size and place.
		addView(mContextMenuPanel);
		
		// The bottom row that enableButton empties and refills in a fixed order.
		mContextMenuBottom = (LinearLayout) mContextMenuPanel.findViewById(R.id.context_menu_bottom_container);

		mContextMenuPanel.findViewById(R.id.share_to_weixin_friend).setOnClickListener(this);
		mContextMenuPanel.findViewById(R.id.share_to_weixin_circle).setOnClickListener(this);
		mContextMenuPanel.findViewById(R.id.share_to_weibo).setOnClickListener(this);
		mContextMenuPanel.findViewById(R.id.context_menu_save).setOnClickListener(this);
		mContextMenuPanel.findViewById(R.id.context_menu_delete).setOnClickListener(this);
		mContextMenuPanel.findViewById(R.id.context_menu_cancel).setOnClickListener(this);
        mContextMenuPanel.findViewById(R.id.context_menu_save_to_nemo_album).setOnClickListener(this);
		
		// 拦截点击事件
		mContextMenuPanel.setOnClickListener(this);


		// Configures a full-screen translucent window layout that takes no focus and lets touches
		// outside it pass to windows behind.
		mWindowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);


		mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mWindowManagerParams.format = PixelFormat.RGBA_8888;
		mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mWindowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWindowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Landscape is decided from this view's own bounds: wider than tall.
		boolean landscape = width > height;
		// 浮层 一直居中
		for (int i = 0; i < getChildCount(); ++i) {
			View childView = getChildAt(i);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			if (landscape) {
				// 横屏下
				int left = (width - childWidth) / 2;
				// 默认在最下方
				int top = height - childHeight - mBottomMarginInLandscape;
				// 如果上边距太小的话，会挡住 滚动条
				if (top < mBottomMarginInLandscape) {
					// The panel is centred when the bottom-anchored top would be smaller than the
					// margin. For example, with height 720 and margin 39, a 400 px panel gets top
					// 720 − 400 − 39 = 281 and stays there, while a 700 px panel would get −19 and
					// is centred at (720 − 700) / 2 = 10.
					top = (height - childHeight) / 2;
				}
				childView.layout(left, top, left + childWidth, top + childHeight);
			} else {
				// In portrait the panel sits flush on the bottom edge, centred horizontally.
				int left = (width - childWidth) / 2;
				int top = height - childHeight;
				childView.layout(left, top, left + childWidth, top + childHeight);
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children get the shorter side as their width, using the parent's mode, plus the full
		// height. For example, 1920×1080 gives the panel a width of 1080, the same as in portrait,
		// while this view itself takes the full size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// 测量child, 确定其width, 强制为 短边
		measureChildren(MeasureSpec.makeMeasureSpec(width > height ? height : width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
		// 自己的测量规格按照最大
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
	
	
	/**
	 * 仅仅enable 调 ALL_BUTTONS 中的元素，其他无作为
	 * @param visibleBtns
	 */
	@SuppressLint("NewApi")
    public void enableButton(List<Integer> visibleBtns) {
	    // 先遍历 ALL_BUTTONS, 设置其为 visible和gone
        for (int buttonId : ALL_BUTTONS) {
            // contains with an int argument autoboxes it, so ids are compared by value.
            if (visibleBtns.contains(buttonId)) {
                mContextMenuPanel.findViewById(buttonId).setVisibility(View.VISIBLE);
            } else {
                mContextMenuPanel.findViewById(buttonId).setVisibility(View.GONE);
            }
        }
        
	    // 保存的位置为 三个fixed 的按钮
	    View deleteButton = mContextMenuPanel.findViewById(BUTTON_DELETE);
	    View saveToNemoButton = mContextMenuPanel.findViewById(BUTTON_SAVE_TO_NEMO_ABLUM);
	    View saveButton = mContextMenuPanel.findViewById(BUTTON_SAVE);
	    // The three fixed buttons are re-added in a chosen order. An unwanted slot is set to
	    // INVISIBLE rather than GONE, overriding the loop above, so the shown buttons keep their
	    // positions. If either button is absent from the layout, the row is left as it was.
	    if(deleteButton != null && saveToNemoButton != null) {
	        // 保存在最左侧
	        if (!visibleBtns.contains(BUTTON_SAVE)) {
	            if (visibleBtns.contains(BUTTON_DELETE)) {
	                // Delete wanted without save gives the row delete, save-to-album (visible only
	                // if wanted), then an invisible save.
	                mContextMenuBottom.removeAllViews();
	                mContextMenuBottom.setVisibility(View.VISIBLE);
	                mContextMenuBottom.addView(deleteButton);
	                mContextMenuBottom.addView(saveToNemoButton);
	                mContextMenuBottom.addView(saveButton);
	                saveButton.setVisibility(View.INVISIBLE);
	                saveToNemoButton.setVisibility(visibleBtns.contains(BUTTON_SAVE_TO_NEMO_ABLUM) ? View.VISIBLE : View.INVISIBLE);
	            } else if(visibleBtns.contains(BUTTON_SAVE_TO_NEMO_ABLUM)) {
	                // Only save-to-album wanted: it comes first, followed by invisible delete and
	                // save placeholders.
	                mContextMenuBottom.removeAllViews();
	                mContextMenuBottom.setVisibility(View.VISIBLE);
	                mContextMenuBottom.addView(saveToNemoButton);
	                mContextMenuBottom.addView(deleteButton);
	                mContextMenuBottom.addView(saveButton);
	                saveButton.setVisibility(View.INVISIBLE);
	                deleteButton.setVisibility(View.INVISIBLE);
	            } else {
	                // 全没，，，
	                mContextMenuBottom.setVisibility(View.GONE);     
	            }
	        } else {
	            // Save wanted: it always takes the first slot, and the other two follow as in the
	            // branches above.
	            mContextMenuBottom.removeAllViews();
	            mContextMenuBottom.setVisibility(View.VISIBLE);
	            mContextMenuBottom.addView(saveButton);
	            if (visibleBtns.contains(BUTTON_DELETE)) {
	                mContextMenuBottom.addView(deleteButton);
	                mContextMenuBottom.addView(saveToNemoButton);
	                saveToNemoButton.setVisibility(visibleBtns.contains(BUTTON_SAVE_TO_NEMO_ABLUM) ? View.VISIBLE : View.INVISIBLE);
	            } else if(visibleBtns.contains(BUTTON_SAVE_TO_NEMO_ABLUM)) {
	                mContextMenuBottom.addView(saveToNemoButton);
	                mContextMenuBottom.addView(deleteButton);
	                deleteButton.setVisibility(View.INVISIBLE);
	            } else {
	                // 都没
	                mContextMenuBottom.addView(deleteButton);
	                mContextMenuBottom.addView(saveToNemoButton);
	                saveToNemoButton.setVisibility(View.INVISIBLE);
	                deleteButton.setVisibility(View.INVISIBLE);
	            }
	        }        
	        // Re-lays out the row after its children were reordered.
	        mContextMenuBottom.requestLayout();
	    }
	}

	public boolean isVisibility() {
		return mCurrentVisibility;
	}

	/**
	 * 显示底部浮层。  此时 触摸范围全局
	 */
	public void showFloatMenu() {
		if (!mCurrentVisibility) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The overlay fills the whole container, so a tap anywhere outside the panel lands on
            // this view.
            mContainer.addView(this, params);

			// Slides the panel up from one panel height below its place over 300 ms; only the
			// panel moves, and the dimmed background appears at once.
			TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(300);
			mContextMenuPanel.startAnimation(anim);

			mCurrentVisibility = true;
		}
	}

	/**
	 * 隐藏底部浮层
	 */
	public void hideFloatMenu() {
		if (mCurrentVisibility) {
			// The reverse slide: from the panel's place down by its own height over 300 ms.
			TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal and the flag reset wait for the animation to end so the slide-out
					// stays visible.
					mContainer.removeView(AlbumContextMenu.this);
					mCurrentVisibility = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mContextMenuPanel.startAnimation(anim);

		}
	}
	

	@Override
	public void onClick(View v) {
		// Cancel and background taps hide the menu. Every other view, including the panel itself,
		// goes to the outer listener when one was given.
		if (v.getId() == R.id.context_menu_cancel || v == AlbumContextMenu.this) {
			// 如果点击 取消 ， 隐藏浮层
			hideFloatMenu();
		} else {
			/**
			 * 其他点击传递到相应地方处理
			 */
			if (mOutClickListener != null) {
				mOutClickListener.onClick(v);
			}
		}
	}

}
