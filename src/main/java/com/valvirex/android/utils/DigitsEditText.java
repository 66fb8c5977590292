package com.valvirex.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The dial pad's digits field: the pad's keys type into it as key presses.
 */
public class DigitsEditText extends EditText {

    public DigitsEditText(Context context) {
        super(context);
    }

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
