/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when a touch is released over that icon. The view is its own
 * focus and text listener, so the icon follows both events; a static helper builds a horizontal
 * shake animation.
 */
package vulture.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import vulture.activity.ResourceIds;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;// 右侧的清除图标

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable, so an icon set in layout attributes takes precedence over
        // the fallback resource.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(ResourceIds.DrawableIds.emotionstore_progresscancelbtn);
        }

        // setCompoundDrawables does not size drawables, so bounds are fixed once here at the
        // icon's intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view registers itself, so another setOnFocusChangeListener call elsewhere replaces
        // this handler and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is shown. Hit test: width 400, right
        // padding 20 and a 48 px icon accept x strictly between 332 and 380.
        if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (isInnerWidth) {
                // Clearing fires onTextChanged, which hides the icon; the event still reaches
                // super afterwards.
                setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 获得焦点且有输入内容时显示清空按钮，失去焦点时隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable drawable = visible ? clearIcon : null;
        /**
         * 图片左、上、右、下，只替换右侧图片
         */
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    /**
     * 设置晃动动画
     */
    public void startShake() {
        this.setAnimation(shakeAnimation(5));

    }
    /**
     * 晃动动画，左右晃动
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // With CycleInterpolator the 0-to-10 px shift follows a sine, swinging between -10 and +10
        // px; counts 5 over 1000 ms gives five swings.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
