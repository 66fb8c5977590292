/*
 * Binds a list of Device objects to recycled list rows, each with a live video view, status
 * overlays, a slide bar and a horizontally scrolling strip of recording thumbnails. getView
 * inflates or reuses a row and caches its child views in a ViewHolder kept as the row's tag. The
 * holder derives a DeviceState from the device's presence and sets overlay visibility from it.
 * getView then attaches small listener objects that capture this adapter and the row position.
 * Each of those listeners forwards user actions to the one DeviceListListener, which they read
 * through the package-private listener and devices fields; onBindItem is called last so the
 * listener can override the default binding.
 */
package vulture.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Config;
import com.valvirex.libra.web.api.rest.data.KeyNemoEvent;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.http.UrlBuilder;
import vulture.activity.ResourceIds;
import vulture.activity.call.view.SliderRelativeLayout;
import vulture.activity.call.view.svc.OpenGLTextureView;
import vulture.api.types.Uris;
import vulture.image.ImageLoader2;
import vulture.model.Device;
import vulture.time.TimeFormatter;

/***
 * 用于展示设备列表的adpater
 *
 */
public class DeviceListAdapter extends BaseAdapter {

    static final int TYPE_DEFAULT = 0;
    static final int TYPE_ALT = 1;


    /**
     * 设备状态
     */
    public enum DeviceState {
        DEFAULT, // 默认状态
        LOADING, // 加载状态，此时显示旋转图标
        ON_STATE_0FFLINE, // 离线状态
        ON_STATE_DND, // 勿扰状态
        CONNECT_FAILED, // 连接失败状态
        /**
         * Shown like CONNECT_FAILED, with the grey background and connect button, but with the
         * peer-not-found message.
         */
        PEAR_NOT_FOUND,
        CONNECT_MANUAL, // 需手动连接状态
        CONNECTED, // 连接成功状态
    }

    static final int STATE_DEFAULT = 0;
    static final int STATE_ALT = 1;

    /**
     * 在此处绑定数据的监听器
     */
    DeviceListListener listener;

    /**
     * 设备列表
     */
    List<Device> devices = null;

    /**
     * Used to inflate rows, create thumbnail views and read strings, colors and display metrics.
     */
    private Context context;

    /**
     * 当前帐号的id
     */
    private long currentUserId = -1;

    /**
     * 缩略图的缺省背景
     */
    private final int cellBackground = ResourceIds.DrawableIds.bg_cell_state_small;

    SimpleDateFormat timeFormat = null;
    /**
     * Both are created in the constructor; dateFormat labels a recording with its date when
     * TimeFormatter returns no relative text.
     */
    SimpleDateFormat dateFormat = null;

    /**
     * Static, so all adapter instances share one rotation and each new adapter replaces it; it is
     * started on the loading icon of LOADING rows.
     */
    private static Animation rotateAnimation;
    /**
     * One fade-in and one fade-out instance are shared by every row's ThumbnailToggleListener.
     */
    AlphaAnimation fadeInAnimation = null;
    AlphaAnimation fadeOutAnimation = null;
    public ImageLoader2 imageLoader;

    public DeviceListAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        this.imageLoader = ImageLoader2.getInstance();

        // The linear interpolator makes the loading spinner turn at a constant speed instead of
        // easing in and out.
        rotateAnimation = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        // The date-only pattern is read from a string resource; Locale.US fixes the symbols used
        // when formatting.
        dateFormat = new SimpleDateFormat(context.getString(ResourceIds.StringIds.vod_file_dateonly_format), Locale.US);

