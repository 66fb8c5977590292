package com.valvirex.vulture.business;

import java.util.List;
import java.util.concurrent.Callable;

import rest.data.AlbumItem;

/**
 * Stores each album item with createOrUpdate. Nothing is deleted, so items absent from the list
 * stay stored.
 */
class SaveAlbumItemsTask implements Callable<Object> {
    final DatabaseAccessor accessor;
    final List albumItems;

    SaveAlbumItemsTask(DatabaseAccessor databaseAccessor, List list) {
        this.accessor = databaseAccessor;
        this.albumItems = list;
    }

    public Object call() throws Exception {
        for (AlbumItem albumItem : (List<AlbumItem>) this.albumItems) {
            this.accessor.getDbHelper().getAlbumItemDao().createOrUpdate(albumItem);
        }
        return null;
    }
}
