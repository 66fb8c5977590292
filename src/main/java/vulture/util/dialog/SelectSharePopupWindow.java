/*
 * A popup with three share choices (friend, circle, Weibo). Every button passes its view to the
 * caller's listener and then dismisses the popup, so the listener can tell the choice from the
 * view it receives. A touch released above the content container also dismisses it. The popup
 * wraps its content, takes focus and has a transparent background.
 */
package vulture.util.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import vulture.activity.base.R;

/**
 *
 * 自定义PopupWindow
 *
 */
public class SelectSharePopupWindow extends PopupWindow {

    /**
     * Inflated popup layout; the touch listener reads the container's top from it.
     */
    View mMenuView;

    /**
     * Sets no content view and no listener.
     */
    public SelectSharePopupWindow(Context context) {
        super(context);
    }

    public SelectSharePopupWindow(Context context, final View.OnClickListener listener) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_share, null);

        mMenuView.findViewById(R.id.button_select_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });

        mMenuView.findViewById(R.id.button_select_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });

        mMenuView.findViewById(R.id.button_select_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0));
        // dismiss when the touch is released above the content container
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Compares the release point with the container's top in the popup view's coordinates:
            // with the top at 200, a release at y 150 dismisses and one at y 250 does not. Returns
            // true for every event, so the popup view consumes all touches on itself.
            public boolean onTouch(View v, MotionEvent event) {
                int containerTop = mMenuView.findViewById(R.id.container_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < containerTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

}
