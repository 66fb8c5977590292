package com.valvirex.vulture.business;

import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.List;
import java.util.concurrent.Callable;

import rest.data.VodFile;

/**
 * Replaces the stored files of one device with the given list, keeping each file's read flag.
 */
class SaveVodFilesTask implements Callable<Object> {
    final DatabaseAccessor accessor;
    final List recordingFiles;

    SaveVodFilesTask(DatabaseAccessor databaseAccessor, List list) {
        this.accessor = databaseAccessor;
        this.recordingFiles = list;
    }

    public Object call() throws Exception {
        List<VodFile> vodFiles = this.accessor.getVodFiles();
        // Read flags are copied from stored files with the same favorite id before the delete,
        // which would otherwise lose them.
        for (VodFile vodFile : (List<VodFile>) this.recordingFiles) {
            if (vodFiles != null) {
                for (VodFile storedFile : vodFiles) {
                    if (storedFile.getFavoriteId() == vodFile.getFavoriteId()) {
                        vodFile.setHasRead(storedFile.isHasRead());
                    }
                }
            }
        }
        DeleteBuilder deleteBuilder = this.accessor.getDbHelper().getVodFileDao().deleteBuilder();
        // The device comes from the first file. The list must not be empty, and all files are
        // expected to share that device.
        deleteBuilder.where().eq("device", ((VodFile) this.recordingFiles.get(0)).getDevice());
        deleteBuilder.delete();
        for (VodFile vodFile : (List<VodFile>) this.recordingFiles) {
            this.accessor.getDbHelper().getVodFileDao().createOrUpdate(vodFile);
        }
        return null;
    }
}