        initAnimations();
    }


    /**
     * Fade-in runs 150 ms from transparent to opaque and fade-out runs 300 ms the other way;
     * ThumbnailToggleListener plays them on the action icon.
     */
    private void initAnimations() {

        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(150);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);
    }

    /**
     * 重设
     *
     * @param devices
     */
    public void setDevices(List<Device> devices) {
        // Stores the caller's list itself, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.devices = devices;
        this.notifyDataSetChanged();
    }

    /**
     * Recordings whose author equals this id get the "me" string in place of the author's display
     * name.
     */
    public void setCurrentUserId(long userId) {
        this.currentUserId = userId;
    }

    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before setDevices supplies data.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard; callers pass only positions below getCount.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after setDevices or removeDevice.
        return position;
    }

    /**
     * Removes only the first device whose info id equals id, then refreshes the list; an unknown
     * id changes nothing. The list must be non-null and modifiable, and each scanned device must
     * have non-null info.
     */
    public void removeDevice(long id) {
        for (Device device : devices) {
            if (device.getInfo().getId() == id) {
                devices.remove(device);
                this.notifyDataSetChanged();
                // Leaving the for-each loop right after remove keeps the iterator from advancing
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once; a recycled row brings its
        // ViewHolder back through the tag, so findViewById runs only for new rows.
        if (convertView == null) {


            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    ResourceIds.LayoutIds.monitor_device_list_adapter, parent,
                    false);

            // 保存控件
            holder.thumbnail = (ImageView) convertView.findViewById(ResourceIds.ViewIds.img_bg);
            holder.actionIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.img_action_icon);
            holder.loadingIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.img_loading);
            holder.blackBackground = (ImageView) convertView.findViewById(ResourceIds.ViewIds.img_black_bg);
            holder.stateIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.img_state);
            holder.connectFailedButton = (ImageView) convertView.findViewById(ResourceIds.ViewIds.image_connect_failed_btn);
            holder.otherObserversLayout = (LinearLayout) convertView.findViewById(ResourceIds.ViewIds.other_observers_layout);
            holder.settingsIcon = (ImageView) convertView.findViewById(ResourceIds.ViewIds.iv_circle_setting);
            holder.nameText = (TextView) convertView.findViewById(ResourceIds.ViewIds.tv_user_name);
            holder.stateText = (TextView) convertView.findViewById(ResourceIds.ViewIds.tv_state);
            holder.connectFailedText = (TextView) convertView.findViewById(ResourceIds.ViewIds.tv_connect_failed);
            holder.videoView = (OpenGLTextureView) convertView.findViewById(ResourceIds.ViewIds.video_view);
            holder.talkBar = (SliderRelativeLayout) convertView.findViewById(ResourceIds.ViewIds.scroll_talk_bar);
            holder.eventScrollLayout = (LinearLayout) convertView.findViewById(ResourceIds.ViewIds.videoEventScrollLayout);
            holder.eventScrollView = (HorizontalScrollView) convertView.findViewById(ResourceIds.ViewIds.videoEventScrollView);
            holder.autoRecordInfo = (RelativeLayout) convertView.findViewById(ResourceIds.ViewIds.auto_record_info);
            holder.recordTypeText = (TextView) convertView.findViewById(ResourceIds.ViewIds.record_type);
            holder.noRecordTitle = (TextView) convertView.findViewById(ResourceIds.ViewIds.no_record_title);
            holder.noRecordImage = (ImageView) convertView.findViewById(ResourceIds.ViewIds.no_record_image);

            // 绑定holder
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every holder view below is rewritten on each bind because a recycled row still shows the
        // previous device's state.
        Device d = devices.get(position);

        // Must come before updateState, which branches on active.
        holder.setActive(d.isActive());

        // resolveState yields only DEFAULT, ON_STATE_0FFLINE or ON_STATE_DND; updateState then
        // sets the overlays, or the privacy text for an inactive row.
        DeviceState state = holder.resolveState(d);
        holder.updateState(state);

        // Cleared on every bind so a recycled row shows none of its old children; nothing in this
        // method adds to it.
        holder.otherObserversLayout.removeAllViews();
        holder.nameText.setText(d.getInfo().getDisplayName());

        // 设备控制点击
        holder.actionIcon.setOnClickListener(new DeviceClickListener(this, position));
        // These listeners capture position at bind time but read the device from the list only
        // when fired, so they act on whatever device sits at that index then.
        holder.autoRecordInfo.setOnClickListener(new DeviceRemoveClickListener(this, position));
        // The row's active flag is copied now, so the toggle keeps this bind's value until the row
        // is bound again.
        holder.videoView.setOnClickListener(new ThumbnailToggleListener(this, holder.actionIcon,
                holder.active));

        // 滑动接听
        holder.talkBar.resetPosition();
        // A recycled slider may still be pulled over from another device, so it is moved back and
        // disabled; nothing in this method enables it again.
        holder.talkBar.setEnabled(false);
        holder.talkBar.setOnTriggerListener(new SliderTriggerListener(this, position));

        holder.connectFailedButton.setOnClickListener(new CallClickListener(this));
        holder.settingsIcon.setOnClickListener(new SettingsClickListener(this, position));

        // The recording strip and the placeholder panel are filled only while a listener is set.
        if (listener != null) {
            // 录像缩略图
            List<KeyNemoEvent> keyEvents = d.getKeyEvents();

            // The cap is the number before the first '/' in the config's autoRecord string; for
            // example "5/30" gives 5. A non-numeric first part makes Integer.valueOf throw
            // NumberFormatException.
            int maxAutoRecordNum = -1;
            if (d.getInfo() != null && d.getInfo().getConfig() != null) {
                String autoRecord = d.getInfo().getConfig().getAutoRecord();
                if (autoRecord != null) {
                    String[] arr = autoRecord.split("/");
                    maxAutoRecordNum = Integer.valueOf(arr[0]);
                }
            }

            // A missing, zero or negative cap falls back to 10.
            if (maxAutoRecordNum <= 0) {
                maxAutoRecordNum = 10;
            }


            // Old thumbnails from a recycled row are removed before new ones are added.
            holder.eventScrollLayout.removeAllViews();
            //check if auto record enable
            if (keyEvents != null && keyEvents.size() > 0
                    && d.getInfo().getConfig() != null
                    && d.getInfo().getConfig().getEnableAutoRecord() != null
                    && !d.getInfo().getConfig().getEnableAutoRecord().equalsIgnoreCase(
                    Config.EnableAutoRecordType.OFF.getType())) {
                // Only active rows unhide the strip; for an inactive row updateState has already
                // hidden the scroll view and the info panel.
                if (holder.active) {
                    holder.eventScrollLayout.setVisibility(View.VISIBLE);
                    holder.eventScrollView.setVisibility(View.VISIBLE);
                }

                // Recordings exist, so the no-recording panel is hidden.
                holder.autoRecordInfo.setVisibility(View.GONE);

                // addCount counts every event visited, matching or not, and the loop stops once it
                // exceeds the cap. At most cap + 1 events are scanned: with a cap of 10, the 11th
                // event is the last one visited. isFirst is true only when the first event in the
                // list matches.
                int addCount = 0;
                for (KeyNemoEvent v : keyEvents) {
                    // Only type 1 events from this row's device become thumbnails.
                    if (v.getDevice() == d.getInfo().getId() && v.getType() == 1) {
                        addRecordThumbnail(holder, v, addCount == 0,
                                d.getInfo().getConfig());
                    }
                    addCount++;
                    if (addCount > maxAutoRecordNum) {
                        break;
                    }
                }
            } else {
                // With no events, no config, or recording switched off, an active row shows the
                // placeholder panel in place of the strip.
                if (holder.active) {
                    updateRecordState(holder, true, d.getInfo().getConfig());
                } else {
                    holder.eventScrollLayout.setVisibility(View.GONE);
                    holder.eventScrollView.setVisibility(View.GONE);
                }
            }
        }
        // Runs after all default binding, so anything the listener sets on the holder overrides
        // it.
        if (listener != null) {
            listener.onBindItem(holder, d);
        }

        return convertView;
    }


    /**
     * A null config or enable-auto-record value is treated as an unknown mode. isFirst is not
     * read.
     */
    private void updateRecordState(ViewHolder holder, boolean isFirst, Config config) {
        // The strip is hidden here so only the placeholder panel shows.
        holder.eventScrollLayout.setVisibility(View.GONE);
        holder.eventScrollView.setVisibility(View.GONE);

        String enableAutoRecord = config == null ? null : config.getEnableAutoRecord();
        // Calling equalsIgnoreCase on the constant returns false for a null mode, so null falls
        // through to the last branch.
        if (Config.EnableAutoRecordType.OFF.getType().equalsIgnoreCase(enableAutoRecord)) {
            holder.noRecordImage.setVisibility(View.GONE);
            holder.recordTypeText.setVisibility(View.GONE);
            holder.noRecordTitle.setText(ResourceIds.StringIds.keyevent_auto_record_off_text);
        } else if (Config.EnableAutoRecordType.ALL.getType().equalsIgnoreCase(enableAutoRecord)) {
            holder.noRecordImage.setVisibility(View.GONE);
            holder.noRecordTitle.setText(ResourceIds.StringIds.no_record);
            holder.recordTypeText.setVisibility(View.GONE);
        } else {
            // Any other mode, such as only-children or an unrecognised value, shows the no-record
            // image and the mode line.
            holder.noRecordImage.setVisibility(View.VISIBLE);
            holder.noRecordTitle.setText(ResourceIds.StringIds.no_record);
            holder.recordTypeText.setVisibility(View.VISIBLE);
        }

        holder.autoRecordInfo.setVisibility(View.VISIBLE);
        // The mode line is filled in every branch, even where it is hidden; getAutoRecordText
        // gives an empty string for a null config or an unknown mode.
        holder.recordTypeText.setText(context.getResources().getString(ResourceIds.StringIds.record_type, getAutoRecordText(config)));

    }


    /**
     * Maps the enable-auto-record value case-insensitively to one of three display strings. A null
     * config, a null or empty value, or any other value gives an empty string.
     */
    private String getAutoRecordText(Config config) {

        String result = "";
        if (config != null) {
            String enableAutoRecord = config.getEnableAutoRecord();
            if (!TextUtils.isEmpty(enableAutoRecord)) {
                if (enableAutoRecord.equalsIgnoreCase(Config.EnableAutoRecordType.ALL.getType())) {
                    result = context.getResources().getString(ResourceIds.StringIds.keyevent_auto_record_all_text);
                } else if (enableAutoRecord.equalsIgnoreCase(Config.EnableAutoRecordType.ONLY_CHILDREN.getType())) {
                    result = context.getResources().getString(ResourceIds.StringIds.keyevent_auto_record_only_children_text);
                } else if (enableAutoRecord.equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
                    result = context.getResources().getString(ResourceIds.StringIds.keyevent_auto_record_off_text);
                }
            }
        }

        return result;
    }

    /**
     * 显示缩略图
     */
    @SuppressLint("ResourceAsColor")
    private void addRecordThumbnail(ViewHolder holder, KeyNemoEvent keyEvent, boolean isFirst, Config config) {
        // All sizes come from screen width in raw pixels. For a 1080-pixel-wide screen, the margin
        // is 1080/40 = 27, the cell width is 1080*186/640 = 313 after integer division, and the
        // cell height is 313*116/186 = 195.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int scrollBarMargin = dm.widthPixels / 40;
        int displayWidth = dm.widthPixels * 186 / 640;
        int dislayHeight = displayWidth * 116 / 186;
        FrameLayout.LayoutParams eventScrollLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The strip's params are reset to wrap its content each time a thumbnail is added.
        holder.eventScrollLayout.setLayoutParams(eventScrollLayoutParams);

        /**
         * 创建缩略图 ImageView
         */
        ImageView thumbnailView = new ImageView(context);
        // The image is 2 pixels smaller than its cell and offset 1 pixel from the top-left; a
        // 313x195 cell gives 311x193.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(displayWidth - 2, dislayHeight - 2);
        imageParams.setMargins(1, 1, 0, 0);
        thumbnailView.setLayoutParams(imageParams);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without a thumbnail no request is made and the default cell background is shown.
        // Otherwise the URL built from the thumbnail and event id goes to the loader, together
        // with that background resource.
        if (keyEvent.getThumbnail() != null) {
            URI uri = UrlBuilder.build(Uris.getVodThumbnail(keyEvent.getThumbnail(), keyEvent.getId()), null);
            imageLoader.loadImage(uri.toString(), thumbnailView, cellBackground);
        } else {
            thumbnailView.setBackgroundResource(cellBackground);
        }

        // EventClickListener reads the event back from this tag, so the tag must stay the
        // KeyNemoEvent.
        thumbnailView.setTag(keyEvent);
        thumbnailView.setClickable(true);
        thumbnailView.setOnClickListener(new EventClickListener(this, config));


        // A black view at 15% opacity is added first, so the image and labels draw on top of it.
        View rbgView = new View(context);
        rbgView.setBackgroundColor(Color.BLACK);
        rbgView.setAlpha(0.15F);

        /**
         * 创建 relativeLayout
         */
        RelativeLayout rbgLayout = new RelativeLayout(context);
        // The cell is fixed to the computed size; weight 1.0 lets it share spare width in the
        // strip.
        LinearLayout.LayoutParams listitemParams = new LinearLayout.LayoutParams(displayWidth, dislayHeight, 1.0f);
        rbgLayout.setLayoutParams(listitemParams);

        rbgLayout.addView(rbgView);
        rbgLayout.addView(thumbnailView);

        // processing view
        if (keyEvent.getState() == 0) {
            // An event in state 0 gets a dim overlay and a processing label stacked over its
            // image.
            View v = new View(context);
            v.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorIds.nemo_black_40));
            rbgLayout.addView(v);

            TextView tv = new TextView(context);
            // 设置布局属性
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(200, 100);
            // The label box is a fixed 200x100 pixels, placed 55 and 23 pixels up-left of the cell
            // centre; a 313x195 cell gives left 101 and top 74.
            lp.setMargins(displayWidth / 2 - 55, dislayHeight / 2 - 23, 0, 0);
            tv.setLayoutParams(lp);
            tv.setTextColor(Color.WHITE);
            tv.setText(context.getResources().getString(ResourceIds.StringIds.vod_list_processing));
            rbgLayout.addView(tv);
        }

        TextView tv = new TextView(context);
        // The info label is 140 pixels wide, pinned to the bottom-right corner with 6-pixel
        // margins, and shows one line of 10 sp text.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(140, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.setMargins(0, 0, 6, 6);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(lp);
        tv.setSingleLine();
        tv.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.white));
        // Played events get the darker background; unplayed ones get the not-played color at alpha
        // 150 of 255.
        if (keyEvent.isPlayed()) {
            tv.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorIds.nemo_black_60));
        } else {
            tv.setBackgroundColor(context.getResources().getColor(ResourceIds.ColorIds.keyevent_listitem_info_notplay));
            tv.getBackground().setAlpha(150);
        }

        tv.setTextSize(10);
        // Type 0 shows who is recording, with the "me" string when the author is the current user;
        // a null name leaves the label empty. Every other type shows the start time.
        if (keyEvent.getType() == 0) {
            String author_name = keyEvent.getAuthor_display_name();
            if (keyEvent.getAuthor() == currentUserId) {
                author_name = context.getString(ResourceIds.StringIds.keyevent_me);
            }

            if (author_name != null) {
                tv.setText(author_name + context.getString(ResourceIds.StringIds.keyevent_recording));
            }
        } else if (keyEvent.getType() == 1) {
            long ts = keyEvent.getStartTime();
            String timeText = TimeFormatter.formatRelativeTime(context, ts, isFirst);
            // TimeFormatter may return null, and then the start time is shown as a date only.
            if (timeText == null) {
                timeText = dateFormat.format(new Date(ts));
            }
            tv.setText(timeText);
        } else {
            long ts = keyEvent.getStartTime();
            String timeText = TimeFormatter.formatRelativeTime(context, ts, isFirst);
            if (timeText == null) {
                timeText = dateFormat.format(new Date(ts));
            }
            tv.setText(timeText);
        }


        /**
         * 创建 RelativeLayout
         */
        RelativeLayout container = new RelativeLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);

        // The first cell has a margin on both sides and the rest only on the right. The strip
        // therefore starts and ends with one margin, with cells one margin apart: 27 pixels on a
        // 1080-pixel screen.
        if (isFirst) {
            containerParams.setMargins(scrollBarMargin, 0, scrollBarMargin, 0);
        } else {
            containerParams.setMargins(0, 0, scrollBarMargin, 0);
        }
        container.setLayoutParams(containerParams);

        // The info label is added last so it draws above the image and any processing overlay.
        rbgLayout.addView(tv);
        container.addView(rbgLayout);

        holder.eventScrollLayout.addView(container);
    }


    /**
     * viewer视图缓存，提高效率用的
     */
    public static final class ViewHolder {

        /**
         * The last state stored by updateState for an active row; inactive binds leave it
         * unchanged.
         */
        public DeviceState state = DeviceState.DEFAULT;

        // vague back
        public ImageView thumbnail;

        /** 设备名称 */
        public TextView nameText;
        /** 设备上线 状态 */
        public TextView stateText;
        /** 设备 连接失败 中 */
        public TextView connectFailedText;
        /** 设备 关联用户 */
        public LinearLayout otherObserversLayout;
        /** 设定 */
        public ImageView settingsIcon;
        /** 设备状态图标状态 */
        public ImageView stateIcon;
        /** 设备 控制图标 */
        public ImageView actionIcon;

        /** 自动抓拍信息  */
        public RelativeLayout autoRecordInfo;
        public TextView recordTypeText;
        /** 没有录像 标题 */
        public TextView noRecordTitle;
        /** 没有录像 图片 */
        public ImageView noRecordImage;


        /** 连接按钮 */
        public ImageView connectFailedButton;

        /** 等待状态 图标 */
        public ImageView loadingIcon;
        /** 视频加载 底图  */
        public ImageView blackBackground;

        /** live video View */
        public OpenGLTextureView videoView;

        /** 快照 layout */
        public LinearLayout eventScrollLayout;
        public HorizontalScrollView eventScrollView;

        public SliderRelativeLayout talkBar;

        /**
         * Set by getView from Device.isActive before updateState, which branches on it.
         */
        public boolean active = false;

        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * Returns ON_STATE_0FFLINE or ON_STATE_DND for the presence strings "OFFLINE" and "DND",
         * compared case-sensitively, and DEFAULT otherwise, including for null. Only those two
         * cases also set stateText.
         */
        public DeviceState resolveState(Device device) {

            DeviceState state = DeviceState.DEFAULT;

            if ("OFFLINE".equals(device.getInfo().getPresence())){
                state = DeviceState.ON_STATE_0FFLINE;
                stateText.setText(ResourceIds.StringIds.device_state_offline);
            }else if ("DND".equals(device.getInfo().getPresence())) {
                state = DeviceState.ON_STATE_DND;
                stateText.setText(ResourceIds.StringIds.device_state_dnd);
            }
            return state;
        }

        /**
         * 初始化设现实页面
         *
         * @param state 设备状态
         */
        public void updateState(DeviceState state) {

            // 设备未激活时显示隐私提示，不记录状态
            if (!this.active) {

                // An inactive row shows the thumbnail with a centred 14 sp privacy message and
                // hides recordings, spinner, connect button and action icon.
                this.thumbnail.setVisibility(View.VISIBLE);

                connectFailedText.setVisibility(View.VISIBLE);
                connectFailedText.setText(ResourceIds.StringIds.device_state_privacy);
                connectFailedText.setTextSize(14);

                RelativeLayout.LayoutParams connect_manual_text_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                connect_manual_text_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                connectFailedText.setLayoutParams(connect_manual_text_layoutParams);

                eventScrollView.setVisibility(View.GONE);
                autoRecordInfo.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.GONE);
                loadingIcon.clearAnimation();

                connectFailedButton.setVisibility(View.GONE);
                actionIcon.setVisibility(View.GONE);

            } else {
                // 记住状态
                this.state = state;

                // 是否显示缩略图
                boolean isBg = (state == DeviceState.DEFAULT
                        || state == DeviceState.LOADING
                        || state == DeviceState.ON_STATE_0FFLINE
                        || state == DeviceState.ON_STATE_DND
                        || state == DeviceState.CONNECT_FAILED
                        || state == DeviceState.PEAR_NOT_FOUND
                        || state == DeviceState.CONNECT_MANUAL);

                // Only CONNECTED hides the thumbnail; the video view takes its place at the end of
                // this method.
                thumbnail.setVisibility(isBg ? View.VISIBLE : View.GONE);

                // 只有已连接才显示
                boolean isVisible = state == DeviceState.CONNECTED;
                // For example, CONNECTED shows the action icon and video and hides thumbnail,
                // spinner, grey background, connect button and message. LOADING shows only the
                // thumbnail and the spinning loading icon.
                actionIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);

                // loading 状态
                boolean isLoading = state == DeviceState.LOADING;
                loadingIcon.setVisibility(isLoading ? View.VISIBLE : View.GONE);

                if (isLoading) {
                    // The animation is restarted on every bind of a loading row and cleared
                    // otherwise, so a recycled icon does not keep spinning.
                    loadingIcon.startAnimation(rotateAnimation);

                } else {
                    loadingIcon.clearAnimation();
                }

                // 当设备的状态为：缺省、失败、无人看护、勿扰、手动连接的时候，显示灰色背景
                boolean isGrey = (state == DeviceState.DEFAULT
                        || state == DeviceState.CONNECT_FAILED
                        || state == DeviceState.PEAR_NOT_FOUND
                        || state == DeviceState.ON_STATE_DND
                        || state == DeviceState.CONNECT_MANUAL);
                // The grey background, connect button and message share one set of states.
                // ON_STATE_0FFLINE is not in it, so an offline row shows the thumbnail with none
                // of the three.
                blackBackground.setVisibility(isGrey ? View.VISIBLE : View.GONE);

                // 缺省、失败、无人看护、勿扰、手动连接状态出现
                boolean actionVisible = (state == DeviceState.DEFAULT
                        || state == DeviceState.CONNECT_FAILED
                        || state == DeviceState.PEAR_NOT_FOUND
                        || state == DeviceState.ON_STATE_DND
                        || state == DeviceState.CONNECT_MANUAL);
                connectFailedButton.setVisibility(actionVisible ? View.VISIBLE : View.GONE);

                boolean WaitingVisible = (state == DeviceState.DEFAULT
                        || state == DeviceState.CONNECT_FAILED
                        || state == DeviceState.PEAR_NOT_FOUND
                        || state == DeviceState.ON_STATE_DND
                        || state == DeviceState.CONNECT_MANUAL);
                connectFailedText.setVisibility(WaitingVisible ? View.VISIBLE : View.GONE);

                // Each message branch also places the text below the connect button with a
                // 10-pixel gap at 12 sp. This replaces the centred 14 sp layout an inactive bind
                // may have left on a recycled row.
                if (state == DeviceState.CONNECT_FAILED) {
                    connectFailedText.setText(ResourceIds.StringIds.device_state_connect_failed);

                    RelativeLayout.LayoutParams connect_manual_text_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                    connect_manual_text_layoutParams.topMargin = 10;
                    connectFailedText.setLayoutParams(connect_manual_text_layoutParams);
                    connectFailedText.setTextSize(12);
                } else if (state == DeviceState.ON_STATE_0FFLINE) {
                    connectFailedText.setText(ResourceIds.StringIds.device_state_offline);

                    RelativeLayout.LayoutParams connect_manual_text_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                    connect_manual_text_layoutParams.topMargin = 10;
                    connectFailedText.setLayoutParams(connect_manual_text_layoutParams);
                    connectFailedText.setTextSize(12);
                } else if (state == DeviceState.ON_STATE_DND) {
                    connectFailedText.setText(ResourceIds.StringIds.device_state_dnd);

                    RelativeLayout.LayoutParams connect_manual_text_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                    connect_manual_text_layoutParams.topMargin = 10;
                    connectFailedText.setLayoutParams(connect_manual_text_layoutParams);
                    connectFailedText.setTextSize(12);
                } else if (state == DeviceState.PEAR_NOT_FOUND) {
                    connectFailedText.setText(ResourceIds.StringIds.device_state_peer_not_found);

                    RelativeLayout.LayoutParams connect_manual_text_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                    connect_manual_text_layoutParams.topMargin = 10;
                    connectFailedText.setLayoutParams(connect_manual_text_layoutParams);
                    connectFailedText.setTextSize(12);
                } else if (state == DeviceState.CONNECT_MANUAL || state == DeviceState.DEFAULT) {
                    // DEFAULT shares the manual-connect message.
                    connectFailedText.setText(ResourceIds.StringIds.device_state_connect_by_manual);

                    RelativeLayout.LayoutParams connect_manual_text_layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    connect_manual_text_layoutParams.addRule(RelativeLayout.BELOW, connectFailedButton.getId());
                    connect_manual_text_layoutParams.topMargin = 10;
                    connectFailedText.setLayoutParams(connect_manual_text_layoutParams);
                    connectFailedText.setTextSize(12);
                }

                // 视频
                boolean isVideo = (state == DeviceState.CONNECTED);
                videoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * True only for an active row whose last stored state is neither offline nor DND; an
         * inactive row returns false whatever state it holds.
         */
        public boolean isAvailable() {
            return this.active && (this.state != DeviceState.ON_STATE_0FFLINE && this.state != DeviceState.ON_STATE_DND);
        }
    }

    /**
     * 列表的监听器
     */
    public interface DeviceListListener {

        /**
         * Called by EventClickListener with the tapped recording and the row's config.
         */
        void onRecordClick(KeyNemoEvent keyEvent, Config config);

        /**
         * 控制点击事件
         */
        void onDeviceClick(Device d);

        /**
         * 自动录像信息点击事件
         */
        void onDeviceLongClick(Device d);

        /**
         * 连接按钮点击事件
         */
        void onCallClick();

        /**
         * 设置按钮点击事件
         */
        void onSettingsClick(Device d);


        /**
         * 数组绑定事件
         *
         * @param holder 绑定的内容
         * @param d      触发的设备
         */
        public void onBindItem(ViewHolder holder, Device d);

        /**
         * 滑动触发事件
         *
         * @param view 触发的视图
         * @param d    触发的设备
         */
        public void onSliderTrigger(SliderRelativeLayout view, Device d);


    }

}
