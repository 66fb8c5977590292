/*
 * Binds a list of chat-box notifications to rows of a list view, choosing for each notification
 * type which parts of a reused row to show and filling them with avatars, photos, product details,
 * message text and action buttons. getView shows the list in reverse: row 0 holds the last
 * element, so a notification appended through addNotification appears at the top. Each row keeps
 * its child views in a ViewHolder stored as the view tag, and each binding resets visibility and
 * removes added children because rows are recycled. Button clicks, list sizes and the last row's
 * view are posted on RxBus, and formatTime turns a millisecond timestamp into a day label with a
 * 24-hour clock.
 */
package com.valvirex.vulture.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.libra.web.api.rest.data.Notification;
import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.android.utils.AppUtil;
import com.roundedimage.RoundedImageView;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.main.DebouncedClickListener;
import com.valvirex.vulture.view.SquareView;
import com.hwangjr.rxbus.RxBus;

import com.valvirex.vulture.activity.business.album.PhotoListActivity;
import vulture.activity.business.WebPageActivity;
import vulture.image.BitmapLoadAdapter;
import vulture.image.ImageLoader;
import vulture.image.ImageLoader2;
import vulture.time.TimeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setNotifications copies entries into it rather than keeping the
     * caller's list, so later changes to that list do not reach the rows.
     */
    private List<Notification> notifications = null;
    private Context context;

    /**
     * Formats the single-call time in missed-call messages on a 24-hour clock, for example 14:05.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Scratch field that formatTime resets to empty at the start of each call and fills before
     * returning it.
     */
    private String description = "";
    private RelativeLayout messageShowLayout;
    /**
     * When true, binding the bottom row also posts that row's view on RxBus under
     * "CHATBOX_NOTICE_ITEM_UPDATE".
     */
    private boolean noticeUpdate = false;

    /**
     * Stays null until setUserProfile is called; while null, getView leaves the chat-box icon as
     * the row layout or an earlier binding left it.
     */
    private UserProfile userProfile;

    /**
     * Header avatar slots use this fixed width. For example, on a 1080-pixel-wide screen where
     * AppUtil.dipToPx returns 192 for 4 * 16, the width is (1080 - 182 - 30 - 192) / 4 = 169. The
     * 30 equals the three 10-pixel left margins that getView puts between the four slots.
     */
    public NotificationAdapter(Context context) {
        //为了展示4个图标，计算每个图标的长度
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - 182 - 30 - AppUtil.dipToPx(context, 4 * 16)) / 4;

        this.context = context;
        notifications = new ArrayList<Notification>();
        // The instance from ImageLoader2.getInstance() is kept in the public imageLoader field and
        // used for every image in the rows.
        imageLoader = ImageLoader2.getInstance();
    }

    /**
     * Returns the element at list index 0, which getView binds to the bottom row, or null when the
     * list is empty.
     */
    public Notification getFirstNotification() {
        if (notifications.size() > 0) {
            return notifications.get(0);
        }

        return null;
    }

    /**
     * The new entry goes to the end of the list, so after the refresh it is drawn at row 0 because
     * getView reverses positions.
     */
    public void addNotification(Notification notification) {
        notifications.add(notification);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list, then posts a StatIncrease carrying the new count; an empty list
     * posts 0 and shows no rows.
     */
    public void setNotifications(List<Notification> notices) {
        notifications.clear();
        notifications.addAll(notices);
        RxBus.get().post(new StatIncrease("app_helper_msg_count",notices.size()));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list directly by position, while getView reads index size - 1 - position, so
        // a row and getItem for that row's position refer to different entries unless the list has
        // one element.
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Computed once in the constructor from the screen width; used as a fixed width with weight 0
     * for header avatar slots, unlike photo slots, which share the row by weight.
     */
    private int itemWidth;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reverses the order: with 5 notifications, position 0 binds index 4 and position 4 binds
        // index 0.
        final int messageIndex = notifications.size() - 1 - position;
        final Notification notification = notifications.get(messageIndex);
        View v = convertView;
        ViewHolder holder;

        AdapterLogger.LOGGER.info("getview--");

        // A new row is inflated only when the list view has no recycled row to offer; the holder
        // caches each findViewById result so recycled rows skip the lookups.
        if (v == null) {
            holder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.message_notification_item, parent, false);
            v.setTag(holder);

            holder.notificationLayout = (LinearLayout)v.findViewById(R.id.notification_ll);
            holder.timeText = (TextView) v.findViewById(R.id.time_tv);
            holder.chatboxIcon = (ImageView) v.findViewById(R.id.main_chatbox_icon);
            holder.messageText = (TextView) v.findViewById(R.id.main_chatbox_message_text);
            holder.buttonContainer = (LinearLayout) v.findViewById(R.id.main_chatbox_message_btn_container);
            holder.lockLayout = (LinearLayout) v.findViewById(R.id.chatbot_lock_ll);
            holder.knowLayout = (LinearLayout) v.findViewById(R.id.chatbot_know_ll);
            holder.detailLayout = (LinearLayout) v.findViewById(R.id.chatbot_detail_ll);
            holder.detailIcon = (ImageView) v.findViewById(R.id.chatbot_detail);
            holder.chatboxText = (TextView) v.findViewById(R.id.chatbot_text);
            holder.headerLayout = (LinearLayout) v.findViewById(R.id.chatbot_header_ll);
            holder.photoLayout = (LinearLayout) v.findViewById(R.id.chatbot_photo_ll);
            holder.activityPhoto = (ImageView) v.findViewById(R.id.activity_photo);
            holder.jdLayout = (LinearLayout) v.findViewById(R.id.jd_ll);
            holder.photoLine = (ImageView) v.findViewById(R.id.photo_line);
            holder.bookImage = (ImageView) v.findViewById(R.id.message_book_img_iv);
            holder.bookName = (TextView) v.findViewById(R.id.message_book_name_tv);
            holder.bookNum = (TextView) v.findViewById(R.id.message_book_num_tv);
            holder.bookMoney = (TextView) v.findViewById(R.id.message_book_money_tv);
            holder.bookSendType = (TextView) v.findViewById(R.id.message_book_send_type_tv);
            holder.messageLine = v.findViewById(R.id.message_line);
            holder.bookDetail = (LinearLayout) v.findViewById(R.id.message_book_detail);
            holder.arrowView = v.findViewById(R.id.message_arrow);
            holder.messageShow = (RelativeLayout) v.findViewById(R.id.message_show);
            holder.moreText = (TextView) v.findViewById(R.id.message_more);

        } else {
            holder = (ViewHolder)v.getTag();
        }

        // Sets a grey placeholder when the profile says the avatar is not a face; the block at the
        // end of getView sets the final icon for every row once a profile is set.
        if (userProfile != null) {
            if (!userProfile.isAvatarIsFace()) {
                holder.chatboxIcon.setImageResource(R.drawable.icon_chatbot_empty_grey);
            }
        }

        // Reset defaults for a recycled row; only the branches below that need the divider or the
        // row click set them again.
        holder.photoLine.setVisibility(View.GONE);

        // A recycled row may still carry the web-page click listener from an ACTIVITY_MESSAGE
        // binding, so it is cleared before the type branches run.
        holder.notificationLayout.setOnClickListener(null);

        // Shopping results show the product block: the picture loads with test_mask as placeholder
        // and the callback puts the loaded bitmap into the ImageView it was given.
        if(notification.getType().equals("NEMO_SHOPPING_RESULT")){
            AdapterLogger.LOGGER.info("1");
            imageLoader.loadImage(notification.getProductPicture(),holder.bookImage, R.drawable.test_mask, new BitmapLoadAdapter<View>() {
                @Override
                public void onBitmapLoaded(String imageUri, View view, Bitmap bitmap) {
                    showBitmap(imageUri, (ImageView)view, bitmap);
                }

                public void showBitmap(String imageUri, ImageView imageView, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            holder.bookName.setText(notification.getProductName());
            holder.bookNum.setText(notification.getSku());
            holder.bookMoney.setText(notification.getPrice());
            holder.bookSendType.setText(notification.getPaymentMethod());

            // A final copy of the holder so the click listener and animation listener below can
            // reach the row's views.
            final ViewHolder holderRef = holder;
            holder.messageShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the detail block: when hidden it is made visible and grows
                    // vertically from scale 0 to 1 over 200 ms, and the arrow and label switch to
                    // the hide state.
                    if (holderRef.bookDetail.getVisibility() == View.GONE) {
                        holderRef.arrowView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.notification_arrow_to_up));
                        holderRef.moreText.setText(R.string.message_know_hide);
                        holderRef.bookDetail.setVisibility(View.VISIBLE);
                        ScaleAnimation showAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
                        showAnimation.setDuration(200);
                        holderRef.bookDetail.startAnimation(showAnimation);

                    } else {
                        // When collapsing, the view stays visible during the 200 ms shrink from
                        // scale 1 to 0 and is set to GONE only in onAnimationEnd; setting GONE
                        // first would hide it before the shrink could be seen.
                        holderRef.arrowView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.notification_arrow_to_down));
                        holderRef.moreText.setText(R.string.message_know_more);
                        ScaleAnimation hideAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
                        hideAnimation.setDuration(200);
                        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holderRef.bookDetail.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        holderRef.bookDetail.startAnimation(hideAnimation);

                    }
                }
            });

            // Hides every other part of the row so only the product block stays visible for this
            // type.
            holder.buttonContainer.setVisibility(View.GONE);
            holder.activityPhoto.setVisibility(View.GONE);
            holder.photoLayout.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.GONE);
            holder.jdLayout.setVisibility(View.VISIBLE);
            holder.photoLine.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);

        } else{
            // Request-type notifications show a row of up to four avatars built from the
            // comma-separated header list.
            if (notification.getType().equals("FRIEND_REQ") || notification.getType().equals("NEMO_REQ")
                || notification.getType().equals("FRIEND_REQ_FINISHED")||notification.getType().equals("MEMBER_REQ_FINISHED")
                    || notification.getType().equals("NEMO_REQ_FINISHED")){
                holder.photoLayout.setVisibility(View.GONE);
                holder.activityPhoto.setVisibility(View.GONE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.GONE);

                // Finished requests start with no buttons; the button block near the end of
                // getView shows the container again if the notification still carries buttons.
                if( "FRIEND_REQ_FINISHED".equals(notification.getType())
                        || "MEMBER_REQ_FINISHED".equals(notification.getType())
                        || "NEMO_REQ_FINISHED".equals(notification.getType())
                        ){
                    holder.buttonContainer.setVisibility(View.GONE);
                }
                AdapterLogger.LOGGER.info("2");
                // Clears avatar slots added by an earlier binding of this recycled row before new
                // ones are added.
                holder.headerLayout.removeAllViews();
                // Decides the header list and stores it on the notification: existing headers are
                // kept, an absent or empty picture becomes "default,", and otherwise the picture
                // string itself is used as the list.
                if (notification.getPicture() != null) {
                    if(notification.getHeaders()!=null){
                        notification.setHeaders(notification.getHeaders());
                    }else if (notification.getPicture().equals("")) {
                        notification.setHeaders("default,");
                    } else {
                        notification.setHeaders(notification.getPicture());
                    }
                } else {
                    notification.setHeaders("default,");
                }

                if (notification.getHeaders() != null && notification.getHeaders().length() > 0) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.headerLayout.setVisibility(View.GONE);
                }

                // Defaults used only when the headers stay null; the header and device-type
                // strings are split on commas so that entry j of each describes the same avatar.
                String[] headers = new String[]{""};
                String[] types = new String[]{""};
                if (notification.getHeaders() != null) {
                    headers = notification.getHeaders().split(",");
                    types = notification.getmDeviceType().split(",");
                }

                // When splitting yields no header entries and exactly one type entry, four
                // equal-width slots are added by weight and only the first gets the "default"
                // picture; the loop below then runs zero times.
                if (headers.length == 0 && types.length == 1) {
                    //FIXME 默认
                    for (int j = 0; j < 4; j++) {
                        SquareView photoView = new SquareView(context);
                        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                        holder.headerLayout.addView(photoView, photoParams);
                        AdapterLogger.LOGGER.info("set default view");
                        if (j == 0) {
                            addNemoPic("default", photoView);
                        }
                    }
                }

                // At most four avatars are drawn: six header entries show the first four. Each
                // slot after the first gets a 10-pixel left margin.
                for (int j = 0; j < (headers.length > 4 ? 4 : headers.length); j++) {
                    SquareView photoView = new SquareView(context);
                    LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0F);
                    if (j != 0) {
                        photoParams.setMargins(10, 0, 0, 0);
                    }
                    holder.headerLayout.addView(photoView, photoParams);
                    if (j < headers.length) {
                        // A missing or empty type counts as "0". The type string must parse as an
                        // integer, otherwise Integer.valueOf throws NumberFormatException, and the
                        // type list needs at least as many entries as the headers drawn.
                        String deviceType = "0";
                        if (!TextUtils.isEmpty(types[j])) {
                            deviceType = types[j];
                        }
                        // Type 0 draws a round user avatar with defalut_head as placeholder; any
                        // other number draws the layout that addNemoPic inflates. For example,
                        // headers "a.jpg,b.jpg" with types "0,1" give one round avatar followed by
                        // one such picture.
                        if (Integer.valueOf(deviceType) == 0) {
                            AdapterLogger.LOGGER.info("setuserimg -1");
                            //FIXME USER ROUND,NEMO SQUARE
                            RoundedImageView imageView = new RoundedImageView(context);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            photoView.addView(imageView);
                            imageLoader.loadImage(headers[j], imageView, R.drawable.defalut_head);
                        } else {
                            AdapterLogger.LOGGER.info("setnemoimg -1");
                            addNemoPic(headers[j], photoView);
                        }
                    }
                }
            } else if (notification.getType().equals("PHOTO_MESSAGE")) {
                AdapterLogger.LOGGER.info("3");
                holder.activityPhoto.setVisibility(View.GONE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.VISIBLE);
                holder.photoLine.setVisibility(View.VISIBLE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
                // Three equal-weight slots are always added and only as many get images as there
                // are comma-separated photos; "p1,p2" fills two slots and leaves the third empty.
                final String[] photoes = notification.getPhotoes().split(",");
                holder.photoLayout.removeAllViews();
                for (int i = 0; i < 3; i++) {
                    SquareView photoView = new SquareView(context);
                    LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                    holder.photoLayout.addView(photoView, photoParams);
                    if (i < photoes.length) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        photoView.addView(imageView);

                        imageLoader.loadImage(photoes[i], imageView, 0);
                    }
                }
                // Tapping the photo strip opens PhotoListActivity with this notification's device
                // id under the extra key "nemo_id".
                holder.photoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoListActivity.class);
                        intent.putExtra("nemo_id", notification.getDeviceId());
                        context.startActivity(intent);
                    }
                });
            } else if (notification.getType().equals("MEMBERS_MESSAGE")) {
                AdapterLogger.LOGGER.info("4");
                holder.photoLayout.removeAllViews();
                holder.photoLayout.setVisibility(View.GONE);
                holder.activityPhoto.setVisibility(View.GONE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.headerLayout.removeAllViews();
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.GONE);

                // Unlike the request branch, headers are split here without a null check, so this
                // type expects both the header and device-type strings to be present.
                String[] headers = notification.getHeaders().split(",");
                String[] types = notification.getmDeviceType().split(",");

                holder.headerLayout.removeAllViews();

                // Same slot layout as the request branch, except that type 0 entries go through
                // addUserAvatar, which loads with no placeholder resource.
                for (int i = 0; i < (headers.length > 4 ? 4 : headers.length); i++) {
                    SquareView view = new SquareView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0F);

                    if (i != 0) {
                        params.setMargins(10, 0, 0, 0);
                    }

                    holder.headerLayout.addView(view, params);

                    if (i < headers.length) {
                        String deviceType = "0";
                        if (!TextUtils.isEmpty(types[i])) {
                            deviceType = types[i];
                        }
                        if (Integer.valueOf(deviceType) == 0) {
                            AdapterLogger.LOGGER.info("setuserimg -2");
                            addUserAvatar(headers[i], view);
                        } else {
                            AdapterLogger.LOGGER.info("setnemoimg -2");
                            addNemoPic(headers[i], view);
                        }
                    }
                }
            } else if (notification.getType().equals("KIDS_GUARD")) {
                AdapterLogger.LOGGER.info("5");
                holder.photoLayout.setVisibility(View.GONE);
                holder.activityPhoto.setVisibility(View.GONE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);

                // A message of "0" hides the button container; the button block below can still
                // show it again when the notification has buttons.
                if(notification.getMessage().equals("0")){
                    holder.buttonContainer.setVisibility(View.GONE);
                    holder.lockLayout.setVisibility(View.GONE);
                }
            } else if(notification.getType().equals("UNLOCK_MESSAGE")){
                AdapterLogger.LOGGER.info("6");
                holder.photoLayout.setVisibility(View.GONE);
                holder.activityPhoto.setVisibility(View.GONE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
            }else if (notification.getType().equals("ACTIVITY_MESSAGE") ) {
                AdapterLogger.LOGGER.info("7");
                holder.activityPhoto.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.VISIBLE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.GONE);

                // The activity picture is shown only for a non-null, non-empty picture; then both
                // the picture and the whole row open WebPageActivity with the notification's url
                // under "webpageactivity.key.url".
                if(notification.getPicture()== null ){
                    holder.activityPhoto.setVisibility(View.GONE);
                } else if (notification.getPicture().equals("")) {
                    holder.activityPhoto.setVisibility(View.GONE);
                } else {
                    holder.activityPhoto.setVisibility(View.VISIBLE);

                    imageLoader.loadImage(notification.getPicture(),holder.activityPhoto, 0);

                    holder.activityPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = notification.getUrl();
                            Intent intent = new Intent(context, WebPageActivity.class);
                            intent.putExtra("webpageactivity.key.url",url);
                            context.startActivity(intent);
                        }
                    });

                    holder.notificationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = notification.getUrl();
                            Intent intent = new Intent(context, WebPageActivity.class);
                            intent.putExtra("webpageactivity.key.url",url);
                            context.startActivity(intent);
                        }
                    });
                }
            }else{
                // Fallback for every other type: all optional parts are hidden, and avatars are
                // drawn only when the header string is non-empty.
                AdapterLogger.LOGGER.info("8");
                holder.activityPhoto.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.GONE);
                holder.photoLayout.setVisibility(View.GONE);
                holder.jdLayout.setVisibility(View.GONE);
                holder.lockLayout.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
                holder.photoLine.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.GONE);
                holder.headerLayout.removeAllViews();

                if (notification.getHeaders() != null && !notification.getHeaders().equals("")) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    String[] headers = notification.getHeaders().split(",");
                    String[] types = notification.getmDeviceType().split(",");

                    for (int j = 0; j < (headers.length > 4 ? 4 : headers.length); j++) {
                        SquareView photoView = new SquareView(context);
                        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0F);
                        if (j != 0) {
                            photoParams.setMargins(10, 0, 0, 0);
                        }
                        holder.headerLayout.addView(photoView, photoParams);

                        // For observer call types only type 0 entries get a round avatar; other
                        // types leave their slot empty, while the else branch below draws them
                        // with addNemoPic.
                        if("NOTIFY_OBSERVER_NEMOCIRCLE_CALL".equals(notification.getType()) || "NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH".equals(notification.getType())){
                            if (j < headers.length) {
                                String deviceType = "0";
                                if (!TextUtils.isEmpty(types[j])) {
                                    deviceType = types[j];
                                }
                                if (Integer.valueOf(deviceType) == 0) {
                                    AdapterLogger.LOGGER.info("setuserimg -3");
                                    addUserAvatar(headers[j], photoView);
                                }
                            }

                        }else{
                            if (j < headers.length) {
                                String deviceType = "0";
                                if (!TextUtils.isEmpty(types[j])) {
                                    deviceType = types[j];
                                }
                                if (Integer.valueOf(deviceType) == 0) {
                                    AdapterLogger.LOGGER.info("setuserimg -3");
                                    addUserAvatar(headers[j], photoView);
                                } else {
                                    AdapterLogger.LOGGER.info("setnemoimg -3");
                                    addNemoPic(headers[j], photoView);
                                }
                            }

                        }

                    }
                }
            }
        }

        // The text is chosen in a second pass over the type, after the layout branches above, so
        // it applies whichever layout was picked.
        if (notification.getType().equals("MISS_CALL_MESSAGE")) {
            AdapterLogger.LOGGER.info("9");
            TimeFormatter timeFormatter = new TimeFormatter(context);
            long timestamp = notification.getTimestamp();
            // The date comes from the miss time when it is non-zero, otherwise from the
            // notification timestamp.
            String missDate = timeFormatter.formatDate(notification.getMissTime() != 0 ?
                    Long.valueOf(notification.getMissTime()) : timestamp);
            String message;

            // With more than one call the clock part is left empty; a single call parses the
            // message string as epoch milliseconds and formats it as HH:mm.
            if(notification.getCallTimes() > 1 ){
                message= "";
            }else{
                message = timeFormat.format(Long.valueOf(notification.getMessage()));
            }

            // A url ending in "SOFT" picks the call_miss_from_app template, any other url
            // call_miss_from_nemo; both receive the clock text, the requestee display name and the
            // call count.
            String content = ( notification.getUrl().endsWith("SOFT")) ?
                    missDate + context.getResources()
                            .getString(R.string.call_miss_from_app, message, notification.getRequesteeUserDisplayName(), String.valueOf(notification.getCallTimes()))
                    : missDate + context.getResources()
                    .getString(R.string.call_miss_from_nemo, message, notification.getRequesteeUserDisplayName(), String.valueOf(notification.getCallTimes()));
            holder.messageText.setText(content);
        } else if(notification.getType().equals("NOTIFY_NEMOCIRCLE_CALL")
                || notification.getType().equals("NOTIFY_NEMOCIRCLE_CALL_FINISH")
                || notification.getType().equals("NOTIFY_OBSERVER_NEMOCIRCLE_CALL")
                || notification.getType().equals("NOTIFY_OBSERVER_NEMOCIRCLE_CALL_FINISH")
                ){

            AdapterLogger.LOGGER.info("10");
            TimeFormatter timeFormatter = new TimeFormatter(context);
            // The title is comma-separated and its first element is dropped; the rest are joined
            // with no separator, so "a,b,c" gives "bc". A title with no comma is shown unchanged.
            String[] messages = notification.getTitle().split(",");
            String timsStamp = timeFormatter.formatDate(notification.getTimestamp());

            if(messages.length>=2) {
                String content = "";
                for (int i = 1; i < messages.length; i++) {
                    content = content + messages[i];
                }
                // A single call also appends the clock time to the date before the full-width
                // comma and joined text are added.
                if(notification.getCallTimes() ==1){
                    timsStamp  += timeFormatter.formatClock(notification.getTimestamp());
                }

                timsStamp += "，" + content;

                holder.messageText.setText(timsStamp);
            }else{
                holder.messageText.setText(notification.getTitle());
            }
        }else{
            holder.messageText.setText(notification.getTitle());
        }

        // Buttons are rebuilt from scratch on each binding, and having any buttons makes the
        // container visible whatever the type branch set earlier.
        holder.buttonContainer.removeAllViews();
        if (notification.getButtons() != null && notification.getButtons().size() > 0) {
            holder.buttonContainer.setVisibility(View.VISIBLE);
            // Counts every button, including the skipped ones, so buttonIndex always equals the
            // button's position in getButtons() even when earlier buttons were not drawn.
            int clickIndex = 0;
            for (final Notification.ChatBoxButton button : notification.getButtons()) {

                final int buttonIndex = clickIndex;

                View v1 = LayoutInflater.from(context).inflate(R.layout.main_chatbox_black_btn, null, false);
                ImageView icon = (ImageView) v1.findViewById(R.id.chatbot_iv);
                TextView text = (TextView) v1.findViewById(R.id.chatbot_tv);
                // Each known image resource is swapped for its black variant and a matching label;
                // a resource not listed here keeps the inflated layout's own icon and text.
                if (button.getImageResId() == R.drawable.chatbot_detail_selector) {
                    icon.setImageResource(R.drawable.chatbot_detail_black_selector);
                    text.setText(context.getResources().getString(R.string.message_btn_detail));
                } else if(button.getImageResId() == R.drawable.chatbot_know_selector){
                    // "know" buttons are not shown in the list
                    clickIndex++;
                    continue;
                } else if (button.getImageResId() == R.drawable.chatbot_lock_white_selector) {
                    icon.setImageResource(R.drawable.chatbot_lock_black_selector);
                    text.setText(context.getResources().getString(R.string.message_btn_lock));
                }else if(button.getImageResId() == R.drawable.chatbot_agree_selector){
                    icon.setImageResource(R.drawable.chatbot_know_black_selector);
                    text.setText(context.getResources().getString(R.string.agree_join));
                }else if(button.getImageResId() == R.drawable.chatbot_call_back_selector){
                    icon.setImageResource(R.drawable.chatbot_callback_black_selector);
                    text.setText(context.getResources().getString(R.string.call_back));
                }
                v1.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Marks the clicked button in the notification's own list, sets event
                        // source 2 and posts the whole notification under
                        // "CHATBOX_BUTTON_ONCLICK"; the statistics events below depend only on the
                        // notification type.
                        ArrayList<Notification.ChatBoxButton> buttons = notification.getButtons();
                        buttons.get(buttonIndex).setOnClickEvent(true);
                        notification.setButtons(buttons);
                        notification.setEventSource(2);
                        RxBus.get().post("CHATBOX_BUTTON_ONCLICK", notification);

                        if( "FRIEND_REQ".equals(notification.getType())
                                || "MEMBER_REQ_FINISHED".equals(notification.getType())
                                ){
                            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",new String[] {"list","ContactDetail" }));
                        }

                        if( "NEMO_REQ_FINISHED".equals(notification.getType())
                                ){
                            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",new String[] {"list","NemoReqDetail" }));
                        }
                        if( "UNLOCK_MESSAGE".equals(notification.getType())
                                ){
                            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",new String[] {"list","ChildProtectedUnLock " }));
                        }
                        if( "ACTIVITY_MESSAGE".equals(notification.getType())
                                ){
                            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",new String[] {"list","SystemNoticeDetail " }));
                        }
                        if( "MISS_CALL_MESSAGE".equals(notification.getType())
                                ){
                            RxBus.get().post(new StatEvent("chatbot_business_button_clicked",new String[] {"list","MissCall  " }));
                        }
                    }
                });
                holder.buttonContainer.addView(v1);
                clickIndex++;
            }
        }

        AdapterLogger.LOGGER.info("getTimeDescription(model.getTimestamp())==" + formatTime(notification.getTimestamp()));
        // The timestamp is read as epoch milliseconds; see formatTime for the label rules.
        holder.timeText.setText(formatTime(notification.getTimestamp()));

        // The bottom row, which shows list index 0, gets the full-colour icon and all other rows
        // the grey one; when no profile is set the icon is left unchanged.
        if ((notifications.size() - 1) == position) {
            ImageView icon = (ImageView) v.findViewById(R.id.main_chatbox_icon);
            if( userProfile !=null) {
                if (!userProfile.isAvatarIsFace()) {
                    icon.setImageResource(R.drawable.icon_chatbot_empty);
                } else {
                    icon.setImageResource(R.drawable.icon_chatbot_ball);
                }
            }
            // Posts the bottom row's view itself, so a receiver can work with that exact on-screen
            // view.
            if (noticeUpdate) {
                RxBus.get().post("CHATBOX_NOTICE_ITEM_UPDATE", v);
            }

        } else {
            ImageView icon = (ImageView) v.findViewById(R.id.main_chatbox_icon);

            if( userProfile !=null) {
                if (!userProfile.isAvatarIsFace()) {
                    icon.setImageResource(R.drawable.icon_chatbot_empty_grey);
                } else {
                    icon.setImageResource(R.drawable.icon_chatbot_ball_grey);
                }
            }
        }

        return v;

    }

    /**
     * Inflates the chat_box_type_nemo_pic layout into the slot and loads the url into its
     * img_nemo_pic view, passing 0 as the resource where other calls pass a placeholder drawable.
     */
    private void addNemoPic(String url, SquareView photoView){
        View takeView = LayoutInflater.from(context).inflate(R.layout.chat_box_type_nemo_pic, null);
        ImageView nemoImg = (ImageView) takeView.findViewById(R.id.img_nemo_pic);
        photoView.addView(takeView);
        imageLoader.loadImage(url, nemoImg,0);
    }

    /**
     * Draws a center-cropped round avatar that fills the slot, loaded with resource 0 instead of
     * the defalut_head placeholder used in the request branch.
     */
    private void addUserAvatar(String url, SquareView photoView){
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.addView(imageView);
        imageLoader.loadImage(url, imageView, 0);
    }

    /**
     * Holds the views found once per inflated row; the instance is stored as the row's tag and
     * read back when the list view supplies a recycled row.
     */
    private static final class ViewHolder {
        LinearLayout notificationLayout;
        TextView timeText;
        ImageView chatboxIcon;
        TextView messageText;
        LinearLayout buttonContainer;
        LinearLayout lockLayout;
        LinearLayout knowLayout;
        LinearLayout detailLayout;
        ImageView detailIcon;
        TextView chatboxText;
        LinearLayout headerLayout;
        LinearLayout photoLayout;
        ImageView activityPhoto;
        LinearLayout jdLayout;
        ImageView photoLine;

        ImageView bookImage;
        TextView bookName;
        TextView bookNum;
        TextView bookMoney;
        TextView bookSendType;
        View messageLine;
        LinearLayout bookDetail;
        RelativeLayout messageShow;
        TextView moreText;
        View arrowView;
    }

    /**
     * Set in the constructor and used by getView, addNemoPic and addUserAvatar; being public, it
     * can be replaced from outside before rows are bound.
     */
    public ImageLoader imageLoader;

    /**
     * Declares a single callback that receives the clicked View.
     */
    public interface ItemClickListener {

        void onItemClick(View view);

    }

    /**
     * Builds the label in the default time zone: a same-day timestamp gets the today prefix, one
     * or two days earlier the yesterday or day-before prefix, a same-week day its weekday name,
     * and anything else a month-day date, with the year added when it differs.
     */
    public String formatTime(long time) {
        description = "";

        Calendar calendar = Calendar.getInstance();
        int nowWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);

        Calendar dataCalendar = Calendar.getInstance();
        dataCalendar.setTimeInMillis(time);
        int week = dataCalendar.get(Calendar.WEEK_OF_YEAR);
        int year = dataCalendar.get(Calendar.YEAR);
        int month = dataCalendar.get(Calendar.MONTH);
        int day = dataCalendar.get(Calendar.DAY_OF_YEAR);
        int am_pm = dataCalendar.get(Calendar.AM_PM);
        int hour = dataCalendar.get(Calendar.HOUR);
        int minute = dataCalendar.get(Calendar.MINUTE);
        int dayOfWeek = dataCalendar.get(Calendar.DAY_OF_WEEK);

        String showTime;
        // Calendar.HOUR runs 0 to 11, so afternoon hours are shifted to a 24-hour value: 5 PM
        // gives 17, and noon (hour 0 with PM) becomes 12 and is not shifted. Morning keeps 0 to
        // 11, so 00:05 shows as " 0:05". Minutes below 10 get a leading zero.
        if (am_pm == Calendar.AM) {
            showTime = " " + hour + ":" + (minute < 10 ? "0" : "") + minute;
        } else {
            if (hour == 0) {
                hour = 12;
            }
            if (hour != 12) {
                hour += 12;
            }
            showTime = " " + hour + ":" + (minute < 10 ? "0" : "") + minute;
        }

        if (nowYear == year) {
            // Relative labels are only tried when year and month both match; March 1 against
            // February 28 falls through to the month-day format even though it was the day before.
            if (month == nowMonth) {
                if (day == nowDay) {
                    description = "今天" + showTime;
                } else if (nowDay > day) {
                    // Uses day-of-year, so with today at day 100, day 99 gives diff 1 and day 98
                    // gives diff 2.
                    int diff = nowDay - day;
                    if (diff == 1) {
                        description = "昨天" + showTime;
                    } else if (diff == 2) {
                        description = "前天" + showTime;
                    } else {
                        // Only days earlier in the same calendar week get a weekday name; an older
                        // day in the same month leaves the label empty and falls through to the
                        // month-day format.
                        if (nowWeek == week) {
                            String dayOfWeekStr = "";
                            // Calendar.DAY_OF_WEEK numbers days from 1 (Sunday) to 7 (Saturday),
                            // matching the cases below.
                            switch (dayOfWeek) {
                                case 1:
                                    dayOfWeekStr = context.getString(R.string.sunday);
                                    break;
                                case 2:
                                    dayOfWeekStr = context.getString(R.string.monday);
                                    break;
                                case 3:
                                    dayOfWeekStr = context.getString(R.string.tuesday);
                                    break;
                                case 4:
                                    dayOfWeekStr = context.getString(R.string.wednesday);
                                    break;
                                case 5:
                                    dayOfWeekStr = context.getString(R.string.thursday);
                                    break;
                                case 6:
                                    dayOfWeekStr = context.getString(R.string.friday);
                                    break;
                                case 7:
                                    dayOfWeekStr = context.getString(R.string.staurday);
                                    break;
                            }
                            description = dayOfWeekStr + showTime;
                        }
                    }
                }
            }
        }

        // Any case not handled above reaches here with an empty label and gets the month-day date,
        // plus the year when it differs from the current year, with the clock text appended.
        if (TextUtils.isEmpty(description)) {
            int dayOfMonth = dataCalendar.get(Calendar.DAY_OF_MONTH);
            int monthOfCalendar = month + 1;
            if (year == nowYear) {
                description = monthOfCalendar + context.getString(R.string.month) + dayOfMonth +
                        context.getString(R.string.day) + " " + showTime;
            }else{
                description = year + context.getString(R.string.year) + monthOfCalendar +
                        context.getString(R.string.month) + dayOfMonth +
                        context.getString(R.string.day) + " " + showTime;
            }
        }

        return description;
    }

    public boolean getNoticeUpdate() {
        return noticeUpdate;
    }

    /**
     * Read by getView only when binding the bottom row, so a change shows up at the next refresh
     * of that row.
     */
    public void setNoticeUpdate(boolean noticeUpdate) {
        this.noticeUpdate = noticeUpdate;
    }

    /**
     * Takes effect on the next getView call; until it is called, rows keep the icon their layout
     * or an earlier binding set.
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
