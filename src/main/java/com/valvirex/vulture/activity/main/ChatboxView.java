/*
 * Shows a floating chatbot icon that, when asked, opens an animated speech dialog for the newest
 * notification. The notification comes from a bound service (reached through CallRecordHelper).
 * The flow runs showNewNotice, then resolveHeaders and the add* builders that fill the button and
 * detail containers, then expandDialog. expandDialog starts typeMessage, which reveals the title
 * one character at a time and then fades in the buttons and detail. The dialog closes through
 * hideDialog, either from a button, the delayed hideDialogTask, or a direct call. The animated
 * close ends by calling showNewNotice again so a queued notice appears next. All steps share
 * currentNotification and the isPlaying guard, and usage counters are posted to RxBus throughout.
 */
package com.valvirex.vulture.activity.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.RemoteException;
import android.support.a.aa;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.utils.image.ImageLoadListener;
import android.utils.image.ImageLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.IServiceAIDL;
import com.valvirex.android.rest.model.Notification;
import com.valvirex.android.rest.model.StatEvent;
import com.valvirex.android.rest.model.StatIncrease;
import com.valvirex.android.rest.model.UserProfile;
import com.valvirex.android.utils.DensityUtils;
import com.valvirex.android.view.RoundedImageView;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.CallRecordHelper;
import com.valvirex.vulture.activity.business.NotificationActivity;
import com.valvirex.vulture.activity.business.WebPageActivity;
import com.valvirex.vulture.activity.business.album.PhotoListActivity;
import com.valvirex.vulture.uri.ServerUris;
import com.valvirex.vulture.utils.LocaleUtil;
import com.valvirex.vulture.utils.TransformationUtils;
import com.valvirex.vulture.view.CImageView;
import com.valvirex.vulture.view.SquareView;
import com.hwangjr.rxbus.RxBus;
import net.http.HttpClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Must be created and driven on the main thread: its Handlers are built with the no-argument
 * constructor, so they post to the constructing thread's looper, and every posted task touches
 * views.
 */
public class ChatboxView extends RelativeLayout {

    private static Logger logger = Logger.getLogger("ChatboxView");
    /** 图标纵向位置的偏移量 */
    public static int iconYOffset = 300;
    /**
     * Milliseconds used by the dialog expand and collapse, the button fade and the detail grow;
     * animateDialogContent uses 70% of it, which is 350 ms.
     */
    private static int animationDuration = 500;

    private static final String localeDetail = LocaleUtil.getLocaleDetail();

    private ImageView icon;
    private View dialogBackground;
    private ViewGroup messageContainer;
    private TextView messageText;
    private LinearLayout buttonContainer;
    private LinearLayout moreDetailContainer;
    private LinearLayout dialogContent;

    private ImageLoader imageLoader;
    /**
     * Written with the bitmap height when the picture loaded by createPictureView arrives.
     */
    private int pictureHeight = 0;

    /**
     * Runs the first profile fetch and each step of the typing chain; typingTask is removed from
     * it before every repost.
     */
    private Handler mainHandler = new Handler();
    /**
     * Holds only hideDialogTask, so removeCallbacks on it cancels a pending auto-close without
     * touching the typing chain.
     */
    private Handler hideHandler = new Handler();
    // 隐藏对话框延迟时间
    private static final int hideDelayMillis = 8000;

    private long deviceId;
    private long nemoId;
    private String nemoCircleName;

    /**
     * Guard for showNewNotice: while true, new notices are ignored. It is set by
     * playReceiveAnimation and during the animated close. It is cleared by startFloatAnimation and
     * at the end of the close, which then re-calls showNewNotice.
     */
    private boolean isPlaying = false;
    /**
     * True while playScaleInAnimation runs; showNewNotice then skips its own receive animation and
     * leaves the choice to the scale-in end listener.
     */
    private boolean isBubbleAnimating = false;

    /**
     * Set when expandDialog starts and cleared when the expansion reaches its final frame; the
     * scale-in end listener reads it.
     */
    private boolean isDialogShowing = false;

    private String typedText;
    private UserProfile userProfile;

    /**
     * The notice being shown. Click listeners and animator callbacks read this field when they
     * fire, not when they are created, and hideDialog posts its id as read.
     */
    private Notification currentNotification;
    private RelativeLayout dialogContainer;

    private IServiceAIDL notificationService;
    /**
     * Posted on hideHandler when the dialog finishes opening; when it fires, the dialog collapses
     * with animation and the close is counted as a self-close.
     */
    private Runnable hideDialogTask = new Runnable() {
        @Override
        public void run() {
            logger.info("hideDialogRunnable");
            hideDialog(true);
            RxBus.get().post(new StatIncrease("app_helper_self_close_count"));
        }
    };
    private Context context;

