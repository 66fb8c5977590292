/*
 * Shows, for one device, either a horizontal strip of event thumbnails or an info panel with
 * no-record or auto-record text, chosen from the device config and a privacy flag. On attach it
 * subscribes to RxBus and posts loadVodFiles. That method reads the events, the logged-in user and
 * the privacy flag from CallRecordHelper and then calls refreshView. RxBus messages for new key
 * events, config changes and privacy changes re-run parts of that path. addEventThumbnail builds
 * each tile in the strip. setUserDevice must be called before the view is attached, because
 * loading and refreshing read the device without a null check.
 */
package com.valvirex.vulture.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.rest.model.Config;
import com.valvirex.android.rest.model.KeyNemoEvent;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserDevice;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.DensityUtils;
import com.valvirex.android.utils.TimeUtils;
import com.valvirex.android.utils.HelpDialogUtils;
import com.valvirex.shared.RxNullArgs;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.CallRecordHelper;
import com.valvirex.vulture.activity.business.KeyNemoEventActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import android.utils.ObjectUtils;
import android.utils.image.ImageLoader;
import network.http.HttpClient;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

public class VideoEventView extends LinearLayout {

    private static Logger LOG = Logger.getLogger(VideoEventView.class.getSimpleName());

    /**
     * When false, refreshView hides the whole view. Only setNoticePrivate sets the view back to
     * VISIBLE.
     */
    public boolean privacy = false;

    private Context context;
    private RelativeLayout autoRecordInfoLayout;

    private ImageView noRecordImage;

    private TextView noRecordTitle;
    private TextView recordTypeText;

    private HorizontalScrollView eventScrollView;
    private LinearLayout eventScrollLayout;

    private UserDevice userDevice;

    private final int defaultThumbnailRes = R.drawable.bg_cell_state_small;
    public ImageLoader imageLoader;

    /**
     * Replaced on every successful loadVodFiles. Read both by refreshView and by the click
     * handling.
     */
    private List<KeyNemoEvent> vodFiles;
    private UserProfile userProfile;

    public VideoEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with a null root, so layout_* attributes on the layout's root element are
        // ignored and the child gets default parameters from addView.
        View view = LayoutInflater.from(context).inflate(R.layout.auto_record_layout, null);
        addView(view);
        initViews(view);
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions are active only while the view is attached, because onDetachedFromWindow
        // unregisters them.
        RxBus.get().register(this);

