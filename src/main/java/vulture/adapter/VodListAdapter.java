/*
 * Lists the user's recorded video files as share-style rows with the current user's avatar, a "me"
 * label, a relative or absolute start time, a thumbnail, a duration, a source label and a
 * processing state. Child views are cached as tags on the row root keyed by their ids, and the
 * preview area carries its VodFile as a plain tag for clicks. Tapping a finished recording asks
 * CallService for a playback URI, then sends a GET request whose callback receives this adapter
 * and the file; startPlayer is the package-visible entry that opens the player with a URL.
 * setCallService supplies both the service openVod uses and the profile used for avatars.
 */
package vulture.adapter;

import android.content.Context;
import android.content.Intent;
import android.log.LogWriter;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.http.UrlBuilder;
import app.http.request.GetRequest;
import vulture.activity.ResourceIds.ColorIds;
import vulture.activity.ResourceIds.DrawableIds;
import vulture.activity.ResourceIds.LayoutIds;
import vulture.activity.ResourceIds.StringIds;
import vulture.activity.ResourceIds.ViewIds;
import vulture.activity.business.recording.RecordingPlayerActivity;
import vulture.api.CallService;
import vulture.api.types.Uris;
import vulture.time.TimeFormatter;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;

public class VodListAdapter extends BaseAdapter implements View.OnClickListener {

    @Override
    public Object getItem(int i) {
        return getVodFile(i);
    }

    private UserProfile userProfile;
    /**
     * Date-only pattern from resources with the US locale, used only when no relative time is
     * available.
     */
    private final SimpleDateFormat dateFormat;
    private List<VodFile> vodFiles;
    private CallService callService;
    private final Context context;
    private final LayoutInflater inflater;
    private final ImageLoader2 imageLoader;

    public VodListAdapter(Context context, List<VodFile> vodFiles) {
        this.context = context;
        this.vodFiles = vodFiles;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader2.getInstance();
        dateFormat = new SimpleDateFormat(context.getString(StringIds.vod_file_dateonly_format), Locale.US);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first inflation each child is stored as a tag on the row under its id, and the
        // preview area gets this adapter as its click listener once.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.item_circle_share, parent, false);
            findTagged(convertView, ViewIds.author_avatar);
            findTagged(convertView, ViewIds.author_name);
            findTagged(convertView, ViewIds.capture_device);
            findTagged(convertView, ViewIds.status);
            // findTagged returns the found view, which lets the listener be attached in the same
            // step.
            findTagged(convertView, ViewIds.vod_layout).setOnClickListener(this);
            findTagged(convertView, ViewIds.vod_preview);
            findTagged(convertView, ViewIds.vod_duration);
            findTagged(convertView, ViewIds.vod_processing);
            findTagged(convertView, ViewIds.not_open_to_circle);
        }

        VodFile vodFile = vodFiles.get(position);

        ImageView authorAvatar = (ImageView) convertView.getTag(ViewIds.author_avatar);
        TextView authorName = (TextView) convertView.getTag(ViewIds.author_name);
        // Every row is labelled with the "me" string, since all files here belong to the current
        // user.
        authorName.setText(StringIds.me);
        // The avatar loads only once a profile is known, which setCallService provides.
        if (userProfile != null) {
            imageLoader.loadImage(userProfile.getProfilePicture(), authorAvatar, DrawableIds.ic_contact_user_capture_no_border);
        }
        RelativeLayout vodLayout = (RelativeLayout) convertView.getTag(ViewIds.vod_layout);
        vodLayout.setVisibility(View.VISIBLE);
        // The plain tag on this view holds the file so onClick can tell which recording was
        // tapped; the keyed tags live on the row root and do not clash with it.
        vodLayout.setTag(vodFile);
        TextView captureDevice = (TextView) convertView.getTag(ViewIds.capture_device);
        TextView status = (TextView) convertView.getTag(ViewIds.status);

        // The top row passes true as formatTime's second argument; every other row passes false.
        status.setText(formatTime(vodFile.getStartTime(), position == 0));

        ImageView vodPreview = (ImageView) convertView.getTag(ViewIds.vod_preview);
        TextView vodDuration = (TextView) convertView.getTag(ViewIds.vod_duration);

