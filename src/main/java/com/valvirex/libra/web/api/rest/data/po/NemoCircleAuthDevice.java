/*
 * Mutable bean that pairs a circle device's numeric id with its display name, admin display name,
 * number string and a list of CommunityRules, exposed only through plain getters and setters. It
 * carries the same kinds of data as CommunityNemo, but with a long id in place of a UserDevice and
 * the rule list named authorityRules.
 */
package com.valvirex.libra.web.api.rest.data.po;

import java.util.List;

public class NemoCircleAuthDevice {
    /**
     * Primitive long, so it reads 0 until set rather than null.
     */
    private long id;
    private String displayName;
    private List<CommunityRules> authorityRules;
    private String adminDisplayName;
    private String nemoNumber;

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

    public List<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }

    public void setAuthorityRules(List<CommunityRules> authorityRules) {
        this.authorityRules = authorityRules;
    }

    public String getAdminDisplayName() {
        return adminDisplayName;
    }

    public void setAdminDisplayName(String adminDisplayName) {
        this.adminDisplayName = adminDisplayName;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }
}
