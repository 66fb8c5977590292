package com.valvirex.vulture.business;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rest.data.UserProfile;

/**
 * Replaces the stored contacts. It deletes every state 4 profile except the logged-in user, then
 * saves each given profile with state 4.
 */
class SaveContactsExceptMeTask implements Callable<Object> {
    final DatabaseAccessor accessor;
    final List userProfiles;

    SaveContactsExceptMeTask(DatabaseAccessor databaseAccessor, List list) {
        this.accessor = databaseAccessor;
        this.userProfiles = list;
    }

    private void deleteAllContactsExceptMe() {
        DeleteBuilder deleteBuilder = this.accessor.getDbHelper().getUserProfileDao().deleteBuilder();
        Where where = deleteBuilder.where();
        try {
            // Without a logged-in profile there is no id to keep, so all state 4 rows are removed.
            if (this.accessor.getLoginResponse() == null || this.accessor.getLoginResponse().getUserProfile() == null) {
                where.eq("state", 4);
            } else {
                where.ne("id", this.accessor.getLoginResponse().getUserProfile().getId());
                where.and().eq("state", 4);
            }
            deleteBuilder.delete();
        } catch (SQLException e) {
        }
    }

    public Object call() throws Exception {
        deleteAllContactsExceptMe();
        for (UserProfile userProfile : (List<UserProfile>) this.userProfiles) {
            // Marking each profile 4 makes the next call's delete cover it again.
            userProfile.setState(4);
            this.accessor.getDbHelper().getUserProfileDao().createOrUpdate(userProfile);
        }
        return null;
    }
}
