package com.valvirex.vulture.business;

import java.util.List;
import java.util.concurrent.Callable;

import rest.data.UserProfile;

/**
 * Saves the given profiles with state 1 and deletes nothing, so friends missing from the list stay
 * stored.
 */
class SaveFriendsTask implements Callable<Object> {
    final DatabaseAccessor accessor;
    final List userProfiles;

    SaveFriendsTask(DatabaseAccessor databaseAccessor, List list) {
        this.accessor = databaseAccessor;
        this.userProfiles = list;
    }

    /**
     * The lock is on this task object, so it does not order separate tasks.
     */
    public synchronized Object call() throws Exception {
        for (UserProfile userProfile : (List<UserProfile>) this.userProfiles) {
            userProfile.setState(1);
            this.accessor.getDbHelper().getUserProfileDao().createOrUpdate(userProfile);
        }
        return null;
    }
}
