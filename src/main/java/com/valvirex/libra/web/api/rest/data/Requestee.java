package com.valvirex.libra.web.api.rest.data;

import java.io.Serializable;

/**
 * The user a request was sent to, as a notification names them.
 */
public class Requestee implements Serializable {

    private static final long serialVersionUID = -1875410315628946010L;

    private long id;

    private String name;

    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
