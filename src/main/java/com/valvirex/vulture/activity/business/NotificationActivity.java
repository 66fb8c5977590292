/*
 * Shows one device's notification list as an overlay and animates the list in, out, and as new
 * notifications arrive. When the service binds, the first page of history loads; after the list's
 * first layout, the background fade and the title bar slide run. These chain into a floating
 * chat-box icon move and a staggered row drop, and the icon ends inside the bottom row. Closing
 * plays a reverse chain that ends in finish(). RxBus notices make the activity re-query the newest
 * notification, shift the rows up, scale in the new bubble and reveal its text one character at a
 * time. The isPlay flag and the mainTv/mOperateContainer views are shared across these callbacks.
 */
package com.valvirex.vulture.activity.business;

import android.log.LogWriter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.NotificationContent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.vulture.R;
import com.valvirex.vulture.adapter.NotificationAdapter;
import com.valvirex.vulture.utils.TransformationUtils;
import com.valvirex.vulture.view.CallBackListView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import vulture.activity.base.BaseActivity;
import vulture.api.CallService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class NotificationActivity extends BaseActivity {

    /**
     * Page size passed to loadNotifications, so each history fetch asks for up to 10 entries of
     * the current page.
     */
    public static final long SIZE = 10L;
    private CallService mService;
    private CallBackListView listView;
    private ImageView backView;
    private TextView titleView;
    private View backgroundView;
    private View titleBarView;
    private Logger LOGGER = Logger.getLogger("NotificationActivityLog");
    private int ANIMATION_DURATION = 500;
    private NotificationAdapter adapter;
    /**
     * Backing list that is handed whole to the adapter after every change; history pages are
     * appended at the end and new arrivals are inserted at the front.
     */
    private LinkedList<Notification> notifications;
    /**
     * One-based page index; it advances only after a non-empty fetch, so an empty or failed fetch
     * retries the same page next time.
     */
    private int page = 1;
    private int mFirstVisibleItem = 0;
    private boolean mIsLoadMoreHistoryMessage = false;
    /**
     * Guards the one-shot entrance animation so that a later service rebind does not replay it.
     */
    private boolean firstTime = true;
    /**
     * Bound to the main looper, so runnables posted here, like the text reveal steps, touch views
     * on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long deviceId;
    private TranslateAnimation mListViewTranslateAni;
    private TranslateAnimation mChatBoxTranslateAni;
    private ImageView ivChatBox;
    /**
     * Set when the exit sequence starts, so repeated back presses or clicks trigger it only once;
     * it is reset only when the list is empty.
     */
    private boolean mDismiss = false;
    private RelativeLayout mContainer;
    private LinearLayout mOperateContainer;
    private long nemoId;
    /**
     * Text view of the newest bubble, assigned in ShowNewNotice's layout callback; setDisplayText
     * writes to it, so the reveal must not start before that assignment.
     */
    private TextView mainTv;
    /**
     * True while a new-notification animation plays; it blocks a second one from starting and is
     * cleared after the scale-in ends or when there is nothing to shift.
     */
    private boolean isPlay = false;
    /**
     * True only between onResume and onPause; bus notices that arrive while paused are ignored.
     */
    private boolean isRun = true;
    private UserProfile currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background lets the screen underneath show through until the
        // background view fades in.
        this.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        LOGGER.info("onCreate ");
        // Kept as a field because the exit sequence hides it, and its window position is the
        // origin for placing the floating icon.
        mContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_notification, null);
        setContentView(mContainer);

        RxBus.get().post(new StatIncrease("notification_activity_enter_count"));

        backgroundView = findViewById(R.id.background_view);
        titleBarView = findViewById(R.id.titlebar_container);
        backView = (ImageView) findViewById(R.id.back_view);
        titleView = (TextView) findViewById(R.id.title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post(new StatIncrease("app_helper_close_count"));
                dismissAnimation();
            }
        });


        String titleText = getIntent().getStringExtra("nemoCircleName");
        titleView.setText(titleText);
        listView = (CallBackListView) findViewById(R.id.listview);
        ivChatBox = (ImageView) findViewById(R.id.main_chatbox_icon);
        // Missing extras default to 0; deviceId is the key for every service query in this class.
        deviceId = getIntent().getLongExtra("deviceId", 0);
        nemoId = getIntent().getLongExtra("nemoId", 0);

        // Places the floating icon at the caller's coordinates; a top margin below 45 is replaced
        // with 200, so locationY 30 gives 200 while locationY 60 stays 60.
        int locationX = getIntent().getIntExtra("locationX", 0);
        int locationY = getIntent().getIntExtra("locationY", 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = locationX;
        layoutParams.topMargin = locationY;
        if (layoutParams.topMargin < 45) {
            layoutParams.topMargin = 200;
        }

        ivChatBox.setLayoutParams(layoutParams);
        View footerView = getLayoutInflater().inflate(R.layout.message_listview_big_footer, null, false);
        // Footer is added as non-selectable before setAdapter.
        listView.addFooterView(footerView, null, false);

        // The adapter starts with no data; it only receives the list after the first history load
        // in onServiceBound.
        notifications = new LinkedList<>();
        adapter = new NotificationAdapter(this);
        listView.setAdapter(adapter);

        // Registers last, so bus events cannot arrive before the views and the adapter exist.
        RxBus.get().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no new event can restart the reveal, then drops any pending reveal
        // step so it cannot write to views after destroy.
        RxBus.get().unregister(this);
        if (null != increaseDisplayTextRunnable) {
            mHandler.removeCallbacks(increaseDisplayTextRunnable);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissAnimation();
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);
        try {
            mService = service;
            currentUser = mService.getCurrentProfile();
            adapter.setUserProfile(currentUser);
            // A profile without a face avatar gets the empty chatbot image on the floating icon.
            if (!currentUser.isAvatarIsFace()) {
                ivChatBox.setImageResource(R.drawable.icon_chatbot_empty);
            }

            getService().setCurrentDevice(deviceId);
        } catch (RemoteException e) {
        }
        loadHistoryNotification();
        if (firstTime) {
            listView.setSelection(130);
            LOGGER.info("setSelection " + (adapter.getCount() - 1));
            // The listener removes itself so it fires once; posting to the handler defers the
            // animations until that layout pass is over, so row heights and positions are
            // measured.
            listView.setLayoutNotifyListener(new CallBackListView.LayoutNotifyListener() {
                @Override
                public void notifyLayout() {
                    LOGGER.info("notify layout ");
                    listView.setLayoutNotifyListener(null);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            backgroundShowAnimation();
                            titleBarShowAnimation();
                        }
                    });
                }
            });
            firstTime = false;
        }

        // The desktop badge is refreshed on every bind, not only the first.
        updateDeskTopBadge();
    }

    /**
     * Fetches the current page, normalises each title through TransformationUtils, appends the
     * entries and re-sends the whole list to the adapter. On RemoteException the list stays null
     * and only the flag is reset.
     */
    public void loadHistoryNotification() {
        List<Notification> notificationList = null;
        try {
            notificationList = getService().loadNotifications(deviceId, SIZE, page);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        LOGGER.info("load history " + (notificationList == null ? 0 : notificationList.size()));
        if (null != notificationList && notificationList.size() > 0) {
            for (Notification notification : notificationList) {
                notification.setTitle(TransformationUtils.getString(notification.getTitle()));
                notifications.addLast(notification);
            }
            adapter.setNotifications(notifications);
            page++;
        }
        mIsLoadMoreHistoryMessage = false;
    }
    /**
     * One reusable runnable: startDisplayTextAnimation rewrites its text and next count before
     * each post and removes any pending copy first, so at most one reveal step is queued.
     */
    private class IncreaseDisplayTextRunnable implements Runnable {
        private int displayCount;
        private String displayText;
        @Override
        public void run() {
            startDisplayTextAnimation(displayText,displayCount);
        }
    }
    private IncreaseDisplayTextRunnable increaseDisplayTextRunnable = new IncreaseDisplayTextRunnable();


    /**
     * chatbox位置更新
     * @param view
     */
    @Subscribe(tags = {@Tag("CHATBOX_NOTICE_ITEM_UPDATE")})
    public void ChotBoxUpdatePos(View view) {
        ImageView mChatBoxView = (ImageView) view.findViewById(R.id.main_chatbox_icon);
        float startX = ivChatBox.getX();
        float endX = ivChatBox.getX();
        float startY = ivChatBox.getY();
        float endY = view.getTop() - ivChatBox.getY() + mChatBoxView.getTop();
        mChatBoxTranslateAni = new TranslateAnimation(startX, endX, startY, endY);
        mChatBoxTranslateAni.setDuration(1000);
        ivChatBox.startAnimation(mChatBoxTranslateAni);
        // Clears the adapter's update flag once the move has started.
        adapter.setNoticeUpdate(false);
    }

    private void dismissAnimation() {
        if (!mDismiss) {
            mDismiss = true;
            listViewHideAnimation();
        }
    }

    /**
     * First step of the entrance: fades the background in over 500 ms, then moves the floating
     * icon onto the bottom row. It runs alongside titleBarShowAnimation.
     */
    private void backgroundShowAnimation() {
        backgroundView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatbotAnimationShow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backgroundView.startAnimation(alphaAnimation);
    }

    /**
     * Last step of the exit: fades the background out, and only when that ends hides the container
     * and finishes, so finish() waits for the animation.
     */
    private void backgroundHideAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContainer.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backgroundView.startAnimation(alphaAnimation);
    }

    /**
     * Scans children from the bottom up and returns the lowest row whose id is notification_rl,
     * which skips the footer; returns null when no such row is visible.
     */
    private View findLastItem() {
        View lastVisibleItem = null;
        for (int i = listView.getChildCount() - 1; i >= 0; i--) {
            View child = listView.getChildAt(i);
            if (child.getId() == R.id.notification_rl) {
                lastVisibleItem = child;
                break;
            }
        }
        return lastVisibleItem;
    }


    /**
     * Moves the icon's layout straight to the target and animates from the old spot, so it appears
     * to slide. With the icon at window y 200, the target at 650 and topMargin 200, the margin
     * becomes 650 and the slide runs from -450 to 0. Only Y changes, and nothing happens when no
     * row is visible.
     */
    private void chatbotAnimationShow() {
        View lastVisibleItem = findLastItem();
        if (null != lastVisibleItem) {
            int[] location1 = new int[2];
            int[] location2 = new int[2];
            ivChatBox.getLocationInWindow(location1);
            ImageView cb =(ImageView)lastVisibleItem.findViewById(R.id.main_chatbox_icon);
            cb.getLocationInWindow(location2);
            LOGGER.info("chatbox show " + location1[1] + " => " + location2[1]+" "+ivChatBox.getY());

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivChatBox.getLayoutParams();
            layoutParams.topMargin = layoutParams.topMargin + location2[1] - location1[1];
            ivChatBox.setLayoutParams(layoutParams);

            TranslateAnimation translateAnimation = new TranslateAnimation(0f,0f, location1[1] - location2[1], 0f);
            translateAnimation.setDuration(ANIMATION_DURATION);
            ivChatBox.startAnimation(translateAnimation);
        }
    }

    /**
     * Slides the floating icon back to the caller's locationY and keeps it there with fillAfter;
     * when the slide ends, the background fade-out starts, which finishes the activity.
     */
    private void chatbotAnimationHide() {
        View lastVisibleItem = findLastItem();
        if (null != lastVisibleItem || notifications.size() == 0) {
            getIntent().getIntExtra("locationX", 0);
            int locationY = getIntent().getIntExtra("locationY", 0);

            // Delta to the caller's position: with the icon at Y 650 and locationY 150, the icon
            // moves by -500.
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, locationY - ivChatBox.getY());
            //setFillAfter(true)表示动画结束后，控件停留在动画结束的位置
            translateAnimation.setDuration(ANIMATION_DURATION);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    backgroundHideAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivChatBox.startAnimation(translateAnimation);
        }
    }

    /**
     * Slides the title bar down from one bar-height above; when it ends, the staggered row drop
     * starts, about 500 ms after the entrance begins.
     */
    private void titleBarShowAnimation() {
        titleBarView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -titleBarView.getHeight(), 0f);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listViewShowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBarView.startAnimation(translateAnimation);
    }

    /**
     * Slides the title bar up by its own height, keeps it there with fillAfter, then makes it
     * INVISIBLE; this runs in parallel with the icon's return slide.
     */
    private void titleBarHideAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -titleBarView.getHeight());
        //setFillAfter(true)表示动画结束后，控件停留在动画结束的位置
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleBarView.startAnimation(translateAnimation);
    }

    /**
     * Rows drop from one list-height above while fading in, delayed 100 ms per child counted from
     * the bottom. With 5 children, index 4 starts at 0 ms and index 0 at 400 ms; the footer counts
     * toward these offsets.
     */
    private void listViewShowAnimation() {
        listView.setVisibility(View.VISIBLE);
        int count = listView.getChildCount();
        boolean first = true;
        for (int i = count - 1; i >= 0; i--) {
            final View child = listView.getChildAt(i);
            LOGGER.info("start list animation " + (child.getId() == R.id.notification_rl));
            if (child.getId() == R.id.notification_rl) {
                AnimationSet set  = new AnimationSet(true);
                TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -listView.getHeight(), 0f);
                translateAnimation.setDuration(ANIMATION_DURATION);
                translateAnimation.setStartOffset((count - 1 - i) * 100);
                set.addAnimation(translateAnimation);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(ANIMATION_DURATION);
                alphaAnimation.setStartOffset((count - 1 - i) *100);
                set.addAnimation(alphaAnimation);
                // For the bottom-most row, its embedded icon stays hidden until its drop ends;
                // then it shows and the floating icon is removed, handing the icon over.
                if (first) {
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            child.findViewById(R.id.main_chatbox_icon).setVisibility(View.VISIBLE);
                            ivChatBox.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    child.findViewById(R.id.main_chatbox_icon).setVisibility(View.INVISIBLE);
                    first = false;
                }
                child.startAnimation(set);
            }

        }
    }

    /**
     * With an empty list, the icon and title bar exit start at once and mDismiss is cleared so
     * back can trigger again. Otherwise every row slides up by the list height and fades out.
     */
    private void listViewHideAnimation() {
        final int count = listView.getChildCount();
        if (notifications.size() == 0) {
            mDismiss = false;
            chatbotAnimationHide();
            titleBarHideAnimation();
        } else {
            boolean first = true;
            for (int i = count - 1; i >= 0; i--) {
                final View child = listView.getChildAt(i);
                LOGGER.info("start list animation " + (child.getId() == R.id.notification_rl));
                if (child.getId() == R.id.notification_rl) {
                    AnimationSet set  = new AnimationSet(true);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -listView.getHeight());
                    translateAnimation.setDuration(ANIMATION_DURATION);
                    // Slide delay grows from the top (i * 100) while the fade delay grows from the
                    // bottom. With 3 children, the bottom row starts sliding at 200 ms but fading
                    // at 0 ms.
                    translateAnimation.setStartOffset(i * 100);
                    set.addAnimation(translateAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    alphaAnimation.setStartOffset((count - 1 - i) *100);
                    set.addAnimation(alphaAnimation);
                    // The bottom-most row's slide start kicks off the icon and title bar exits.
                    // Before that, the floating icon is laid exactly over the row's embedded icon
                    // in container coordinates: with the container at (0,72) and the inner icon at
                    // (40,900), the margins become (40,828).
                    if (first) {
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                chatbotAnimationHide();
                                titleBarHideAnimation();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                child.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        child.findViewById(R.id.main_chatbox_icon).setVisibility(View.INVISIBLE);
                        int[] location1 = new int[2];
                        mContainer.getLocationInWindow(location1);
                        int[] location2 = new int[2];
                        child.findViewById(R.id.main_chatbox_icon).getLocationInWindow(location2);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivChatBox.getLayoutParams();
                        layoutParams.leftMargin = location2[0] - location1[0];
                        layoutParams.topMargin = location2[1] - location1[1];
                        ivChatBox.setLayoutParams(layoutParams);
                        ivChatBox.setVisibility(View.VISIBLE);
                        first = false;
                    } else {
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                child.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    child.startAnimation(set);
                }

            }
        }
    }

    @Subscribe(tags = {@Tag("CHATBOX_MAIN_NOTICE")})
    public void ShowNotice(ArrayList<Notification> notification) {
        LOGGER.info("Notification showNewNotice");
        if (null != notification && isRun) {
            ShowNewNotice();
        }
    }

    /**
     * 展示通知中心的动画效果，并轮询检测 是否有新通知。
     * 有新消息则再次做动画与气泡内容切画
     */
    public void ShowNewNotice() {
        if (null != mService) {
            List<Notification> noticelist = null;
            try {
                LOGGER.info("reload database");
                noticelist = mService.queryNotifications(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (null != noticelist && noticelist.size() != 0) {
                if (!isPlay) {
                    isPlay = true;
                    final Notification notification = noticelist.get(0);
                    if (null == notification) {
                        return;
                    }
                    notification.setTitle(TransformationUtils.getString(notification.getTitle()));
                    // Read status 1 is set before the update, so the stored copy is marked read.
                    notification.setReadStatus(1);
                    try {
                        mService.updateNotification(notification);
                    } catch (RemoteException re) {
                        re.printStackTrace();
                    }
                    // A call or call-finish notification replaces earlier entries of the same
                    // pair, and the observer pair is handled separately.
                    if (notification.getType().equals("NOTIFY_NEMOCIRCLE_CALL")
                            || notification.getType().equals("NOTIFY_NEMOCIRCLE_CALL_FINISH")) {
                        for (int i = 0; i < notifications.size(); i++) {
                            if ((notifications.get(i).getType().equals("NOTIFY_NEMOCIRCLE_CALL"))
                                    || notifications.get(i).getType().equals("NOTIFY_NEMOCIRCLE_CALL_FINISH")) {
                                notifications.remove(i);
                            }
                        }
                    } else if (notification.getType().equals("NOTIFY_OBSERVER_NEMOCIRCLE_CALL")
                            || notification.getType().equals("NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH")) {
                        for (int i = 0; i < notifications.size(); i++) {
                            if ((notifications.get(i).getType().equals("NOTIFY_OBSERVER_NEMOCIRCLE_CALL"))
                                    || notifications.get(i).getType().equals("NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH")) {
                                notifications.remove(i);
                            }
                        }
                    }
                    notifications.addFirst(notification);

                    // Every visible child moves up by the bottom row's height; if no row is
                    // visible, distance stays 0, each child only triggers setSelection, and isPlay
                    // is cleared below.
                    final View lastVisibleItem = findLastItem();
                    int distance = 0;
                    //循环移动列表中所有的元素向上移动一个气泡的高度
                    for (int i = listView.getChildCount() - 1; i >= 0; i--) {
                        final View child = listView.getChildAt(i);
                        if (null != lastVisibleItem) {
                            distance = lastVisibleItem.getHeight();
                        }
                        if (distance > 0) {
                            LOGGER.info("start list animation " + (child.getId() == R.id.notification_rl));
                            AnimationSet set = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -distance);
                            translateAnimation.setDuration(ANIMATION_DURATION);
                            // Delay grows with index, so the top child starts first and the bottom
                            // row ends last; only the bottom row's end continues the sequence.
                            translateAnimation.setStartOffset(i * 100);
                            set.addAnimation(translateAnimation);
                            //动画结束之后的回调
                            if (child == lastVisibleItem) {
                                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        LOGGER.info("translateAnimation end do it ");
                                        // The listener is installed before setSelection so the
                                        // layout that the jump causes is caught; it then scales in
                                        // the bubble now at the bottom.
                                        listView.setLayoutNotifyListener(new CallBackListView.LayoutNotifyListener() {
                                            @Override
                                            public void notifyLayout() {
                                                View lastVisibleItem = findLastItem();
                                                LinearLayout lv = (LinearLayout) lastVisibleItem.findViewById(R.id.notification_ll);
                                                mainTv = (TextView) lastVisibleItem.findViewById(R.id.main_chatbox_message_text);
                                                mainTv.setVisibility(View.INVISIBLE);
                                                mOperateContainer = (LinearLayout) lastVisibleItem.findViewById(R.id.main_chatbox_message_btn_container);
                                                mOperateContainer.setVisibility(View.INVISIBLE);
                                                // Grows the bubble from 30% to full size, anchored
                                                // at its left edge and vertical centre, with the
                                                // text and buttons hidden until the reveal.
                                                ScaleAnimation anim = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                anim.setDuration(500);
                                                anim.setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                        LOGGER.info("scaleAnimation end do it ");
                                                        // Re-queries while isPlay is still true, so this
                                                        // call only refreshes the adapter; clearing isPlay
                                                        // afterwards lets the next notice animate.
                                                        ShowNewNotice();
                                                        isPlay = false;
                                                        mainTv.setVisibility(View.VISIBLE);
                                                        // Starts the reveal at one character of the bubble's
                                                        // current text.
                                                        startDisplayTextAnimation(mainTv.getText().toString(), 1);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }
                                                });
                                                lv.startAnimation(anim);//启动动画
                                                listView.setLayoutNotifyListener(null);
                                            }
                                        });
                                        listView.setSelection(notifications.size() - 1);
                                        LOGGER.info("listView.getChildCount:" + (listView.getChildCount() - 1));
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                            child.startAnimation(set);
                        } else {
                            listView.setSelection(notifications.size() - 1);
                            LOGGER.info("listView.getChildCount:" + (listView.getChildCount() - 1));
                        }
                    }
                    if (distance <= 0) {
                        isPlay = false;
                    }
                }
                adapter.setNotifications(notifications);
                RxBus.get().post(new StatIncrease("chatbot_list_new_message_push"));
            }
        }
    }

    /**
     * 按照给出的字符串，逐个逐个显示其中的字符串，间隔100毫秒。结束后显示可见的操作按钮
     * @param text
     * @param num
     */
    private void startDisplayTextAnimation(String text ,int num) {
        LOGGER.info("startDisplayTextAnimation");
        setDisplayText(text, num);
        mHandler.removeCallbacks(increaseDisplayTextRunnable);
        if (num <= text.length()) {
            increaseDisplayTextRunnable.displayCount = num + 1;
            increaseDisplayTextRunnable.displayText = text;
            mHandler.postDelayed(increaseDisplayTextRunnable, 100);
        } else {
            // Buttons fade in only if the container has at least one child marked VISIBLE.
            if (mOperateContainer.getChildCount() > 0) {
                boolean needShowAnim = false;
                for (int i = 0; i < mOperateContainer.getChildCount(); i++) {
                    if (mOperateContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                        needShowAnim = true;
                    }
                }
                if (needShowAnim) {
                    startButtonsShowAnimation();
                }
            }
        }
    }

    /**
     * A null text becomes empty and num is clamped to the length. Characters from num onward get
     * colour 0, which is fully transparent, so the full text keeps its layout size and does not
     * reflow as it grows.
     */
    private void setDisplayText(String text, int num) {
        if (text == null) {
            text = "";
        }
        if (num > text.length()) {
            num = text.length();
        }
        SpannableStringBuilder mSpanNotice = new SpannableStringBuilder(text);
        ForegroundColorSpan hiddenTextSpan = new ForegroundColorSpan(0);
        mSpanNotice.setSpan(hiddenTextSpan, num, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainTv.setText(mSpanNotice);
    }

    /**
     * Makes the button row visible and fades it in over 500 ms.
     */
    private void startButtonsShowAnimation() {
        AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(ANIMATION_DURATION);
        mOperateContainer.setVisibility(View.VISIBLE);
        mOperateContainer.startAnimation(alphaAnim);
    }



    /**
     * A failed badge update is logged, not thrown, so onServiceBound continues.
     */
    private void updateDeskTopBadge() {
        try {
            getService().updateDesktopBadge();

        } catch (RemoteException e) {
            LogWriter.error("service updateDeskTopBadge error", e);
        }
    }

    @Subscribe(tags = {@Tag("NEMO_CHANGED")})
    public void rxNemoNameChanged(NotificationContent nc) {
        LOGGER.info("rxNemoNameChanged");
        if (nc.getNemoid() == nemoId) {
            titleView.setText(nc.getNemoName());
        }
    }

}