    public ChatboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 100dp to pixels for this device, e.g. 300 px on a screen with a density factor
        // of 3.
        iconYOffset = DensityUtils.dpToPx(context, 100);
        this.context = context;

        imageLoader = ImageLoader.getInstance();

        // Inflating with this view as root and attach set to true makes the layout's children
        // direct children of this view, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.main_chatbox, this, true);
        icon = (ImageView) findViewById(R.id.main_chatbox_icon);
        dialogBackground = findViewById(R.id.dialog_backgroud);
        messageContainer = (ViewGroup) findViewById(R.id.main_chatbox_message_container);
        dialogContainer = (RelativeLayout) findViewById(R.id.dialog_ll);
        dialogContent = (LinearLayout) findViewById(R.id.dialog_content);
        messageText = (TextView) findViewById(R.id.main_chatbox_message_text);
        buttonContainer = (LinearLayout) findViewById(R.id.main_chatbox_message_btn_container);
        moreDetailContainer = (LinearLayout) findViewById(R.id.main_chatbox_more_detail);

        icon.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                openNotificationPage();
                RxBus.get().post(new StatIncrease("chatbotview_icon_click"));
            }
        });

        // The icon starts floating as soon as the view exists, which also leaves isPlaying false
        // so the first notice is accepted.
        startFloatAnimation();
    }

    /**
     * Passes the icon position to the notification list page. locationX is the raw float X, and
     * locationY adds the static offset and is truncated to int. For example, icon Y 40.0 plus
     * offset 300 gives 340.
     */
    public void openNotificationPage() {
        RxBus.get().post(new StatIncrease("app_entrance_chat_count"));
        Intent intent = new Intent(context, NotificationActivity.class);
        int top = (int) (iconYOffset + icon.getY());
        intent.putExtra("locationX", icon.getX());
        intent.putExtra("locationY", top);
        intent.putExtra("nemoCircleName", nemoCircleName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("nemoId", nemoId);
        context.startActivity(intent);
    }

    /**
     * The profile fetch is posted, so it runs after the view is attached. It happens only while
     * userProfile is null, so a failed (null) fetch is retried on the next attach. A profile whose
     * avatar is not a face swaps the icon to the empty chatbot image; otherwise the layout's image
     * stays.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (userProfile == null) {

                    userProfile = fetchUserProfile();
                    // 如果获取用户信息没有自定义头像,则展示默认图标
                    if (userProfile != null) {
                        if (!userProfile.isAvatarIsFace()) {
                            icon.setImageResource(R.drawable.icon_chatbot_empty);
                        }
                    }
                }
            }
        });
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getNemoCircleName() {
        return nemoCircleName;
    }

    public void setNemoCircleName(String nemoName) {
        this.nemoCircleName = nemoName;
    }

    /**
     * 初始化浮动动画
     */
    public void startFloatAnimation() {
        icon.clearAnimation();
        AnimationUtils.loadAnimation(context, R.anim.chatbot_flotation);
        TranslateAnimation t = new TranslateAnimation(0, 0, -5, 5);
        t.setRepeatCount(-1);
        t.setRepeatMode(Animation.REVERSE);
        t.setDuration(1000L);
        icon.startAnimation(t);
        // set状态位为false
        isPlaying = false;
    }

    /**
     * Plays the two receive animations from XML together on the icon, with no shared interpolator.
     * It sets isPlaying, which blocks further showNewNotice calls until the dialog closes and the
     * icon floats again.
     */
    public void playReceiveAnimation() {
        icon.clearAnimation();
        AnimationSet resAnimation = new AnimationSet(false);

        Animation t = AnimationUtils.loadAnimation(context, R.anim.chatbot_receive);
        Animation t2 = AnimationUtils.loadAnimation(context, R.anim.chatbot_receive2);
        t2.setStartTime(1000);

        resAnimation.addAnimation(t);
        resAnimation.addAnimation(t2);

        icon.startAnimation(resAnimation);
        isPlaying = true;
    }

    /**
     * Grows the icon from 30% to full size about its centre over 1 s. When it ends, the icon plays
     * the receive animation if the dialog is still expanding, otherwise it starts floating.
     */
    public void playScaleInAnimation() {
        isBubbleAnimating = true;
        ScaleAnimation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isDialogShowing){
                    playReceiveAnimation();
                }else {
                    startFloatAnimation();
                }
                isBubbleAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        icon.startAnimation(animation);
    }

    /**
     * With zero duration and fillAfter, the icon jumps to 30% of its size at once and stays there;
     * playScaleInAnimation grows it back from that size.
     */
    public void playScaleOutAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        icon.startAnimation(animation);
    }

    /**
     * Returns early while isPlaying is true, when there is no service, or when the service reports
     * no notifications. Otherwise it takes only the first notification in the list, marks it read
     * at the service, and builds the dialog content in order: buttons, title, thumbnails, header
     * avatars or a single picture. Then it expands the dialog.
     */
    public void showNewNotice() {
        logger.info("showNewNotice");
        if (isPlaying) {
            logger.info("isPlay == true");
        } else {
            // Clears the previous dialog at once, with no animation, so old buttons and detail
            // views are removed before new ones are added to the same containers.
            hideDialog(false);
            if (CallRecordHelper.getService() == null) {
                logger.info("service is null");
            } else {
                // A RemoteException leaves the list null, which is handled the same as an empty
                // list below.
                List<Notification> list = null;
                try {
                    notificationService = CallRecordHelper.getService();
                    if (notificationService != null) {
                        list = notificationService.getNotifications(deviceId);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (list == null || list.size() == 0) {
                    logger.info("list == null or size == 0");
                } else {
                    if (!isBubbleAnimating){
                        playReceiveAnimation();//播放收到消息动画
                    }
                    currentNotification = list.get(0);
                    logger.info("mCurrentNotification status has update");
                    // The read status is set locally and sent back to the service before anything
                    // is shown; a failed update is only printed and the notice is still displayed.
                    currentNotification.setReadStatus(1);

                    try {
                        notificationService = CallRecordHelper.getService();
                        if (notificationService != null) {
                            notificationService.updateNotification(currentNotification);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    logger.info("mCurrentNotification : " + currentNotification);

                    if (currentNotification.getButtons() != null && currentNotification.getButtons().size() > 0) {
                        // Buttons are added now, but buttonContainer is left invisible until
                        // typing finishes.
                        addButtons();
                    }
                    // Position 1 shows only the first character; the rest is laid out but
                    // transparent, so the dialog is sized for the whole title from the start.
                    this.setMessageText(currentNotification.getTitle(), 1);
                    if (currentNotification.getPhotoes() != null && currentNotification.getPhotoes().length() > 0) {
                        addPhotoThumbnails();
                    }
                    // Must run before the header check below because it may fill headers. For the
                    // follow and request types it always leaves headers non-null, so the single
                    // picture at 305 is only used for other types.
                    resolveHeaders();
                    // 添加分享的头像
                    if (currentNotification.getHeaders() != null && currentNotification.getHeaders().length() > 0) {
                        addHeaderAvatars();
                    }
                    // A single picture is shown only when no header list exists; when the
                    // notification also has a URL, tapping the picture opens it as a web page.
                    if (currentNotification.getHeaders() == null && currentNotification.getPicture() != null
                            && currentNotification.getPicture().length() > 0) {
                        CImageView pictureView = createPictureView();
                        if (currentNotification.getUrl() != null) {
                            bindWebPageClick(pictureView);
                        }
                        moreDetailContainer.addView(pictureView);
                    }
                    expandDialog();
                    // 对话框显示出来update次数统计
                    RxBus.get().post(new StatIncrease("chatbot_show_chatbot_view"));
                }
            }
        }
    }

    /**
     * Builds the comma-separated avatar list in headers. A faceId produces a face URI from the
     * notice's deviceId and faceId. Long.valueOf throws if faceId is not numeric. The URI is
     * appended directly to existing headers, or set as "uri," when there were none.
     */
    private void resolveHeaders() {
        if (currentNotification.getFaceId() != null) {
            URI uri = HttpClient.buildUri(ServerUris.getFaceUri(currentNotification.getDeviceId(),
                    Long.valueOf(currentNotification.getFaceId())),
                    null);
            if (currentNotification.getHeaders() != null) {
                currentNotification.setHeaders(currentNotification.getHeaders() + uri.toString());
                logger.info("setHeaders 1");
            } else {
                currentNotification.setHeaders(uri.toString() + ",");
                logger.info("setHeaders 2");
            }
        }

        // 关注通知消息 缩略图取关注人头像
        if (currentNotification.getType().equals("FRIEND_REQ")
                || currentNotification.getType().equals("FRIEND_REQ_FINISHED")
                || currentNotification.getType().equals("MEMBER_REQ_FINISHED")
                || currentNotification.getType().equals("NEMO_REQ_FINISHED")) {
            logger.info("notification type :" + currentNotification.getType());
            if (currentNotification.getPicture() != null) {
                if (currentNotification.getHeaders() != null) {
                    logger.info("setHeaders 3");
                    currentNotification.setHeaders(currentNotification.getHeaders());
                } else {
                    if (currentNotification.getPicture().equals("")) {
                        logger.info("setHeaders 4");
                        currentNotification.setHeaders("default,");
                    } else {
                        logger.info("setHeaders 5");
                        currentNotification.setHeaders(currentNotification.getPicture());
                    }
                }
            } else {
                logger.info("setHeaders 6");
                currentNotification.setHeaders("default,");
            }
        } else if (currentNotification.getType().equals("NEMO_REQ")) {
            // Nemo预约通知缩略图取请求人头像
            logger.info("notification type :" + currentNotification.getType());

            // Same rule as above, using the requestee's picture instead of the notice's picture.
            if (currentNotification.getRequesteeUserPicture() != null) {
                if (currentNotification.getHeaders() != null) {
                    logger.info("setHeaders 7");
                    currentNotification.setHeaders(currentNotification.getHeaders());
                } else {
                    // 如果requesteeUserPicture为""空字符串取默认图片
                    if (currentNotification.getRequesteeUserPicture().equals("")) {
                        logger.info("setHeaders 8");
                        currentNotification.setHeaders("default,");
                    } else {
                        logger.info("setHeaders 9");
                        currentNotification.setHeaders(currentNotification.getRequesteeUserPicture());
                    }
                }
            } else {
                // requesteeUserPicture为null 取默认图片
                logger.info("setHeaders 10");
                currentNotification.setHeaders("default,");
            }
        }
    }

    /**
     * Builds one horizontal row of equal-weight squares from headers and mDeviceType, which are
     * split on commas and matched by position. A device type of 0 loads a round user avatar; any
     * other value loads a nemo avatar. For example, headers "a,b" with types "0,1" give four
     * squares: a as user, b as nemo, and two empty squares.
     */
    private void addHeaderAvatars() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        moreDetailContainer.addView(container);
        String headers = currentNotification.getHeaders();
        String deviceType = currentNotification.getmDeviceType();

        // String.split drops trailing empty entries, so "default," yields one entry, "default",
        // and "," yields none.
        String[] headersImgs = headers.split(",");
        String[] deviceTypeStr = deviceType.split(",");
        // With no header entries and a single device-type entry, four plain squares are shown, and
        // only the first gets the "default" nemo image.
        if (headersImgs.length == 0 && deviceTypeStr.length == 1) {
            // 显示4个默认
            for (int i = 0; i < 4; i++) {
                SquareView square = new SquareView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        1);
                container.addView(square, layoutParams);
                logger.info("set default view");
                if (i == 0)
                    loadNemoAvatar("default", square);
            }
        }

        // Four squares whenever there is at least one header entry, none otherwise; every square
        // after the first gets a 10 px left margin.
        for (int i = 0; i < (headersImgs.length > 0 ? 4 : 0); i++) {
            logger.info("set default view1");
            SquareView square = new SquareView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

            if (i != 0)
                layoutParams.setMargins(10, 0, 0, 0);
            container.addView(square, layoutParams);

            // "NOTIFY_OBSERVER_NEMOCIRCLE_CALL" 或者 "NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH"
            // 这些推送当成user类别处理
            if ("NOTIFY_OBSERVER_NEMOCIRCLE_CALL".equals(currentNotification.getType())
                    || "NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH".equals(currentNotification.getType())) {
                if (i < headersImgs.length) {
                    // An empty device-type entry counts as 0, a user. Integer.valueOf throws on
                    // non-numeric text.
                    String deviceTypeStrItem = TextUtils.isEmpty(deviceTypeStr[i]) ? "0" : deviceTypeStr[i];
                    int type = Integer.valueOf(deviceTypeStrItem);
                    if (type == 0) {
                        loadUserAvatar(headersImgs[i], square);
                        logger.info("create heardView ::: user img url---" + headersImgs[i]);
                    }
                }
            } else {
                if (i < headersImgs.length) {
                    String deviceTypeStrItem = TextUtils.isEmpty(deviceTypeStr[i]) ? "0" : deviceTypeStr[i];
                    int type = Integer.valueOf(deviceTypeStrItem);
                    if (type == 0) {
                        loadUserAvatar(headersImgs[i], square);
                        logger.info("create heardView ::: user img url---" + headersImgs[i]);
                    } else {
                        logger.info("create heardView :::  nemo img url---" + headersImgs[i]);
                        loadNemoAvatar(headersImgs[i], square);
                    }
                }
            }
        }
    }

    /**
     * 设置缩略图
     */
    private void addPhotoThumbnails() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        moreDetailContainer.addView(container);
        String photoes = currentNotification.getPhotoes();
        //最多三张缩略图
        int maxPicCount = 3;
        String[] photos = photoes.split(",");
        //布局设置
        for (int i = 0; i < maxPicCount; i++) {
            SquareView square = new SquareView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            container.addView(square, layoutParams);

            if (i < photos.length) {
                ImageView cImageView = new ImageView(context);
                cImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                square.addView(cImageView);
                if (!photos[i].equals("")) {
                    imageLoader.displayImage(photos[i], cImageView, 0);
                }
            }
        }

        //点击事件
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoListActivity.class);
                intent.putExtra("nemo_id", deviceId);
                context.startActivity(intent);
                RxBus.get().post(new StatIncrease("chatbotview_image_click"));
            }
        });
    }

    /**
     * Inflates one icon-and-label view per ChatBoxButton. The label falls back to the "know"
     * string when the title is null. The icon falls back to the know selector when imageResId is
     * 0. Three specific id values are mapped to fixed selector drawables. The container is left
     * INVISIBLE so showButtonContainer can fade it in after the title is typed.
     */
    private void addButtons() {
        final ArrayList<Notification.ChatBoxButton> buttons = currentNotification.getButtons();
        for (int i = 0; i < currentNotification.getButtons().size(); i++) {
            final int index = i;
            Notification.ChatBoxButton chatBoxButton = currentNotification.getButtons().get(i);
            // With a null root, the attach flag is ignored and the view is returned unattached;
            // buttonContainer.addView below attaches it.
            View iconRoot = LayoutInflater.from(context).inflate(R.layout.main_chatbox_btn, null, true);
            ImageView iv = (ImageView) iconRoot.findViewById(R.id.chatbot_iv);
            TextView tv = (TextView) iconRoot.findViewById(R.id.chatbot_tv);

            if (chatBoxButton.getTitle() != null) {
                tv.setText(chatBoxButton.getTitle());
            }
            // 默认展示 “知道了”
            String title = chatBoxButton.getTitle() != null ? chatBoxButton.getTitle() : getContext().getString(
                    R.string.message_know);

            tv.setText(title);
            int imageResId = chatBoxButton.getImageResId() != 0 ? chatBoxButton.getImageResId()
                    : R.drawable.chatbot_know_selector;
            iv.setImageResource(imageResId);
            // 设置减号图标
            if (chatBoxButton.getImageResId() == 5000) {
                iv.setImageResource(R.drawable.chatbot_detail_selector);
            } else if (chatBoxButton.getImageResId() == 5001) {
                iv.setImageResource(R.drawable.chatbot_know_selector);
            } else if (chatBoxButton.getImageResId() == 5002) {
                iv.setImageResource(R.drawable.chatbot_lock_white_selector);
            }
            // A tap closes the dialog with animation, flags the tapped button, marks the event
            // source as 1, and posts the whole notification under the "CHATBOX_BUTTON_ONCLICK" tag
            // before counting the click.
            iconRoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    hideDialog(true);
                    buttons.get(index).setOnClickEvent(true);
                    currentNotification.setButtons(buttons);
                    // 标识点击 NotificationEventSouce为 1
                    currentNotification.setEventSource(1);
                    RxBus.get().post("CHATBOX_BUTTON_ONCLICK", currentNotification);
                    reportButtonClick(buttons, index);
                }
            });

            buttonContainer.addView(iconRoot);
        }
        buttonContainer.setVisibility(INVISIBLE);
    }


    /**
     * Nemo avatars use their own inflated layout and load with a placeholder value of 0.
     */
    private void loadNemoAvatar(String url, SquareView square) {
        View ll = LayoutInflater.from(getContext()).inflate(R.layout.chat_box_type_nemo_pic, null);
        ImageView cImageView = (ImageView) ll.findViewById(R.id.img_nemo_pic);
        square.addView(ll);
        imageLoader.displayImage(url, cImageView, 0);
    }

    /**
     * User avatars are rounded, centre-cropped, and show the default head drawable as their
     * placeholder.
     */
    private void loadUserAvatar(String url, SquareView square) {
        RoundedImageView cImageView = new RoundedImageView(context);
        cImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        square.addView(cImageView);
        imageLoader.displayImage(url, cImageView, R.drawable.defalut_head);
    }

    /**
     * Returns the view right away; the bitmap is set and its height recorded only when the loader
     * reports onLoaded.
     */
    @aa
    private CImageView createPictureView() {
        
        CImageView cImageView = new CImageView(getContext());
        imageLoader.displayImage(currentNotification.getPicture(), cImageView, 0, new ImageLoadListener() {

            @Override
            public void onLoaded(String s, View view, Bitmap bitmap) {
                setLoadedBitmap(s, (CImageView) view, bitmap);
            }

            public void setLoadedBitmap(String s, CImageView view, Bitmap bitmap) {
                CImageView imageView = (CImageView) view;
                imageView.setImageBitmap(bitmap);
                pictureHeight = bitmap.getHeight();
            }
        });

        return cImageView;
    }

    /**
     * The URL is read from currentNotification when the tap happens, so it belongs to whichever
     * notice is current at that moment. The page title is empty and flagged as permanent.
     */
    private void bindWebPageClick(CImageView cImageView) {
        cImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebPageActivity.class);
                intent.putExtra("webpageactivity.key.url", currentNotification.getUrl());
                intent.putExtra("webpageactivity.key.title", "");
                intent.putExtra("webpageactivity.key.title.is.permanent", true);

                context.startActivity(intent);
                RxBus.get().post(new StatIncrease("chatbotview_h5_click"));
            }
        });
    }

    /**
     * Always counts a button click, then adds counters by notification type. A button counts as
     * "know" when its imageResId is the know selector or 0, the same ids addButtons shows with
     * that drawable. Follow, request and other business types also post a StatEvent naming their
     * detail target.
     */
    private void reportButtonClick(ArrayList<Notification.ChatBoxButton> buttons, int index) {
        RxBus.get().post(new StatIncrease("chatbotview_button_click"));
        if ("MISS_CALL_MESSAGE".equals(currentNotification.getType())) {
            if (buttons.get(index).getImageResId() == R.drawable.chatbot_know_selector) {
                RxBus.get().post(new StatIncrease("chatbot_click_know_btn_missing_call"));
            }
        }
        if ("CAMERA_STATUS_NOTIFY".equals(currentNotification.getType())) {
            if (buttons.get(index).getImageResId() == R.drawable.chatbot_know_selector) {
                RxBus.get().post(new StatIncrease("chatbot_click_know_btn_camera"));
            }
        }
        if ("KIDS_GUARD".equals(currentNotification.getType())) {
            if (buttons.get(index).getImageResId() == R.drawable.chatbot_know_selector) {
                RxBus.get().post(new StatIncrease("chatbot_click_know_btn_child_protection"));
            }
        }
        
        if (buttons.get(index).getImageResId() == R.drawable.chatbot_know_selector
                || buttons.get(index).getImageResId() == 0) {
            RxBus.get().post(new StatIncrease("chatbot_click_know_button"));
        }
        
        if ("FRIEND_REQ".equals(currentNotification.getType())
                || "MEMBER_REQ_FINISHED".equals(currentNotification.getType())) {
            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",
                    new String[] { "bubble", "ContactDetail" }));
        }

        if ("NEMO_REQ_FINISHED".equals(currentNotification.getType())) {
            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",
                    new String[] { "bubble", "NemoReqDetail" }));
        }

        if ("UNLOCK_MESSAGE".equals(currentNotification.getType())) {
            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",
                    new String[] { "bubble", "ChildProtectedUnLock" }));
        }

        if ("ACTIVITY_MESSAGE".equals(currentNotification.getType())) {
            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",
                    new String[] { "bubble", "SystemNoticeDetail" }));
        }

        if ("MISS_CALL_MESSAGE".equals(currentNotification.getType())) {
            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",
                    new String[] { "bubble", "MissCall  " }));
        }
    }

    /**
     * Hides the content, then widens the background from 0 to the container width over
     * animationDuration. Height reaches full in the first 30%. For example, at 0.15 the width is
     * 15% and the height 50%; at 0.6 the width is 60% and the height full.
     */
    public void expandDialog() {
        logger.info("showDialogStep1");
        isDialogShowing = true;
        // 初始隐藏
        dialogContent.setVisibility(View.INVISIBLE);
        moreDetailContainer.setVisibility(View.GONE);
        messageText.setVisibility(View.INVISIBLE);

        dialogBackground.setVisibility(View.VISIBLE);
        final ValueAnimator a1 = ValueAnimator.ofFloat(0, 1);
        a1.setDuration(animationDuration);
        a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dialogBackground.getLayoutParams();
                float totalWidth = dialogContainer.getWidth();
                rlp.width = (int) (totalWidth * (Float) animation.getAnimatedValue());
                float value = (Float) animation.getAnimatedValue();
                // 让宽高布局同时缩放
                value = value / 0.3f;

                // 高度在动画前30%内随进度增长，之后保持对话框高度
                rlp.height = (int) ((value <= 1 ? value : 1) * dialogContainer.getHeight());
                logger.info("mDialogContainer  3++: " + dialogContainer.getHeight() + " ::" + dialogContainer.getWidth());
                // 保证对话框背景图片 处于中间
                if (rlp.height < icon.getHeight()) {
                    rlp.topMargin = icon.getHeight() / 2 - rlp.height / 2;
                } else {
                    rlp.topMargin = 0;
                }
                dialogBackground.setLayoutParams(rlp);

                // On the final frame, the content is shown and typing starts. The auto-close is
                // scheduled 8 s out when there are buttons, or after showTime ms without buttons,
                // which also removes buttonContainer from layout. A showTime of 0 or less cancels
                // any pending auto-close, so the dialog stays until a button or another hide call
                // closes it.
                if (animation.getAnimatedFraction() == 1.0f) {
                    a1.cancel();
                    dialogContent.setVisibility(View.VISIBLE);
                    messageText.setVisibility(View.VISIBLE);
                    typeMessage(currentNotification.getTitle(), 1);
                    isDialogShowing = false;
                    if (currentNotification.getShowTime() > 0) {
                        if (currentNotification.getButtons() != null && currentNotification.getButtons().size() > 0) {
                            hideHandler.postDelayed(hideDialogTask, hideDelayMillis);
                            // 统计带“知道了”按钮的自动消失次数
                            for (int i = 0; i < currentNotification.getButtons().size(); i++) {
                                if (currentNotification.getButtons().get(i).getImageResId() == R.drawable.chatbot_know_selector) {
                                    RxBus.get()
                                            .post(new StatIncrease(
                                                    "chatbot_has_know_button_auto_dismiss"));
                                }
                            }
                        } else {

                            hideHandler.postDelayed(hideDialogTask, currentNotification.getShowTime());
                            buttonContainer.setVisibility(View.GONE);
                        }
                    } else {
                        hideHandler.removeCallbacks(hideDialogTask);
                    }
                }
            }
        });
        a1.start();
    }

    /**
     * Stretches the dialog content horizontally from 30% to full width over 350 ms, pivoting on
     * its left edge by default, then reveals the message and starts typing it.
     */
    public void animateDialogContent() {
        ScaleAnimation sa = new ScaleAnimation(0.3f, 1.0f, 1.0f, 1.0f);
        sa.setDuration((int) (animationDuration * 0.7));
        sa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                messageText.setVisibility(View.VISIBLE);
                typeMessage(currentNotification.getTitle(), 1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogContent.startAnimation(sa);
    }

    /**
     * With noWait, the dialog collapses over animationDuration with isPlaying set, so notices
     * arriving meanwhile wait. At the end it floats the icon and calls showNewNotice to show them.
     * Without noWait, everything is cleared and hidden at once. Either way, the current notice's
     * id is posted as read right away, not at the end of the animation.
     */
    public void hideDialog(boolean noWait) {
        if (noWait) {
            isPlaying = true;
            final ValueAnimator a1 = ValueAnimator.ofFloat(1, 0);
            a1.setDuration(animationDuration);
            a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dialogBackground.getLayoutParams();
                    // Sizes come from the background's current measured size, so each frame scales
                    // the size left by earlier frames rather than a fixed starting size.
                    float totalWidth = dialogBackground.getWidth();
                    rlp.width = (int) (totalWidth * (Float) animation.getAnimatedValue());

                    float height = 1.0f;
                    // Height scales only during the first 20% of the animation (animated value 1
                    // down to 0.8); after that the factor is 1.
                    if (animation.getAnimatedFraction() <= 0.2f) {
                        height = (Float) animation.getAnimatedValue();
                        height = height <= 1 ? height : 1;
                    }
                    rlp.height = (int) (height * dialogBackground.getHeight());
                    dialogBackground.setLayoutParams(rlp);
                    // The content is cleared only once, at 10% progress; after that dialogContent
                    // is GONE, so the check fails on later frames.
                    if (animation.getAnimatedFraction() >= 0.1f && dialogContent.getVisibility() == View.VISIBLE) {
                        buttonContainer.removeAllViews();
                        moreDetailContainer.removeAllViews();
                        messageText.setVisibility(View.GONE);
                        dialogContent.setVisibility(View.GONE);
                    }
                    if (animation.getAnimatedFraction() == 1.0f) {
                        isPlaying = false;
                        a1.cancel();
                        dialogBackground.setVisibility(View.GONE);
                        hideHandler.removeCallbacks(hideDialogTask);
                        startFloatAnimation();
                        // 弹框关闭时 有收到消息 在展示新消息
                        showNewNotice();
                    }
                }
            });
            a1.start();
        } else {
            hideHandler.removeCallbacks(hideDialogTask);
            buttonContainer.removeAllViews();
            moreDetailContainer.removeAllViews();
            messageText.setVisibility(View.GONE);
            dialogContent.setVisibility(View.GONE);
            dialogBackground.setVisibility(View.GONE);
            startFloatAnimation();
        }
        // 有当前消息时才置为已读
        if (currentNotification != null) {
            RxBus.get().post("CHATBOX_MESSAGE_READ", currentNotification.getId());
        }

    }

    /**
     * Schedules one task per character on a new Handler bound to the calling thread. The delays
     * step by delayMillis, and each task appends its character to typedText and shows the growing
     * text. A null or empty string schedules nothing.
     */
    private void typeText(final TextView textView, String s, final Animation animation, int delayMillis) {

        int delay = 0;
        typedText = "";
        if (s == null || s.isEmpty()) {

        } else {
            char[] text = s.toCharArray();
            for (final char c : text) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        typedText += String.valueOf(c);
                        textView.setText(typedText);
                        textView.setAnimation(animation);

                    }
                }, delay);
                delay += delayMillis;
            }
        }
    }

    /**
     * A single reusable runnable; typeMessage removes it before every repost, so only one typing
     * chain runs, and starting a new message stops the old one.
     */
    private TypingTask typingTask = new TypingTask();

    private class TypingTask implements Runnable {
        private String text;
        private int index;

        @Override
        public void run() {
            typeMessage(text, index);
        }
    }

    /**
     * Shows the first position characters, then reposts itself every 10 ms with position + 1 until
     * position passes the length. For a 20-character title, positions 1 to 21 run, and step 21
     * shows the full text and moves on. message must be non-null, since its length is read here
     * directly.
     */
    private void typeMessage(String message, int position) {
        setMessageText(message, position);
        mainHandler.removeCallbacks(typingTask);
        if (position <= message.length()) {
            typingTask.index = position + 1;
            typingTask.text = message;
            mainHandler.postDelayed(typingTask, 10);
        } else {
            // Buttons, when present, fade in first and then chain to showMoreDetail; otherwise the
            // detail is shown straight away.
            if (buttonContainer.getChildCount() > 0) {
                showButtonContainer();
            } else {
                showMoreDetail();
            }
        }
    }

    /**
     * Fades the buttons in over animationDuration and starts the detail reveal only when the fade
     * ends.
     */
    private void showButtonContainer() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(animationDuration);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showMoreDetail();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        buttonContainer.setVisibility(VISIBLE);
        buttonContainer.startAnimation(alphaAnimation);
    }

    /**
     * Does nothing when there are no thumbnails, avatars or picture. Otherwise it grows the
     * background height from its current value to the container height, then fades the detail in.
     * For example, 200 px growing to 500 px is 350 px at halfway.
     */
    private void showMoreDetail() {
        // 有图片显示
        if (moreDetailContainer.getChildCount() > 0) {
            moreDetailContainer.setVisibility(View.INVISIBLE);

            // Captured once before the animator starts, so every frame grows from the same
            // starting height.
            final int height = dialogBackground.getHeight();

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dialogBackground.getLayoutParams();
                    float totalHeight = dialogContainer.getHeight() - height;
                    rlp.height = (int) ((Float) animation.getAnimatedValue() * totalHeight) + height;
                    dialogBackground.setLayoutParams(rlp);

                    if (animation.getAnimatedFraction() == 1.0f) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(animationDuration);
                        moreDetailContainer.setVisibility(VISIBLE);
                        moreDetailContainer.startAnimation(alphaAnimation);
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Always sets the full message so the text's size does not change while typing; characters
     * from position onward are coloured transparent. For example, "Hello" at position 2 shows "He"
     * and hides "llo". A null message is treated as empty, and a position at or past the end shows
     * everything.
     */
    private void setMessageText(String message, int position) {
        String displayedSection;
        message = TransformationUtils.getString(message == null ? "" : message);

        if (position <= message.length()) {
            displayedSection = message.substring(0, position);
        } else {
            displayedSection = message.substring(0, message.length());
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        int displayedSectionLength = displayedSection.length();
        ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), displayedSectionLength, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setText(ssb);
    }

    /**
     * Returns null when no service is available or the remote call fails; the exception is
     * swallowed.
     */
    public UserProfile fetchUserProfile() {
        try {
            IServiceAIDL mMessageService = CallRecordHelper.getService();
            if (mMessageService != null) {
                return mMessageService.getUserProfile();
            }
        } catch (RemoteException e) {

        }
        return null;
    }

    /**
     * 设置playing的状态，防止外面只是设置icon状态的时候
     * 
     * @param isPlaying
     */
    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * Chooses the ball icon for a face avatar and the empty icon otherwise; it does nothing if the
     * icon view is absent.
     */
    public void setIconDrawable(boolean isFace) {
        if (icon != null) {
            int drawable = isFace ? R.drawable.icon_chatbot_ball : R.drawable.icon_chatbot_empty;
            icon.setImageResource(drawable);
        }
    }

    /**
     * Stored only to be passed as the "nemoId" extra when the notification page opens.
     */
    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;

    }
}
