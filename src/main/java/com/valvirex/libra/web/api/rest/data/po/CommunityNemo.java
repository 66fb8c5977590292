/*
 * Mutable bean for one device entry in a circle list. It holds a UserDevice reference, a list of
 * CommunityRules and three display strings, each reached only through a plain getter and setter.
 * There is no validation, copying or default, so every field stays null until set.
 */
package com.valvirex.libra.web.api.rest.data.po;

import com.valvirex.libra.web.api.rest.data.UserDevice;

import java.util.List;

/**
 * 圈子列表组件中，圈圈的结构
 */
public class CommunityNemo {
    private UserDevice nemo;
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * here.
     */
    private List<CommunityRules> rules;
    private String nemoNumber;
    private String displayName;
    private String adminDisplayName;

    public UserDevice getNemo() {
        return nemo;
    }

    public void setNemo(UserDevice nemo) {
        this.nemo = nemo;
    }

    public List<CommunityRules> getRules() {
        return rules;
    }

    public void setRules(List<CommunityRules> rules) {
        this.rules = rules;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAdminDisplayName() {
        return adminDisplayName;
    }

    public void setAdminDisplayName(String adminDisplayName) {
        this.adminDisplayName = adminDisplayName;
    }

}
