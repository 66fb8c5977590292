package com.valvirex.libra.web.api.rest.data;

import java.io.Serializable;

/**
 * A device named in a request (the nemo a friend request or join request comes with).
 */
public class ReqNemo implements Serializable {

    private static final long serialVersionUID = 6114702719535468930L;

    private long id;

    private String name;

    private String number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
