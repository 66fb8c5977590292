package com.valvirex.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per user who has logged in on this phone, kept in the shared system database by
 * MasterDBHelper. The active row is the user logged in now; the lastLoginUser row is the user who
 * logged in last, also after a logout.
 */
@DatabaseTable
public class SystemTable {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long userId;

    @DatabaseField
    private boolean active;

    @DatabaseField
    private boolean lastLoginUser;

    SystemTable() {
        // for ORMLite
    }

    /**
     * A new row is made when the user logs in, so it starts active and as the last login user.
     */
    public SystemTable(long userId) {
        this.userId = userId;
        this.active = true;
        this.lastLoginUser = true;
    }

    public long getUserId() {
        return userId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLastLoginUser(boolean lastLoginUser) {
        this.lastLoginUser = lastLoginUser;
    }

    @Override
    public String toString() {
        return "SystemTable [id=" + id + ", userId=" + userId + ", active=" + active
                + ", lastLoginUser=" + lastLoginUser + "]";
    }
}
