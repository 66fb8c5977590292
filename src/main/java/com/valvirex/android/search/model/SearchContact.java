package com.valvirex.android.search.model;

/**
 * A name that the call log's filter searches. ContactMatcher keeps the part of the name that the
 * last filter matched.
 */
public class SearchContact {

    private final String name;

    private final StringBuffer matchedName = new StringBuffer();

    public SearchContact(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public StringBuffer getMatchedName() {
        return matchedName;
    }
}
