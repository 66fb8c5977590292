/*
 * Mutable bean that gathers the details of one circle: an id, the creating UserDevice, the
 * managing UserProfile, the member users as CommunityUser entries and the devices as CommunityNemo
 * entries. Setters store the given references as they are. toString concatenates every field, so
 * its output depends on each nested type's own toString.
 */
package com.valvirex.libra.web.api.rest.data.po;

import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;

import java.util.List;

/**
 * 圈圈详情的响应数据
 */
public class NemoCircleRestData {
    /**
     * Primitive long, so an unset id reads 0, while the object fields below stay null until set.
     */
    private long id;
    // 圈圈的创建者
    private UserDevice nemo;
    // 圈圈管理员
    private UserProfile manager;
    // 圈圈管理用户列表
    private List<CommunityUser> users;
    // 圈圈设备列表
    private List<CommunityNemo> nemos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserDevice getNemo() {
        return nemo;
    }

    public void setNemo(UserDevice nemo) {
        this.nemo = nemo;
    }

    public UserProfile getManager() {
        return manager;
    }

    public void setManager(UserProfile manager) {
        this.manager = manager;
    }

    public List<CommunityUser> getUsers() {
        return users;
    }

    public void setUsers(List<CommunityUser> users) {
        this.users = users;
    }

    public List<CommunityNemo> getNemos() {
        return nemos;
    }

    public void setNemos(List<CommunityNemo> nemos) {
        this.nemos = nemos;
    }

    @Override
    public String toString() {
        return "NemoCircleRestData [id=" + id + ", nemo=" + nemo + ", manager=" + manager
                + ", users=" + users + ", nemos=" + nemos + "]";
    }

}
