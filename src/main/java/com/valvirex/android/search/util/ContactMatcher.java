package com.valvirex.android.search.util;

import com.valvirex.android.search.model.SearchContact;

import java.util.Locale;

/**
 * Matches a filter text against a contact's name.
 */
public final class ContactMatcher {

    private ContactMatcher() {
    }

    /**
     * Whether the filter occurs in the name, ignoring case. The part of the name it matched
     * becomes the contact's matched name (empty when it does not match).
     */
    public static boolean matches(SearchContact contact, String filterText) {
        StringBuffer matched = contact.getMatchedName();
        matched.setLength(0);
        String name = contact.getName();
        if (name == null || filterText.isEmpty()) {
            return false;
        }
        int at = name.toLowerCase(Locale.ROOT).indexOf(filterText.toLowerCase(Locale.ROOT));
        if (at < 0) {
            return false;
        }
        matched.append(name, at, at + filterText.length());
        return true;
    }
}