        // The thumbnail URL is computed once and stored on the VodFile, so later binds reuse it.
        if (vodFile.getHttpThumbnail() == null){
            vodFile.setHttpThumbnail(getThumbnailUrl(vodFile));
        }
        imageLoader.loadImage(vodFile.getHttpThumbnail(), vodPreview, ColorIds.transparent);
        vodDuration.setText(TimeFormatter.formatDuration(vodFile.getDuration()));
        // by nemo or share vod
        if(vodFile.getType() == 0) {
            // Type 0 gets the shared-video label; any other type gets the captured-by label.
            captureDevice.setText(StringIds.app_share_vod);
        } else {
            captureDevice.setText(StringIds.capture_by_nemo);
        }
        int vodState = vodFile.getState();
        TextView vodProcessing = (TextView) convertView.getTag(ViewIds.vod_processing);
        // state 0: the file is still being processed
        if(vodState == 0) {
            // Processing files are made unclickable, so onClick and openVod never run for them.
            vodLayout.setClickable(false);
            vodProcessing.setVisibility(View.VISIBLE);
        } else {
            vodLayout.setClickable(true);
            vodProcessing.setVisibility(View.GONE);
        }
        TextView notOpenToCircle = (TextView) convertView.getTag(ViewIds.not_open_to_circle);
        // The not-open-to-circle notice is shown on every row.
        notOpenToCircle.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Tries the relative form first and falls back to the absolute date when it returns null.
     */
    private String formatTime(long timestamp, boolean immutable) {
        String relativeTime = TimeFormatter.formatRelativeTime(context, timestamp, immutable);
        return relativeTime == null ? dateFormat.format(new Date(timestamp)) : relativeTime;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Unlike refreshVodFiles, this does not notify the list, so the new data shows only on the
     * next redraw.
     */
    public void setVodFiles(List<VodFile> vodFiles) {
        this.vodFiles = vodFiles;
    }

    public VodFile getVodFile(int index) {
        return vodFiles.get(index);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return vodFiles == null ? 0 : vodFiles.size();
    }

    /**
     * Built from the file's thumbnail value together with its id.
     */
    private String getThumbnailUrl(VodFile vodFile) {
        return UrlBuilder.build(Uris.getVodThumbnail(vodFile.getThumbnail(), vodFile.getId()), null).toString();
    }

    /**
     * Stores the child under its own id as tag key on the root, so getView can fetch it later with
     * getTag.
     */
    private static View findTagged(View v, int id){
        View result = v.findViewById(id);
        v.setTag(id, result);
        return result;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the preview area are handled; any other view is ignored.
        if(view.getId() == ViewIds.vod_layout) {
            openVod((VodFile)view.getTag());
            return;
        }
    }

    private void openVod(VodFile vodFile) {
        String url = null;
        URI uri = null;
        // Any failure while obtaining or parsing the URI leaves uri null, which is then reported
        // as a no-network alert.
        try {
            url = callService.getVodUri(vodFile.getId(), vodFile.getCryptoKey());
            uri = new URI(url);
        } catch (Exception e){
            e.printStackTrace();
        }

        if(uri == null) {
            AlertUtil.alertNoNetwork();
            return;
        }
        // The request runs through UrlBuilder.execute, and its callback receives this adapter and
        // the file that was tapped.
        UrlBuilder.execute(
                new GetRequest(uri),
                new VodUrlCallback(this, vodFile));
    }

    void startPlayer(VodFile source, String vodUrl) {
        Intent intent = new Intent(context, RecordingPlayerActivity.class);
        intent.putExtra("video_path", vodUrl);
        // The file is passed as a Parcelable extra, so VodFile must implement Parcelable or this
        // cast throws.
        intent.putExtra("key_vod_file", (Parcelable) source);
        context.startActivity(intent);
    }

    public void setCallService(CallService callService) {
        this.callService = callService;
        try {
            // Fetches the profile at once and redraws so avatars appear; on RemoteException the
            // earlier profile stays and the error is only logged.
            this.userProfile = callService.getCurrentProfile();
            notifyDataSetChanged();
        } catch (RemoteException e) {
            LogWriter.error("failed to get login user", e);
        }
    }

    public void refreshVodFiles(List<VodFile> vodFileItemList) {
        // Replaces the list reference and redraws at once.
        this.vodFiles = vodFileItemList;
        notifyDataSetChanged();
    }
}