        // The load is posted to the UI thread's queue, so it runs after the attach pass finishes
        // rather than inside it.
        post(new Runnable() {
            @Override
            public void run() {
                loadVodFiles();
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unregister(this);
    }


    /**
     * 初始化控件
     *
     * @param view
     */
    private void initViews(View view) {
        imageLoader = ImageLoader.getInstance();


        // A date-only pattern used by addEventThumbnail when TimeUtils returns no label.
        dateFormat = new SimpleDateFormat(context.getString(R.string.vod_file_dateonly_format), Locale.US);
        autoRecordInfoLayout = (RelativeLayout) view.findViewById(R.id.auto_record_info);

        noRecordImage = (ImageView) view.findViewById(R.id.no_record_image);
        noRecordTitle = (TextView) view.findViewById(R.id.no_record_title);

        recordTypeText = (TextView) view.findViewById(R.id.record_type);
        eventScrollView = (HorizontalScrollView) view.findViewById(R.id.videoEventScrollView);
        eventScrollLayout = (LinearLayout) view.findViewById(R.id.videoEventScrollLayout);

        autoRecordInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAutoRecordClick();
            }
        });
    }

    public void onAutoRecordClick() {
        // When auto record is OFF and events exist, the first event opens. Every other case,
        // including OFF with no events, shows the help dialog.
        if (userDevice != null && userDevice.getConfig().getEnableAutoRecord().equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
            if (vodFiles != null && vodFiles.size() > 0) {
                RxBus.get().post(new StatIncrease("app_24_splendid_click_count", 1));
                startEventActivity(vodFiles.get(0), userDevice.getConfig());
            } else {
                showAutoRecordHelp();
            }
        } else {
            showAutoRecordHelp();
        }

        // This count is posted whenever auto record is not OFF, whichever branch ran above.
        if (userDevice != null && !userDevice.getConfig().getEnableAutoRecord().equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType()))
            RxBus.get().post(new StatIncrease("app_24_splendid_entry_count_with_no_vodfile"));

        // Posted on every click, whichever branch ran.
        RxBus.get().post(new StatIncrease("app_24_splendid_enter"));
    }

    public void startEventActivity(KeyNemoEvent event, Config userDeviceConfig) {
        Intent intent = new Intent(context, KeyNemoEventActivity.class);
        intent.putExtra("deviceId", event.getDevice());
        intent.putExtra("nemo_event_file_id", event.getFileId());

        // The user id falls back to -1 when loadVodFiles has not yet stored a profile.
        if (userProfile != null) {
            intent.putExtra("nemo_event_user_id", userProfile.getId());
        } else {
            intent.putExtra("nemo_event_user_id", -1);
        }

        // The auto-record extra is left out when the config or its value is missing or empty.
        if (userDeviceConfig != null && !TextUtils.isEmpty(userDeviceConfig.getEnableAutoRecord())) {
            intent.putExtra("nemo_event_user_device_config_enable_auto_record", userDeviceConfig.getEnableAutoRecord());
        }
        context.startActivity(intent);
    }

    private void showAutoRecordHelp() {
        // The help page address is built from the device id.
        String url = ServerUris.getAutoRecordConfigHelpUri(userDevice.getId()).toString();
        HelpDialogUtils.showHelpDialog(context, url, context.getString(R.string.keyevent_auto_record_help));
        RxBus.get().post(new StatEvent("app_24_splendid_open_instructions", new String[]{"empty"}));
    }

    @Subscribe(tags = {
            @Tag("bs_new_key_event")
    })
    public void rxOnUpdateNewkeyevent(RxNullArgs s) {
        // A new key event triggers a full reload and re-render.
        loadVodFiles();
    }

    @Subscribe(tags = {
            @Tag("BS_CHANE_NEMO_CONFIG")
    })
    public void notifyNemoConfigChanged(Config config) {
        // Only a config whose id equals this device's id is applied, so broadcasts for other
        // devices are ignored.
        if (config.getId() == userDevice.getId()) {
            userDevice.setConfig(config);
            refreshView();
        }
    }


    @Subscribe(tags = {@Tag("bs_private_type_is")})
    public void setNoticePrivate(Long id) {
        try {
            // The privacy flag is re-read for this view's own device, whatever id was posted. On
            // RemoteException both the flag and the visibility stay unchanged.
            privacy = CallRecordHelper.getInstance().isPrivacy(userDevice.getId());
            LOG.info("setNoticePrivate privacy = " + privacy);
            if (!privacy) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void loadVodFiles() {
        // Nothing happens while the helper instance is null. If any of the three calls throws, the
        // fields set before it keep their new values, the later ones keep old values, and
        // refreshView is skipped.
        if (CallRecordHelper.getInstance() != null) {
            try {
                vodFiles = CallRecordHelper.getInstance().getKeyNemoEvents(userDevice.getId());
                userProfile = CallRecordHelper.getInstance().getLoginUser();
                privacy = CallRecordHelper.getInstance().isPrivacy(userDevice.getId());
                refreshView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshView() {

        // The count is the part of getAutoRecord before the first "/", for example "5/10" gives 5.
        // A missing or non-positive value becomes 10. A non-numeric first part throws
        // NumberFormatException out of refreshView.
        int autoRecordLastCount = -1;
        if (userDevice != null && userDevice.getConfig() != null) {
            String split = userDevice.getConfig().getAutoRecord();
            if (split != null) {
                String[] split1 = split.split("/");
                autoRecordLastCount = Integer.valueOf(split1[0]);
            } else {
                autoRecordLastCount = -1;
            }
        }

        if (autoRecordLastCount <= 0) {
            autoRecordLastCount = 10;
        }

        // Old tiles are removed first, so each refresh rebuilds the strip from scratch.
        eventScrollLayout.removeAllViews();
        // Three cases. With events present, a use mode other than "1", and auto record set but not
        // OFF, the strip is shown. Otherwise, if privacy is true and the use mode is not "1", the
        // no-record panel is shown. In all other cases the strip is hidden and the info panel
        // shows unless the use mode is "1".
        if (vodFiles != null && vodFiles.size() > 0 && (!ObjectUtils.nullToDefault(userDevice.getConfig().getUseMode(), "").equalsIgnoreCase("1"))
                && userDevice.getConfig().getEnableAutoRecord() != null
                && !userDevice.getConfig().getEnableAutoRecord().equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
            if (privacy) {
                eventScrollView.setVisibility(VISIBLE);
                eventScrollLayout.setVisibility(VISIBLE);
            } else {
                eventScrollView.setVisibility(GONE);
                eventScrollLayout.setVisibility(GONE);
            }
            autoRecordInfoLayout.setVisibility(GONE);
            // index counts every list entry, including entries for other devices and non-event
            // types that are skipped. The loop breaks once index exceeds the count, so count + 1
            // entries are examined. For example, with count 2, entries 0, 1 and 2 are checked.
            // Only list position 0 gets the "first" label format.
            int index = 0;
            for (KeyNemoEvent event : vodFiles) {
                if (event.getDevice() == userDevice.getId() && event.getType() == TYPE_EVENT) {
                    addEventThumbnail(event, index == 0, userDevice.getConfig());
                }
                index++;
                if (index > autoRecordLastCount) {
                    break;
                }
            }
        } else if (privacy && (!ObjectUtils.nullToDefault(userDevice.getConfig().getUseMode(), "").equalsIgnoreCase("1"))) {
            updateNoRecordView(userDevice.getConfig());
        } else {
            eventScrollView.setVisibility(GONE);
            eventScrollLayout.setVisibility(GONE);
            if (ObjectUtils.nullToDefault(userDevice.getConfig().getUseMode(), "").equalsIgnoreCase("1")) {
                autoRecordInfoLayout.setVisibility(GONE);
            } else {
                autoRecordInfoLayout.setVisibility(VISIBLE);
            }
        }

        // This overrides whichever case ran above. Without privacy, the whole view and its info
        // panel are hidden.
        if (!privacy) {
            setVisibility(GONE);
            autoRecordInfoLayout.setVisibility(GONE);
        }
        LOG.info("auto_record_info visibility = " + autoRecordInfoLayout.getVisibility());
        // Diagnostic logging only, written when the info panel ends up hidden.
        if (autoRecordInfoLayout.getVisibility() == GONE) {
            LOG.info("parent visibility = " + this.getVisibility());
            LOG.info("privacy = " + privacy);
            LOG.info("vodFiles = " + vodFiles);
            LOG.info("mNemoDevice.getConfig() = " + userDevice.getConfig());
        }
    }

    private void updateNoRecordView(Config userDeviceConfig) {
        LOG.info("userDeviceConfig = " + userDeviceConfig);
        // With no auto-record value the panel is left exactly as it was.
        if (userDeviceConfig != null && (!TextUtils.isEmpty(userDeviceConfig.getEnableAutoRecord()))) {
            eventScrollView.setVisibility(GONE);
            eventScrollLayout.setVisibility(GONE);
            if (userDeviceConfig.getEnableAutoRecord().equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
                noRecordImage.setVisibility(INVISIBLE);
                recordTypeText.setVisibility(GONE);
                noRecordTitle.setText(R.string.keyevent_auto_record_off_text);
            } else if (userDeviceConfig.getEnableAutoRecord().equalsIgnoreCase(Config.EnableAutoRecordType.ALL.getType())) {
                noRecordImage.setVisibility(VISIBLE);
                noRecordTitle.setText(R.string.no_record);
                recordTypeText.setVisibility(VISIBLE);
            } else {
                noRecordImage.setVisibility(VISIBLE);
                noRecordTitle.setText(R.string.no_record);
                recordTypeText.setVisibility(VISIBLE);
            }
            autoRecordInfoLayout.setVisibility(VISIBLE);
            // The record-type text is set in every case, even when the label was hidden above.
            recordTypeText.setText(getResources().getString(R.string.record_type, getRecordTypeText(userDeviceConfig)));
        }
    }

    /**
     * Maps the auto-record value to its label. A null config, an empty value or an unknown value
     * gives an empty string.
     */
    private String getRecordTypeText(Config userDeviceConfig) {
        String recordText = "";
        if (userDeviceConfig != null) {
            String enableAutoRecord = userDeviceConfig.getEnableAutoRecord();
            if (!TextUtils.isEmpty(enableAutoRecord)) {
                if (enableAutoRecord.equalsIgnoreCase(Config.EnableAutoRecordType.ALL.getType())) {
                    recordText = getResources().getString(R.string.keyevent_auto_record_only_all_text);
                } else if (enableAutoRecord.equalsIgnoreCase(Config.EnableAutoRecordType.ONLY_CHILDREN.getType())) {
                    recordText = getResources().getString(R.string.keyevent_auto_record_only_children_text);
                } else if (enableAutoRecord.equalsIgnoreCase(Config.EnableAutoRecordType.OFF.getType())) {
                    recordText = getResources().getString(R.string.keyevent_auto_record_off_text);
                }
            }
        }
        return recordText;
    }


    /**
     * Type codes matched against KeyNemoEvent.getType(). TYPE_NONE and TYPE_RECORD are both 0.
     * refreshView only passes TYPE_EVENT entries to addEventThumbnail.
     */
    static final int TYPE_NONE = 0;
    static final int TYPE_RECORD = 0;
    static final int TYPE_EVENT = 1;

    SimpleDateFormat dateFormat = null;


    @SuppressLint("ResourceAsColor")
    private void addEventThumbnail(KeyNemoEvent vodFile, boolean first, Config userDeviceConfig) {
        // Each tile is 144 by 90 dp, converted to pixels for the current density.
        int width = DensityUtils.dpToPx(context, 144);
        int height = DensityUtils.dpToPx(context, 90);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        eventScrollLayout.setLayoutParams(layoutParam);

        ImageView thumbView = new ImageView(context);
        RelativeLayout.LayoutParams thumbParam = new RelativeLayout.LayoutParams(width, height);
        thumbView.setLayoutParams(thumbParam);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (vodFile.getThumbnail() != null) {
            // Without a thumbnail the placeholder drawable is used as the background.
            URI imageUri = HttpClient.get(ServerUris.getImageDownloadUri(vodFile.getThumbnail(), vodFile.getId()), null);
            imageLoader.display(imageUri.toString(), thumbView, defaultThumbnailRes);
        } else {
            thumbView.setBackgroundResource(defaultThumbnailRes);
        }
        // The event is stored in the tag so that the shared click handler knows which tile was
        // tapped.
        thumbView.setTag(vodFile);
        thumbView.setClickable(true);
        thumbView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                KeyNemoEvent event = (KeyNemoEvent) tag;
                startEventActivity(event, userDevice.getConfig());
                RxBus.get().post(new StatIncrease("app_24_splendid_enter"));
            }
        });

        // A 15% black layer. It is added before the thumbnail, and RelativeLayout draws later
        // children on top, so it sits beneath the image.
        View darkView = new View(context);
        darkView.setBackgroundColor(Color.BLACK);
        darkView.setAlpha(0.15f);

        RelativeLayout thumbRelative = new RelativeLayout(context);
        // The weight of 1 lets tiles share any extra width in the strip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, 1);
        thumbRelative.setLayoutParams(params);
        thumbRelative.addView(darkView);
        thumbRelative.addView(thumbView);


        // state 0: the video is still being processed
        if (vodFile.getState() == 0) {
            View aboveView = new View(context);
            aboveView.setBackgroundColor(getResources().getColor(R.color.nemo_black_40));
            thumbRelative.addView(aboveView);

            TextView processingTextView = new TextView(context);
            RelativeLayout.LayoutParams processingParam = new RelativeLayout.LayoutParams(200, 100);
            processingParam.setMargins(width / 2 - 55, height / 2 - 23, 0, 0);
            processingTextView.setLayoutParams(processingParam);
            processingTextView.setTextColor(Color.WHITE);
            processingTextView.setText(getResources().getString(R.string.vod_list_processing));
            thumbRelative.addView(processingTextView);

        }


        TextView textView = new TextView(context);
        textView.setPadding(0, 0, DensityUtils.dpToPx(context, 5), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextColor(getResources().getColor(R.color.valvirex_white));
        RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParam.setMargins(0, 0, 0, DensityUtils.dpToPx(context, 3));
        textView.setLayoutParams(textParam);

        // The tag background marks whether the event has been played.
        if (vodFile.isPlayed()) {
            textView.setBackgroundResource(R.drawable.wonderful_time_tag_played_bg);
        } else {
            textView.setBackgroundResource(R.drawable.wonderful_time_tag_unplay_bg);
        }
        textView.setTextSize(9);


        // Record entries show the author's name, or the "me" string when the author is the
        // logged-in user. No text is set when the name is null.
        if (vodFile.getType() == TYPE_RECORD) {
            String author = vodFile.getAuthor_display_name();
            if ((vodFile.getAuthor()) == userProfile.getId()) {
                author = context.getString(R.string.keyevent_me);
            }
            if (author != null) {
                textView.setText(author + context.getString(R.string.keyevent_recording));
            }
        } else if (vodFile.getType() == TYPE_EVENT) {
            // Event and other types show a time label from TimeUtils. When TimeUtils returns null,
            // the label falls back to the date pattern.
            long startTime = vodFile.getStartTime();
            String text = TimeUtils.formatTime(context, startTime, first);
            textView.setText(text == null ? dateFormat.format(new Date(startTime)) : text);
        } else {
            long startTime = vodFile.getStartTime();
            String text = TimeUtils.formatTime(context, startTime, first);
            textView.setText(text == null ? dateFormat.format(new Date(startTime)) : text);
        }

        RelativeLayout layoutRelative = new RelativeLayout(context);
        thumbRelative.addView(textView);
        layoutRelative.addView(thumbRelative);
        // Each tile makes the strip visible again, which overrides the GONE set by refreshView.
        // When privacy is false, refreshView then hides the whole view instead.
        eventScrollView.setVisibility(VISIBLE);
        eventScrollLayout.setVisibility(VISIBLE);
        eventScrollLayout.addView(layoutRelative);
    }

}
