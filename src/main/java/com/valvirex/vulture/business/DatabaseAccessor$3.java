package com.valvirex.vulture.business;

import android.log.LogWriter;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import rest.data.UserDevice;

/**
 * Replaces the seen devices. It deletes every seen device except the logged-in one, then stores
 * each given device as type 2 and seen.
 */
class SaveUserDevicesTask implements Callable<Boolean> {
    final DatabaseAccessor accessor;
    final List userDevices;

    SaveUserDevicesTask(DatabaseAccessor databaseAccessor, List list) {
        this.accessor = databaseAccessor;
        this.userDevices = list;
    }

    private void deleteAllDevicesExceptThis() {
        DeleteBuilder deleteBuilder = this.accessor.getDbHelper().getUserDeviceDao().deleteBuilder();
        Where where = deleteBuilder.where();
        try {
            if (this.accessor.getLoginResponse() == null || this.accessor.getLoginResponse().getUserProfile() == null) {
                where.eq("seenDevice", true);
            } else {
                where.ne("id", this.accessor.getLoginResponse().getUserDevice().getId());
                where.and().eq("seenDevice", true);
            }
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogWriter.error("sql error", e);
        }
    }

    public Boolean call() throws Exception {
        deleteAllDevicesExceptThis();
        for (UserDevice userDevice : (List<UserDevice>) this.userDevices) {
            userDevice.setType(2);
            // Marking the device seen makes the next call's delete cover this row too.
            userDevice.setSeenDevice(true);
            // The config takes the device id so both rows share a key. getConfig() must not return
            // null here.
            userDevice.getConfig().setId(userDevice.getId());
            this.accessor.getDbHelper().getUserDeviceDao().createOrUpdate(userDevice);
            this.accessor.createOrUpdateUserDeviceConfig(userDevice.getConfig());
        }
        LogWriter.info("<<saveSyncDeviceListResponse call:" + this.userDevices);
        // Returns true whenever no exception escapes.
        return true;
    }
}
