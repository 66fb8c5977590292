package com.valvirex.libra.web.api.rest.data.po;

import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.List;

/**
 * A user member of a device's circle with the rules (privacy, ...) that apply to them.
 */
public class CommunityUser {

    private UserProfile user;

    private List<CommunityRules> rules;

    public UserProfile getUser() {
        return user;
    }

    public void setUser(UserProfile user) {
        this.user = user;
    }

    public List<CommunityRules> getRules() {
        return rules;
    }

    public void setRules(List<CommunityRules> rules) {
        this.rules = rules;
    }
}
