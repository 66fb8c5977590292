/*
 * Renders recorded events as rows that show a thumbnail, a duration, a caption built from author
 * and start time, a favorite marker, a processing or play indicator and a highlighted background
 * for the selected file. getView fetches each event by position, formats it through formatDuration
 * and describeEvent, and loads the thumbnail through the shared ImageLoader2 instance.
 * currentUserId and selectedFileId are set from outside and only read while binding, so their
 * setters take effect on the next redraw. removeEvent notifies the list itself, while
 * replaceEvents rewrites the backing list in place without notifying.
 */
package vulture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.http.UrlBuilder;
import vulture.activity.ResourceIds.ColorIds;
import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.api.types.Uris;
import vulture.image.ImageLoader2;

public class EventListAdapter extends BaseAdapter {
    
    @Override
    public Object getItem(int i) {
        // Delegates to getEvent, so getItem and getEvent hand back the same KeyNemoEvent object.
        return getEvent(i);
    }
    
    static final class ViewHolder {
        ImageView previewView;
        TextView dateView;
        TextView durationView;
        View favoriteMarker;
        ImageView playView;
        ImageView processingBg;
        TextView processingView;
    }

    protected final Context context;
    /**
     * Mutated in place by removeEvent and replaceEvents, so the list given to the constructor must
     * be modifiable and is the same object the caller holds.
     */
    protected List<KeyNemoEvent> events;
    private final LayoutInflater inflater;

    /**
     * Rows are highlighted only when an event's file id equals this value; -1 serves as "nothing
     * selected".
     */
    private long selectedFileId = -1L;

    /**
     * Compared with each event's author in describeEvent to choose the "me" label over the
     * author's display name.
     */
    private long currentUserId = -1L;
    
    private final int placeholderRes = DrawableIds.bg_cell_state_small;
    
    private ImageLoader2 imageLoader;

    public EventListAdapter(Context context, List<KeyNemoEvent> events) {
        this.context = context;
        this.events = events;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader2.getInstance();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return events.size();
    }
    
