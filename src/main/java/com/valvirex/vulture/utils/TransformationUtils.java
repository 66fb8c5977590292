package com.valvirex.vulture.utils;

import android.text.Html;

/**
 * Texts the server sends with HTML entities and line breaks, made plain for a text view.
 */
public final class TransformationUtils {

    private TransformationUtils() {
    }

    public static String getString(String text) {
        if (text == null) {
            return null;
        }
        return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
