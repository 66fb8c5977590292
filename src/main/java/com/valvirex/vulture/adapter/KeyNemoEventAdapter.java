/*
 * Adapts a list of key events into list rows that show a title, duration, favourite marker,
 * processing or play state and a thumbnail. getView reuses row views through a ViewHolder kept in
 * each row's tag, and builds each title with formatTitle, whose text depends on myUserId and the
 * row position. setSelectedFileId picks which row gets the selected background. The list passed to
 * the constructor is kept and changed in place by setEvents and removeById.
 */
package com.valvirex.vulture.adapter;

import android.content.Context;
import android.utils.StringUtil;
import android.utils.avatar.ImageLoader2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.vulture.R;
import com.valvirex.vulture.endpoint.ApiUrls;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.uri.UriUtils;
import rest.data.KeyNemoEvent;

public class KeyNemoEventAdapter extends BaseAdapter {

    protected final Context context;

    private final LayoutInflater inflater;

    /**
     * Given to the loader for a thumbnail, and set as the background when an event has no
     * thumbnail.
     */
    private final int placeholderRes = R.drawable.bg_cell_state_small;

    protected List<KeyNemoEvent> events;

    /**
     * -1 until set; getView compares it with each event's getFileId, not getId.
     */
    private long selectedFileId = -1;

    /**
     * -1 until set; a type 0 event whose author equals it gets the me string in formatTitle.
     */
    private long myUserId = -1;

    private ImageLoader2 imageLoader;

    public KeyNemoEventAdapter(Context context, List<KeyNemoEvent> events) {
        this.context = context;
        this.events = events;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader2.getInstance();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    /**
     * Removes the first event with this id; observers are notified even when nothing matched.
     */
    public void removeById(long fileId) {
        int index = indexOfId(fileId);
        if (index != -1)
            events.remove(index);
        this.notifyDataSetChanged();
    }

    /**
     * Linear search for the first matching position; returns -1 when the list is null or has no
     * match.
     */
    public int indexOfId(long id) {
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                KeyNemoEvent e = events.get(i);
                if (e.getId() == id)
                    return i;
            }
        }
        return -1;
    }

    @Override
    public Object getItem(int position) {
        return getEvent(position);
    }

    public KeyNemoEvent getEvent(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return events.get(position).getId();
    }

    /**
     * Replaces the contents of the list already held rather than the reference itself, and does
     * not call notifyDataSetChanged.
     */
    public void setEvents(List<KeyNemoEvent> events) {
        this.events.clear();
        this.events.addAll(events);
    }
    
    public void setMyUserId(long myUserId) {
        this.myUserId = myUserId;
    }

    public void setSelectedFileId(long selectedFileId) {
        this.selectedFileId = selectedFileId;
    }

    public String formatTitle(KeyNemoEvent event, int pos) {
        long now = System.currentTimeMillis();

        String title = "";

        // Only type 0 events get an author prefix: the me string or the author's display name,
        // followed by a space.
        if (event.getType() == 0) {
            if (event.getAuthor() == this.myUserId)
                title = this.context.getString(R.string.keyevent_me) + " ";
            else {
                title = event.getAuthor_display_name() + " ";
            }
        }

        // Only the first row can show the moment-ago text, and only if it started within the last
        // five minutes (5 × 60 × 1000 = 300000 ms). A first-row event from ten minutes ago takes
        // the date branch instead.
        if (event.getStartTime() > now - 60 * 5 * 1000 && pos == 0) {
            title += context.getResources().getString(R.string.vod_list_item_moment_ago);
        } else {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(new Date());
            startCal.add(Calendar.DATE, -1);
            // The event's year and day of year are compared with those of the day before today.
            int whichYear = startCal.get(Calendar.YEAR);
            int whichDay = startCal.get(Calendar.DAY_OF_YEAR);
            startCal.setTime(new Date(event.getStartTime()));
            int dayStartTimeInTheory = startCal.get(Calendar.DAY_OF_YEAR);

            // On a match the yesterday text is added, and the formatted date is still appended
            // after it.
            if (whichYear == startCal.get(Calendar.YEAR) && whichDay == dayStartTimeInTheory) {
                title += context.getResources().getString(R.string.keyevent_yesterday);
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(event.getStartTime());
            // The date pattern comes from resources and is applied with Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(
                    R.string.vod_file_date_format), Locale.US);
            title += sdf.format(new Date(event.getStartTime()));
        }
        
        // Every title ends with the recording string, whichever branch ran.
        title += context.getResources().getString(R.string.keyevent_recording);

        return title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        KeyNemoEvent event = events.get(position);
        ViewHolder viewHolder;
        // Only a new row inflates its layout and finds its views; a recycled row takes the holder
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.keynemoevent_list_item,
                    viewGroup, false);
            viewHolder.previewImage = (ImageView) convertView.findViewById(R.id.vod_list_item_preview);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.keyevent_list_item_date);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.vod_list_item_duration);
            viewHolder.favoriteMarker = convertView.findViewById(R.id.keyevent_item_favority_marker);
            viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.vod_list_item_play);
            viewHolder.processingBg = (ImageView) convertView.findViewById(R.id.vod_list_item_processing_bg);
            viewHolder.processingText = (TextView) convertView.findViewById(R.id.vod_list_item_processing);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.durationText.setText(StringUtil.formatDuration(event.getDuration()));

        String title = formatTitle(event, position);
        viewHolder.dateText.setText(title);
        // Played and unplayed events get different text colours.
        if (event.isPlayed()) {
            viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.nemo_black_40));
        } else {
            viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.exp_nemo_text));
        }

        if (event.isFavority()) {
            viewHolder.favoriteMarker.setVisibility(View.VISIBLE);
        } else {
            viewHolder.favoriteMarker.setVisibility(View.GONE);
        }

        // State 0 shows the processing overlay and hides the play icon; any other state does the
        // reverse.
        if (event.getState() == 0) {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.processingBg.setVisibility(View.VISIBLE);
            viewHolder.processingText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.processingBg.setVisibility(View.GONE);
            viewHolder.processingText.setVisibility(View.GONE);
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.playIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.ic_vod_list_item_play));
        }

        // Only the row whose file id equals selectedFileId gets the selected background; every
        // other row is set back to normal.
        if (event.getFileId() == this.selectedFileId) {
            convertView.setBackgroundColor(context.getResources()
                    .getColor(R.color.keyevent_listitem_selected_bg_color));
        } else {
            convertView.setBackgroundColor(context.getResources()
                    .getColor(R.color.keyevent_listitem_normal_bg_color));
        }

        // The thumbnail URL is built from the thumbnail value and the event id.
        if (event.getThumbnail() != null) {
            URI uri = UriUtils.createUri(ApiUrls.getThumbnailUrl(event.getThumbnail(), event.getId()), null);

            imageLoader.displayImage(uri.toString(), viewHolder.previewImage, placeholderRes);
        } else {
            viewHolder.previewImage.setBackgroundResource(placeholderRes);
        }

        return convertView;
    }

    /**
     * Row views cached in the row's tag so they are looked up once per inflated row.
     */
    static final class ViewHolder {
        ImageView previewImage;

        TextView dateText;

        TextView durationText;

        View favoriteMarker;

        ImageView playIcon;

        ImageView processingBg;

        TextView processingText;
    }

}
