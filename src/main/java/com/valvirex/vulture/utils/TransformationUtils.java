package com.valvirex.vulture.utils;

/**
 * Prepares a text that came from the server for display. The checkout holds no conversion rules,
 * so the text is shown as it came.
 */
public class TransformationUtils {

    public static String getString(String text) {
        return text;
    }
}
