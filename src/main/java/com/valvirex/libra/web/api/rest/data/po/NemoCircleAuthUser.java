package com.valvirex.libra.web.api.rest.data.po;

import java.util.List;

/**
 * A user added to or removed from a circle, as a circle-change notification names them.
 */
public class NemoCircleAuthUser {

    private long id;

    private String displayName;

    private String picture;

    private List<CommunityRules> authorityRules;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }

    public void setAuthorityRules(List<CommunityRules> authorityRules) {
        this.authorityRules = authorityRules;
    }
}
