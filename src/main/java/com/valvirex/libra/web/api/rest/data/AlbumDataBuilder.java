package com.valvirex.libra.web.api.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the stored Album and its items from an "album record added" notification.
 */
public class AlbumDataBuilder {

    public static Album buildAlbum(NotificationContent content) {
        Album album = new Album();
        album.setRecordid(content.getRecordid());
        album.setNemoid(content.getNemoid());
        album.setOperator(content.getOperator());
        album.setChannel(content.getChannel());
        album.setCount(content.getCount());
        album.setTimestamp(content.getTimestamp());
        album.setHasRead(false);
        return album;
    }

    /**
     * Each item of the notification is linked to the album and its record id. A notification
     * without items gives an empty list.
     */
    public static List<AlbumItem> buildAlbumItems(Album album, NotificationContent content) {
        List<AlbumItem> items = new ArrayList<AlbumItem>();
        if (content.getItems() != null) {
            for (AlbumItem item : content.getItems()) {
                item.setRecordid(album.getRecordid());
                item.setAlbum(album);
                items.add(item);
            }
        }
        return items;
    }
}
