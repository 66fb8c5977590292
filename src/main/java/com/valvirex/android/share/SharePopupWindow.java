/*
 * Shows a popup with three share targets. Each button passes its click to the one listener
 * supplied by the caller, which can tell the targets apart by the clicked view, and then closes
 * the popup. The window sizes itself to its content, takes focus, and closes when a touch is
 * released above the options container.
 */
package com.valvirex.android.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvirex.vulture.R;

public class SharePopupWindow extends PopupWindow {

    private View contentView;

    /**
     * Creates an empty popup with no content view and no listeners.
     */
    public SharePopupWindow(Context context) {
        super(context);
    }

    public SharePopupWindow(Context context, final View.OnClickListener listener) {
        super(context);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_select_share, null);


        contentView.findViewById(R.id.button_select_friend)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss(), so it acts while the popup is still
                        // showing.
                        listener.onClick(v);
                        dismiss();
                    }

                });
        contentView.findViewById(R.id.button_select_circle)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        dismiss();
                    }

                });
        contentView.findViewById(R.id.button_select_weibo)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                        dismiss();
                    }

                });


        setContentView(contentView);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches that no child view handles arrive here. Releasing above the container's
                // top closes the popup: with the top at 300, a release at y 120 dismisses it and a
                // release at y 400 does not. Returning true consumes every touch on the content
                // view.
                int height = contentView.findViewById(R.id.container_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
