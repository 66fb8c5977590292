/*
 * Binds a list of MediaFile entries to feed rows and turns taps on those rows into player or
 * image-viewer launches. Each row shows an author line, a timestamp, and either a video preview or
 * a grid of up to four picture thumbnails. getView inflates a row once, caches its child views as
 * keyed tags through findAndTagView, and then resets and refills them each time the row is reused.
 * Callers must set the items, the user profile and the CallService before rows are bound or a
 * video is tapped. A video tap resolves a playable URL with a GET request, and on success
 * VodUrlCallback calls back into startPlayer.
 */
package vulture.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.libra.web.api.rest.media.MediaFile;
import com.valvirex.libra.web.api.rest.media.MediaFile.MediaType;
import com.j256.ormlite.dao.ForeignCollection;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.http.UrlBuilder;
import app.http.request.GetRequest;
import vulture.activity.ImageViewerActivity;
import vulture.activity.ResourceIds;
import vulture.activity.business.recording.RecordingPlayerActivity;
import vulture.api.CallService;
import vulture.time.TimeFormatter;
import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;
import vulture.util.AlertUtil;
import vulture.util.FileImageLoader;

/**
 * Acts as its own click listener for the video area and the four thumbnails, while the status text
 * goes to the listener passed in by the caller.
 */