    /**
     * Looks the event up by id; when it is absent nothing is removed, but the list is still told
     * to redraw.
     */
    public void removeEvent(long eventId) {
        int index = indexOfEvent(eventId);
        if (index != -1) {
            events.remove(index);
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Linear scan that returns the first matching position, or -1 when the list is null or holds
     * no such id.
     */
    public int indexOfEvent(long eventId) {
        if (null != events) {
            for (int i = 0; i < events.size(); ++i) {
                if (events.get(i).getId() == eventId) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    public KeyNemoEvent getEvent(int position) {
        return events.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Uses the event id rather than the position, so an id stays with its event after
        // removals.
        return events.get(position).getId();
    }
    
    /**
     * Clears and refills the existing list instead of replacing it, and does not call
     * notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void replaceEvents(List<KeyNemoEvent> eventList) {
        events.clear();
        events.addAll(eventList);
    }
    
    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }
    
    public void setSelectedFileId(long fileId) {
        this.selectedFileId = fileId;
    }
    
    /**
     * Milliseconds are truncated to whole seconds and hours appear only when nonzero: 3,725,000 ms
     * gives 3725 s, so 5 s, 2 min and 1 h, printed "01:02:05", while 65,000 ms prints "01:05".
     */
    public String formatDuration(long duration) {
        int temp = Long.valueOf(duration).intValue() / 1000;
        int sec = temp % 60;
        int min = temp / 60 % 60;
        int hour = temp / 60 / 60;

        StringBuffer readableDuration = new StringBuffer();

        if (hour > 0) {
            readableDuration.append((hour < 10) ? "0" + hour : hour)
                    .append(":");
        }
        readableDuration.append((min < 10) ? "0" + min : min).append(":")
                .append((sec < 10) ? "0" + sec : sec);

        return readableDuration.toString();
    }
    
    /**
     * Builds the caption in order: an optional author prefix, then either the "moment ago" text or
     * an optional yesterday label followed by the formatted date, then the recording suffix.
     */
    public String describeEvent(KeyNemoEvent event, int position) {
        String description = "";
        
        long now = System.currentTimeMillis();
        
        // Only type 0 events get an author prefix, using the "me" string when the author is the
        // current user.
        if (event.getType() == 0) {
            if (event.getAuthor() == currentUserId) {
                description += context.getString(StringIds.keyevent_me) + " ";
            } else {
                description += event.getAuthor_display_name() + " ";
            }
        }
        
        // 300000 ms is five minutes; only the top row can read "moment ago", so a recent event
        // further down still shows its date.
        if (event.getStartTime() > now - 300000 && position == 0){
            description += context.getResources().getString(StringIds.vod_list_item_moment_ago);            
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            // The yesterday label is added when the event falls on the calendar day before today.
            // The formatted date always follows.
            c.add(Calendar.DAY_OF_YEAR, -1);
            // Year times 1000 plus day of year gives one comparable number per calendar day; day
            // of year never exceeds 366, so two different years cannot produce the same key.
            int yesterdayDay = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            // Reuses the same calendar with the event's start time to build the matching key for
            // the event's day.
            c.setTime(new Date(event.getStartTime()));
            int fileDay = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
            
            if (yesterdayDay == fileDay) {
                description += context.getResources().getString(StringIds.keyevent_yesterday);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(event.getStartTime());
            // The pattern comes from resources but is formatted with the US locale, so any
            // locale-dependent fields follow US conventions whatever the device language.
            description += new SimpleDateFormat(context.getResources().getString(StringIds.vod_file_date_format), Locale.US)
                    .format(new Date(event.getStartTime()));
        }
        
        // Appended in both branches, so every caption ends with the recording text.
        description += context.getResources().getString(StringIds.keyevent_recording);
        
        return description;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        KeyNemoEvent event = events.get(position);
        if (null == convertView) {
            holder = new ViewHolder();
            // Passing the parent with false applies its layout params without attaching, since the
            // list attaches the row itself.
            convertView = inflater.inflate(LayoutIds.keynemoevent_list_item, parent, false);
            holder.previewView = (ImageView) convertView.findViewById(ViewIds.vod_list_item_preview);
            holder.dateView = (TextView) convertView.findViewById(ViewIds.keyevent_list_item_date);
            holder.durationView = (TextView) convertView.findViewById(ViewIds.vod_list_item_duration);
            holder.favoriteMarker = convertView.findViewById(ViewIds.keyevent_item_favority_marker);
            holder.playView = (ImageView) convertView.findViewById(ViewIds.vod_list_item_play);
            holder.processingBg = (ImageView) convertView.findViewById(ViewIds.vod_list_item_processing_bg);
            holder.processingView = (TextView) convertView.findViewById(ViewIds.vod_list_item_processing);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.durationView.setText(formatDuration(event.getDuration()));
        String description = describeEvent(event, position);
        holder.dateView.setText(description);
        // Every visual property is set on each bind because recycled rows still carry the previous
        // event's colors and visibility.
        if (event.isPlayed()) {
            holder.dateView.setTextColor(context.getResources().getColor(ColorIds.nemo_black_40));
        } else {
            holder.dateView.setTextColor(context.getResources().getColor(ColorIds.exp_nemo_text));
        }
        
        if (event.isFavority()) {
            holder.favoriteMarker.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteMarker.setVisibility(View.GONE);
        }

        // state 0: the recording is still being processed
        if (event.getState() == 0) {
            holder.playView.setVisibility(View.GONE);
            holder.processingBg.setVisibility(View.VISIBLE);
            holder.processingView.setVisibility(View.VISIBLE);
        } else {
            holder.processingBg.setVisibility(View.GONE);
            holder.processingView.setVisibility(View.GONE);
            
            holder.playView.setVisibility(View.VISIBLE);
            holder.playView.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_vod_list_item_play));
        }

        // Selection compares the event's file id, not its event id.
        if (event.getFileId() == selectedFileId) {
            convertView.setBackgroundColor(context.getResources().getColor(ColorIds.keyevent_listitem_selected_bg_color));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(ColorIds.keyevent_listitem_normal_bg_color));
        }

        // With no thumbnail, the drawable is cleared and the placeholder set as background so a
        // recycled row does not keep another event's image.
        if(event.getThumbnail() != null){
            // The thumbnail address is built from the thumbnail value together with the event id.
            URI thumbnailUri = UrlBuilder.build(Uris.getVodThumbnail(event.getThumbnail(), event.getId()), null);
            imageLoader.loadImage(thumbnailUri.toString(), holder.previewView, placeholderRes);
        } else {
            holder.previewView.setImageDrawable(null);
            holder.previewView.setBackgroundResource(placeholderRes);
        }

        return convertView;
    }
}