public class CircleShareAdapter extends BaseAdapter implements OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Entries in display order, held by reference as given to setItems; null counts as empty.
     * openAlbumImage also scans this list to offset picture indexes.
     */
    private List<MediaFile> items;

    /**
     * Shared loader for avatars, video previews and album thumbnails; upload thumbnails go through
     * fileImageLoader instead.
     */
    private ImageLoader2 imageLoader;

    private ImageLoader fileImageLoader;

    /**
     * Absolute date format, with its pattern from resources and the US locale, used only when
     * relative formatting returns null.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Caller's listener for the status text; the view it receives carries the row's MediaFile as
     * its tag.
     */
    private OnClickListener clickListener;

    private Resources resources;

    /**
     * Stays null until setVodApi is called; a video tap needs it, and any failure there is caught
     * and printed in onClick.
     */
    private CallService vodApi;

    /**
     * Must be set before the first getView, which compares its id for every row.
     */
    private UserProfile userProfile;

    public CircleShareAdapter(Context context, OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader2.getInstance();
        resources = context.getResources();
        dateFormat = new SimpleDateFormat(context
                .getString(ResourceIds.StringIds.vod_file_dateonly_format),
                Locale.US);
        fileImageLoader = new FileImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and listener wiring happen only for a fresh row; recycled rows keep their
        // cached children and listeners, so the binding below must reset every state it may
        // change.
        if (convertView == null) {
            convertView = inflater.inflate(
                    ResourceIds.LayoutIds.item_circle_share, parent, false);

            findAndTagView(convertView, ResourceIds.ViewIds.author_avatar);

            findAndTagView(convertView, ResourceIds.ViewIds.author_name);

            findAndTagView(convertView, ResourceIds.ViewIds.capture_device);

            // setOnClickListener makes the status clickable, so clickability is reset for each
            // bind further down and turned back on only for a failed upload.
            findAndTagView(convertView, ResourceIds.ViewIds.status)
                    .setOnClickListener(clickListener);

            // The video area and thumbnails all route to this adapter's onClick, which tells them
            // apart by view id.
            findAndTagView(convertView, ResourceIds.ViewIds.vod_layout)
                    .setOnClickListener(this);
            findAndTagView(convertView, ResourceIds.ViewIds.vod_preview);
            findAndTagView(convertView, ResourceIds.ViewIds.vod_duration);
            findAndTagView(convertView, ResourceIds.ViewIds.vod_processing);

            findAndTagView(convertView, ResourceIds.ViewIds.album_layout);
            findAndTagView(convertView, ResourceIds.ViewIds.album1)
                    .setOnClickListener(this);
            findAndTagView(convertView, ResourceIds.ViewIds.album2)
                    .setOnClickListener(this);
            findAndTagView(convertView, ResourceIds.ViewIds.album3)
                    .setOnClickListener(this);
            findAndTagView(convertView, ResourceIds.ViewIds.album4)
                    .setOnClickListener(this);
            
            findAndTagView(convertView, ResourceIds.ViewIds.not_open_to_circle);
        }

        MediaFile mediaFile = getEntry(position);

        ImageView authorAvatar = (ImageView) convertView
                .getTag(ResourceIds.ViewIds.author_avatar);
        TextView authorName = (TextView) convertView
                .getTag(ResourceIds.ViewIds.author_name);
        // The "me" label is chosen when the entry's getDuration value equals the profile id.
        // Otherwise the getCoverUrl value is shown as the name, or a generic string when that
        // value is null or empty.
        if (mediaFile.getDuration() == userProfile.getId()) {
            authorName.setText(ResourceIds.StringIds.me);
        } else {
            String coverUrl = mediaFile.getCoverUrl();
            if (coverUrl != null && !coverUrl.isEmpty()) {
                authorName.setText(coverUrl);
            } else {
                authorName.setText(ResourceIds.StringIds.exit_circle_user);
            }
        }

        // The avatar is loaded from getOwner, with a placeholder drawable shown until it arrives.
        imageLoader.loadImage(mediaFile.getOwner(), authorAvatar,
                ResourceIds.DrawableIds.ic_contact_user_capture_no_border);

        RelativeLayout vodLayout = (RelativeLayout) convertView
                .getTag(ResourceIds.ViewIds.vod_layout);
        GridLayout albumLayout = (GridLayout) convertView
                .getTag(ResourceIds.ViewIds.album_layout);

        TextView captureDevice = (TextView) convertView
                .getTag(ResourceIds.ViewIds.capture_device);
        TextView status = (TextView) convertView
                .getTag(ResourceIds.ViewIds.status);

        // Both content areas start hidden and only the one matching the type is shown, so a
        // recycled row never keeps the other type's content.
        vodLayout.setVisibility(View.GONE);
        albumLayout.setVisibility(View.GONE);

        // The timestamp comes from getUserId, and only the first row asks the relative formatter
        // for its first-item form. The status is stripped of icons and made non-clickable here,
        // and its tag carries the entry for the caller's listener.
        status.setText(formatTime(mediaFile.getUserId(), position == 0));
        status.setCompoundDrawables(null, null, null, null); // clear compound
                                                             // drawable
        status.setClickable(false);
        status.setTag(mediaFile);

        TextView notOpenToCircle = (TextView) convertView
                .getTag(ResourceIds.ViewIds.not_open_to_circle);
        notOpenToCircle.setVisibility(View.INVISIBLE);

        switch (mediaFile.getType()) {
        case VODFILE:
            vodLayout.setVisibility(View.VISIBLE);
            // The tag lets onClick recover the entry and parse its VOD id.
            vodLayout.setTag(mediaFile);

            ImageView vodPreview = (ImageView) convertView
                    .getTag(ResourceIds.ViewIds.vod_preview);
            TextView vodDuration = (TextView) convertView
                    .getTag(ResourceIds.ViewIds.vod_duration);

            // The preview comes from getPath, and the duration text from getSize through
            // formatDuration.
            imageLoader.loadImage(mediaFile.getPath(), vodPreview,
                    ResourceIds.ColorIds.transparent);
            vodDuration.setText(TimeFormatter.formatDuration(mediaFile
                    .getSize()));

            // A zero getCreateTime picks the capture-device label; any other value picks the
            // app-share label.
            if (mediaFile.getCreateTime() == 0) {
                captureDevice.setText(ResourceIds.StringIds.capture_by_nemo);
            } else {
                captureDevice.setText(ResourceIds.StringIds.app_share_vod);
            }
            
            boolean isShared = mediaFile.isShared();
            if(!isShared)
            	notOpenToCircle.setVisibility(View.VISIBLE);
            else
            	notOpenToCircle.setVisibility(View.INVISIBLE);

            // A width of zero marks a video still processing: the area is not clickable and the
            // processing badge shows.
            int width = mediaFile.getWidth();
            TextView vodProcessing = (TextView) convertView
                    .getTag(ResourceIds.ViewIds.vod_processing);
            if (width == 0) {
                vodLayout.setClickable(false);
                vodProcessing.setVisibility(View.VISIBLE);
            } else {
                vodLayout.setClickable(true);
                vodProcessing.setVisibility(View.GONE);
            }
            break;
        case ALBUM:
            albumLayout.setVisibility(View.VISIBLE);
            albumLayout.setTag(mediaFile);

            ForeignCollection<AlbumItem> collection = mediaFile.getAlbumItems();
            // One iterator is shared by the four loadAlbumThumb calls, and each call consumes one
            // item. Only the first four pictures appear, and slots with no picture are hidden.
            Iterator<?> iterator = collection.iterator();

            ImageView album1 = (ImageView) convertView
                    .getTag(ResourceIds.ViewIds.album1);
            ImageView album2 = (ImageView) convertView
                    .getTag(ResourceIds.ViewIds.album2);
            ImageView album3 = (ImageView) convertView
                    .getTag(ResourceIds.ViewIds.album3);
            ImageView album4 = (ImageView) convertView
                    .getTag(ResourceIds.ViewIds.album4);

            // Thumb size derives from the grid's layout size. One picture fills it, two split the
            // width, and three or more split both sides. For example, with 300x300 and a 10px
            // space, two pictures get 145x300 each and three or four get 145x145.
            LayoutParams params = albumLayout.getLayoutParams();
            Point size = new Point(params.width, params.height);

            int albumCount = collection.size();
            if (albumCount == 2) {
                int space = resources
                        .getDimensionPixelSize(ResourceIds.DimenIds.circle_share_album_space);
                size.x = (size.x - space) / 2;
            } else if (albumCount > 2) {
                int space = resources
                        .getDimensionPixelSize(ResourceIds.DimenIds.circle_share_album_space);
                size.set((size.x - space) / 2, (size.y - space) / 2);
            }
            loadAlbumThumb(iterator, album1, android.R.color.transparent, size);
            loadAlbumThumb(iterator, album2, android.R.color.transparent, size);
            loadAlbumThumb(iterator, album3, android.R.color.transparent, size);
            loadAlbumThumb(iterator, album4, android.R.color.transparent, size);

            // The count text uses the full collection size, even when more than four pictures
            // exist.
            captureDevice.setText(resources.getString(
                    ResourceIds.StringIds.shared_x_pic, albumCount));
            break;
        case UPLOADFILE:
            albumLayout.setVisibility(View.VISIBLE);
            albumLayout.setTag(mediaFile);
            
            // Show user selected pictures.
            ArrayList<String> tags = mediaFile.getTags();
            // With no tags, the grid and the device text are hidden instead.
            if(tags != null) {
                ImageView upload1 = (ImageView) convertView
                        .getTag(ResourceIds.ViewIds.album1);
                ImageView upload2 = (ImageView) convertView
                        .getTag(ResourceIds.ViewIds.album2);
                ImageView upload3 = (ImageView) convertView
                        .getTag(ResourceIds.ViewIds.album3);
                ImageView upload4 = (ImageView) convertView
                        .getTag(ResourceIds.ViewIds.album4);
                
                // Same sizing rule as for albums, applied to the tag count.
                albumCount = tags.size();
                LayoutParams param = albumLayout.getLayoutParams();
                Point album_size = new Point(param.width, param.height);

                if (albumCount == 2) {
                    int space = resources
                            .getDimensionPixelSize(ResourceIds.DimenIds.circle_share_album_space);
                    album_size.x = (album_size.x - space) / 2;
                } else if (albumCount > 2) {
                    int space = resources
                            .getDimensionPixelSize(ResourceIds.DimenIds.circle_share_album_space);
                    album_size.set((album_size.x - space) / 2, (album_size.y - space) / 2);
                }
                
                // Tags are plain path strings, so loadUploadThumb takes its String branch and
                // loads them through the file loader.
                iterator = tags.iterator();
                
                loadUploadThumb(iterator, upload1, android.R.color.transparent, album_size);
                loadUploadThumb(iterator, upload2, android.R.color.transparent, album_size);
                loadUploadThumb(iterator, upload3, android.R.color.transparent, album_size);
                loadUploadThumb(iterator, upload4, android.R.color.transparent, album_size);
                
                captureDevice.setText(resources.getString(
                        ResourceIds.StringIds.shared_x_pic, albumCount));
            } else {
                captureDevice.setVisibility(View.INVISIBLE);
                albumLayout.setVisibility(View.GONE);
            }
            
            // 0 for uploading,  1 for upload failed.
            int state = mediaFile.getWidth();
            // Any other state keeps the timestamp text. Only the failed state adds the icon and
            // makes the status clickable for the caller's listener.
            switch(state) {
	            case 0:
	            	status.setText(ResourceIds.StringIds.uploading);
	            	break;
	            case 1:
	            	status.setText(ResourceIds.StringIds.upload_failed);
	            	status.setCompoundDrawablesWithIntrinsicBounds(
	            			ResourceIds.DrawableIds.ic_no_network, 0, 0, 0);
	            	status.setClickable(true);
	            	break;
            }
            break;
        default:
            break;
        }
        return convertView;
    }

    /**
     * Prefers the relative wording from TimeFormatter and falls back to the absolute date pattern
     * when that returns null.
     */
    private String formatTime(long timestamp, boolean first) {
        String time = TimeFormatter.formatRelativeTime(context, timestamp,
                first);
        if (time == null) {
            time = dateFormat.format(new Date(timestamp));
        }
        return time;
    }

    /**
     * Consumes at most one item from the shared iterator. An AlbumItem supplies its thumbnail path
     * and a String is used as the path; any other type, or an exhausted iterator, hides the view.
     * The computed size is written into the view's own layout params before it is shown.
     */
    private void loadAlbumThumb(Iterator<?> iterator, ImageView imageView,
            int defaultImage, Point size) {
        if (iterator.hasNext()) {
            String path;
            Object obj = iterator.next();

            if (obj instanceof AlbumItem) {
                path = ((AlbumItem) obj).getThumbnail();
            } else if (obj instanceof String) {
                path = (String) obj;
            } else {
                imageView.setVisibility(View.GONE);
                return;
            }
            imageLoader.loadImage(path, imageView, defaultImage);

            LayoutParams params = imageView.getLayoutParams();
            params.width = size.x;
            params.height = size.y;
            imageView.setLayoutParams(params);

            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Same consumption and sizing rules as loadAlbumThumb, but it loads through fileImageLoader
     * with the transparent color resource as its placeholder.
     */
    private void loadUploadThumb(Iterator<?> iterator, ImageView imageView,
            int defaultImage, Point size) {
        if (iterator.hasNext()) {
            String path;
            Object obj = iterator.next();

            if (obj instanceof AlbumItem) {
                path = ((AlbumItem) obj).getThumbnail();
            } else if (obj instanceof String) {
                path = (String) obj;
            } else {
                imageView.setVisibility(View.GONE);
                return;
            }
            
            fileImageLoader.loadImage(path, imageView, ResourceIds.ColorIds.transparent);

            LayoutParams params = imageView.getLayoutParams();
            params.width = size.x;
            params.height = size.y;
            imageView.setLayoutParams(params);

            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores each child under its own resource id in the row's keyed tags, so later binds read
     * them with getTag(id) instead of searching the tree. View.setTag(int, Object) requires such
     * resource-id keys.
     */
    private static View findAndTagView(View convertView, int viewId) {
        View view = convertView.findViewById(viewId);
        convertView.setTag(viewId, view);
        return view;
    }

    /**
     * Ids are positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public MediaFile getEntry(int position) {
        // Reads items directly, so a list holding that position must have been supplied through
        // setItems.
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so getView is never asked for rows before setItems.
        return items == null ? 0 : items.size();
    }

    public List<MediaFile> getItems() {
        return items;
    }

    public void setItems(List<MediaFile> items) {
        this.items = items;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Each branch relies on tags set in getView: the video area carries its MediaFile, and a
     * thumbnail's parent grid carries its own.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.vod_layout) {

            MediaFile mediaFile = (MediaFile) v.getTag();

            try {
                // The entry name must parse as a long VOD file id. A parse failure or any error
                // while fetching the file is printed, and the tap does nothing.
                long vodFileId = Long.parseLong(mediaFile.getName());
                fetchVodUrl(vodApi.getVodFile(vodFileId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == ResourceIds.ViewIds.album1) {
            openAlbumImage(v, 0);
        } else if (id == ResourceIds.ViewIds.album2) {
            openAlbumImage(v, 1);
        } else if (id == ResourceIds.ViewIds.album3) {
            openAlbumImage(v, 2);
        } else if (id == ResourceIds.ViewIds.album4) {
            openAlbumImage(v, 3);
        }
    }

    /**
     * Looks up the MediaFile from the thumbnail's direct parent; if that tag is null, nothing
     * opens. index is the tapped slot, from 0 to 3.
     */
    private void openAlbumImage(View v, int index) {
        View parent = (View) v.getParent();
        MediaFile mediaFile = (MediaFile) parent.getTag();
        if (mediaFile != null) {
            MediaType type = mediaFile.getType();
            if (type == MediaType.ALBUM) {
                ArrayList<MediaFile> albums = new ArrayList<MediaFile>();
                String name = mediaFile.getName();
                int count = 0;
                // Offset the index by the pictures of the albums before the clicked one.
                for (MediaFile item : items) {
                    // For example, take albums A (3 pictures), B (2) and C (4) with B's second
                    // picture tapped. count is 3 when B is reached, so index 1 becomes 4; C is
                    // still added but no longer changes the index. Every album whose name matches
                    // adds count again.
                    if (item.getType() == MediaType.ALBUM) {
                        if (item.getName().equals(name)) {
                            index += count;
                        } else {
                            count += item.getAlbumItems().size();
                        }
                        albums.add(item);
                    }
                }
                // Albums open with viewer type 1 and the list of every album entry, so the viewer
                // can page across all of them.
                startImageViewer(index, albums, 1);
            } else if (type == MediaType.UPLOADFILE) {
                ArrayList<MediaFile> uploads = new ArrayList<MediaFile>();
                uploads.add(mediaFile);
                // An upload opens alone with viewer type 0, so index stays the slot within that
                // entry.
                startImageViewer(index, uploads, 0);
            }
        }
    }

    /**
     * Packs the entries as parcelables together with the start index and the viewer type under the
     * keys ImageViewerActivity reads.
     */
    private void startImageViewer(int index, ArrayList<MediaFile> albums,
            int type) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra("vulture.activity.ImageViewerActivity.DATA", albums);
        intent.putExtra("vulture.activity.ImageViewerActivity.INDEX", index);
        intent.putExtra("vulture.activity.ImageViewerActivity.TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Any failure building the URI is reported as no network. Otherwise the GET runs through
     * UrlBuilder, and VodUrlCallback starts the player with the response body as the URL when the
     * status is 200.
     */
    private void fetchVodUrl(VodFile vodFile) {
        URI uri = null;
        try {
            String url = vodApi.getVodUri(vodFile.getId(),
                    vodFile.getCryptoKey());
            uri = new URI(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uri == null) {
            AlertUtil.alertNoNetwork();
        } else {
            GetRequest request = new GetRequest(uri);
            UrlBuilder.execute(request, new VodUrlCallback(this, vodFile));
        }
    }

    /**
     * Package-private so VodUrlCallback can launch playback, passing the file as a parcelable
     * extra along with the resolved URL.
     */
    void startPlayer(VodFile vodFile, String url) {
        Intent intent = new Intent(context, RecordingPlayerActivity.class);
        intent.putExtra("video_path", url);
        intent.putExtra("key_vod_file", (Parcelable) vodFile);
        context.startActivity(intent);
    }

    public void setVodApi(CallService vodApi) {
        this.vodApi = vodApi;
    }
}
