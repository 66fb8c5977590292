/*
 * Backs a chat list view with an in-memory list of messages, turning each message into a row whose
 * layout depends on its type and on whether the local user wrote it. Callers add, insert, remove
 * or update messages, then refresh the list. getView then looks up the view type, inflates and
 * caches child views in a MessageViewHolder on first use, and rebinds text, images, voice bubbles,
 * send state, head images and time labels on every call. Images go through a small bitmap cache
 * keyed by path hash, falling back to an async loader. Clicks are reported back through
 * MessageAdapterListener.
 */
package com.valvirex.vulture.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.android.rest.model.MessageItem;
import com.valvirex.android.utils.DisplayHelper;
import com.valvirex.android.view.RoundedImageView;
import com.valvirex.vulture.R;
import com.valvirex.vulture.activity.business.message.model.AudioMessage;
import com.valvirex.vulture.activity.business.message.model.BaseMessage;
import com.valvirex.vulture.activity.business.message.model.ImageMessage;
import com.valvirex.vulture.activity.business.message.model.TextMessage;
import com.valvirex.vulture.utils.Md5Utils;

import android.utils.api.ImageLoader;
import android.utils.api.ImageLoaderListeners;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Logger;

/** 显示消息列表adapter */
public class ChatMessageAdapter extends BaseAdapter {
    /**
     * 发送文本
     */
    public static final int TYPE_SEND_TEXT = 1;
    /**
     * 接收文本
     */
    public static final int TYPE_RECEIVE_TEXT = 2;

    /**
     * 发送图片
     */
    public static final int TYPE_SEND_IMAGE = 3;
    /**
     * 接收图片
     */
    public static final int TYPE_RECEIVE_IMAGE = 4;

    /**
     * 发送语音
     */
    public static final int TYPE_SEND_VOICE = 5;
    /**
     * 接收语音
     */
    public static final int TYPE_RECEIVE_VOICE = 6;

    /**
     * 接收视频
     */
    public static final int TYPE_RECEIVE_VIDEO = 7;
    /**
     * 接收视频
     */
    public static final int TYPE_RECEIVE_VIDEO_2 = 8;

    /**
     * Shared by every adapter instance; used for the voice click and image path trace messages.
     */
    static Logger LOGGER = Logger.getLogger(ChatMessageAdapter.class.getSimpleName());
    /**
     * Activity
     */
    private Activity activity;

    /**
     * 消息列表
     */
    private List<BaseMessage> messages;
    /**
     * 画图工具类
     */
    private DisplayHelper localImageLoader;
    /**
     * 异步加载图片工具类
     */
    private ImageLoader imageLoader;

    /**
     * 自己头像
     */
    public String authorHeadUrl = "";
    /**
     * NEMO头像
     */
    public String nemoHeadUrl = "";
    /**
     * NEMO头像显示模式 (1:显示圆形头像, 其它:显示NEMO头像背景)
     */
    public int headMode = 1;
    /**
     * 列表监听
     */
    private MessageAdapterListener listener;

    /**
     * Screen density from the constructor, used to turn dp values such as 65 and 8 into pixels.
     */
    private float density;
    /**
     * Widest a voice bubble may grow: screen width minus 120 dp, so with density 2 on a 1080 px
     * screen this is 1080 - 240 = 840 px.
     */
    private int maxBubbleWidth;
    /**
     * With LruCache's default entry size of 1, this holds at most 20 bitmaps and evicts the least
     * recently used one beyond that.
     */
    private final LruCache<String, Bitmap> bitmapCache;

    /**
     * Returns null instead of throwing for an out-of-range position, because it goes through
     * getMessage.
     */
    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    /**
     * Callbacks the adapter fires from row clicks and image loads; every call site checks for a
     * null listener first, so the adapter also works without one.
     */
    public interface MessageAdapterListener {
        void messageAdapterDidClickImageAtIndex(int i, View v);

        void messageAdapterDidResendMessageAtIndex(int i);

        void messageAdapterDidClickAudioMessage(AudioMessage message);

        void messageAdapterDidUpdateMessageLocalPath(BaseMessage message);
    }

    /**
     * Reads the display metrics once here, so density and maxBubbleWidth do not follow later
     * changes to the screen size.
     */
    public ChatMessageAdapter(Activity activity, MessageAdapterListener listener) {
        this.activity = activity;
        this.messages = new ArrayList<BaseMessage>();

        this.listener = listener;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        density = dm.density;
        imageLoader = ImageLoader.getInstance();
        localImageLoader = DisplayHelper.getInstance();
        // The size counts entries, not bytes, as sizeOf is not overridden.
        bitmapCache = new LruCache<String, Bitmap>(20);

        maxBubbleWidth = (int) (dm.widthPixels - 120 * dm.density);

    }

    /**
     * 返回最新消息
     * @return
     */
    public BaseMessage getLastMessage() {
        // Null when the list is empty; the last element is the newest message, since addMessage
        // appends at the end.
        return messages.size() > 0 ? messages.get(messages.size() - 1) : null;
    }

    /**
     * 返回第一个个消息
     * @return
     */
    public BaseMessage getFirstMessage() {
        // Null when the list is empty.
        return messages.size() > 0 ? messages.get(0) : null;
    }

    /**
     * 添加消息
     * @param message
     */
    public void addMessage(BaseMessage message) {
        // Null messages are dropped, so getView never has to handle a null element.
        if (message != null) {
            messages.add(message);
        }
    }


    /**
     * 移除消息
     * @param message
     */
    public void removeMessage(BaseMessage message) {
        if (message != null) {
            // Removes only the first element equal to the argument, and the list stays as it was
            // if none matches.
            messages.remove(message);
        }
    }


    /**
     * 添加聊天消息列表
     * @param chatMessages
     * @param index
     */
    public void addMessages(List<BaseMessage> chatMessages, int index) {
        // The index must lie between 0 and the current size inclusive, or List.addAll throws; 0
        // puts older history in front of what is shown.
        messages.addAll(index, chatMessages);
    }

    /**
     * Scans from the end so the newest message with a matching seq wins; if several share a seq,
     * only that one changes, and nothing changes when none matches.
     */
    public void updateSendState(int seq, long time,int state) {
        // search from the newest message
        for (int i = getCount() - 1; i >= 0; i--) {
            BaseMessage c = (BaseMessage) getMessage(i);
            if (c.seq == seq) {
                c.sendState = state;
                // A non-positive time keeps the message's existing timestamp, so callers can pass
                // 0 to update only the state.
                if(time > 0){
                    c.time = time;
                }
                break;
            }
        }
    }

    /**
     * Matches by msgId from the newest message backwards and copies just the local path; the list
     * is not refreshed here.
     */
    public void updateLocalPath(MessageItem messageItem) {
        // search from the newest message
        for (int i = getCount() - 1; i >= 0; i--) {
            BaseMessage c = (BaseMessage) getMessage(i);
            if (c.msgId == messageItem.msgId) {
                c.localPath = messageItem.localPath;
                break;
            }
        }
    }

    /**
     * 获取消息的类型数量
     */
    @Override
    public int getViewTypeCount() {
        // One more than the largest value getItemViewType returns, 8.
        return this.TYPE_RECEIVE_VIDEO_2 + 1;
    }

    /**
     * 获得消息类型
     */
    @Override
    public int getItemViewType(int position) {
        // Maps a message type t to 2t-1 for the local user's messages and 2t otherwise: an own
        // type 2 message gives 3 (TYPE_SEND_IMAGE), and a type 4 message gives 7 or 8, both of
        // which use the receive-video layout.
        return messages.get(position).isAuthor ? messages.get(position).type * 2 - 1
                : messages.get(position).type * 2;
    }

    /**
     * 列表item不可用
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows are not clickable as list items; clicks are handled only by listeners on child
        // views set in getView.
        return false;
    }

    public int getCount() {
        return messages.size();
    }

    /**
     * 获得消息
     */
    public BaseMessage getMessage(int position) {
        // Bounds-checked lookup that yields null outside 0..size-1, which the update loops rely on
        // since they only pass valid indices.
        BaseMessage chatMessage = null;
        if (position >= 0 && position < messages.size()) {
            chatMessage = (BaseMessage) messages.get(position);
        }
        return chatMessage;
    }

    /**
     * item id
     */
    public long getItemId(int position) {
        // The id is just the position, so ids shift when messages are inserted in front.
        return position;
    }

    /**
     * Android only passes a recycled view of the same view type, so a holder taken from the tag
     * always has the fields that this type's layout filled in; fields for other types stay null.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        MessageViewHolder holder = null;
        final BaseMessage message;

        // get a view
        int itemViewType = getItemViewType(position);
        message = (BaseMessage) messages.get(position);
        // First use of this row: inflate the layout for the type and cache its child views in the
        // holder, so later rebinds skip findViewById.
        if (view == null) {
            holder = new MessageViewHolder();
            switch (itemViewType) {
                case TYPE_SEND_TEXT:
                case TYPE_RECEIVE_TEXT: {

                    // Sent rows have loading and resend views; received rows have the alternative
                    // head views instead, so those holder fields stay null for the other
                    // direction.
                    if (itemViewType == TYPE_SEND_TEXT) {
                        view = LayoutInflater.from(activity).inflate(R.layout.message_send_text, parent,
                                false);
                        holder.loadingView = view.findViewById(R.id.loading);
                        holder.resendView = view.findViewById(R.id.resend);
                    } else {
                        view = LayoutInflater.from(activity).inflate(R.layout.message_receive_text, parent,
                                false);
                        holder.nemoHeadView = (ImageView)view.findViewById(R.id.nemo_head);
                        holder.nemoHeadLayout = (RelativeLayout)view.findViewById(R.id.nemo_head_lin);
                        holder.nemoHeadBgView = (ImageView)view.findViewById(R.id.nemo_head_bg);
                    }

                    holder.timeView = (TextView) view.findViewById(R.id.time_tv);
                    holder.messageView = (TextView) view.findViewById(R.id.message_tv);
                    holder.headImageView = (RoundedImageView) view.findViewById(R.id.head_imageview);

                    // 长按起泡消息无操作
                    holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View arg0) {
                            // Returning true consumes the long press, so the bubble shows no menu
                            // and nothing else reacts to it.
                            return true;
                        }
                    });

                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // Caps the text bubble at screen width minus 114 dp minus its left padding;
                    // with density 2 and 1080 px that is 852 px minus the padding.
                    holder.messageView.setMaxWidth((int) (dm.widthPixels -114 * dm.density - holder.messageView.getPaddingLeft()));

                    view.setTag(holder);
                    break;
                }
                // Sent images keep a separate loadingImageView and loadingMaskView, which the
                // send-state handling below shows and hides.
                case TYPE_SEND_IMAGE: {

                    view = LayoutInflater.from(activity).inflate(R.layout.message_send_image, parent,
                            false);
                    holder.loadingView = view.findViewById(R.id.loading);
                    holder.timeView = (TextView) view.findViewById(R.id.time_tv);
                    holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                    holder.imageMaskView = (ImageView) view.findViewById(R.id.imageview_mask);
                    holder.headImageView = (RoundedImageView) view.findViewById(R.id.head_imageview);
                    holder.resendView = view.findViewById(R.id.resend);

                    holder.loadingMaskView = view.findViewById(R.id.loading_mask);
                    holder.loadingImageView = view.findViewById(R.id.loading_image);

                    view.setTag(holder);

                    break;
                }
                // Received images keep a red dot and the alternative head views, and have no
                // resend view.
                case TYPE_RECEIVE_IMAGE: {

                    view = LayoutInflater.from(activity).inflate(R.layout.message_receive_image, parent,
                            false);

                    holder.timeView = (TextView) view.findViewById(R.id.time_tv);
                    holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                    holder.imageMaskView = (ImageView) view.findViewById(R.id.imageview_mask);
                    holder.headImageView = (RoundedImageView) view.findViewById(R.id.head_imageview);
                    holder.redDotView = view.findViewById(R.id.red_view);
                    holder.nemoHeadView = (ImageView)view.findViewById(R.id.nemo_head);
                    holder.nemoHeadLayout = (RelativeLayout)view.findViewById(R.id.nemo_head_lin);
                    holder.nemoHeadBgView = (ImageView)view.findViewById(R.id.nemo_head_bg);

                    holder.loadingView = view.findViewById(R.id.loading);

                    view.setTag(holder);

                    break;
                }
                // Both voice directions share the bubble, icon and duration views; only the sent
                // side has resend and loading, only the received side has the red dot.
                case TYPE_SEND_VOICE:
                case TYPE_RECEIVE_VOICE: {

                    if (itemViewType == TYPE_SEND_VOICE) {
                        view = LayoutInflater.from(activity).inflate(R.layout.message_send_voice, parent,
                                false);
                        holder.loadingView = view.findViewById(R.id.loading);
                        holder.resendView = view.findViewById(R.id.resend);
                    } else {
                        view = LayoutInflater.from(activity).inflate(R.layout.message_receive_voice, parent,
                                false);
                        holder.redDotView = view.findViewById(R.id.red_view);

                        holder.nemoHeadView = (ImageView)view.findViewById(R.id.nemo_head);
                        holder.nemoHeadLayout = (RelativeLayout)view.findViewById(R.id.nemo_head_lin);
                        holder.nemoHeadBgView = (ImageView)view.findViewById(R.id.nemo_head_bg);
                    }

                    holder.voiceLayout = view.findViewById(R.id.voice_lyt);
                    holder.timeView = (TextView) view.findViewById(R.id.time_tv);
                    holder.voiceIconView = (ImageView) view.findViewById(R.id.voice_imageview);
                    holder.voiceTimeView = (TextView) view.findViewById(R.id.voice_time);

                    holder.headImageView = (RoundedImageView) view.findViewById(R.id.head_imageview);
                    view.setTag(holder);

                    break;
                }
                // Both video view types inflate the same receive layout.
                case TYPE_RECEIVE_VIDEO:
                case TYPE_RECEIVE_VIDEO_2: {


                    view = LayoutInflater.from(activity).inflate(R.layout.message_receive_video, parent,
                            false);

                    holder.timeView = (TextView) view.findViewById(R.id.time_tv);
                    holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                    holder.imageMaskView = (ImageView) view.findViewById(R.id.imageview_mask);
                    holder.headImageView = (RoundedImageView) view.findViewById(R.id.head_imageview);
                    holder.redDotView = view.findViewById(R.id.red_view);
                    holder.nemoHeadView = (ImageView)view.findViewById(R.id.nemo_head);
                    holder.nemoHeadLayout = (RelativeLayout)view.findViewById(R.id.nemo_head_lin);
                    holder.nemoHeadBgView = (ImageView)view.findViewById(R.id.nemo_head_bg);
                    holder.durationView = (TextView) view.findViewById(R.id.duration_textview);
                    holder.sizeView = (TextView)view.findViewById(R.id.size_textview);
                    holder.loadingView = view.findViewById(R.id.loading);

                    view.setTag(holder);
                    break;
                }
            }
        } else {
            // Reused row: its holder was stored as the tag when it was first inflated.
            holder = (MessageViewHolder) view.getTag();
        }

        // Clears any spinner left running by the message this recycled row showed before;
        // showLoading turns them on again where needed.
        hideLoading(holder.loadingImageView);
        hideLoading(holder.loadingView);

        switch (itemViewType) {
            case TYPE_SEND_TEXT:
                holder.messageView.setText(((TextMessage) message).text);
                break;
            case TYPE_RECEIVE_TEXT:
                holder.messageView.setText(((TextMessage) message).text);
                break;
            case TYPE_SEND_IMAGE:
            case TYPE_RECEIVE_IMAGE: {

                // Received images spin loadingView while loading, sent images spin
                // loadingImageView, because sent rows use loadingView for the send state.
                if (itemViewType == TYPE_RECEIVE_IMAGE) {
                    showImage(holder.imageView, holder.loadingView, (ImageMessage) message);
                } else {
                    showImage(holder.imageView, holder.loadingImageView, (ImageMessage) message);
                }

                // Listeners are set again on every bind, replacing the previous ones, so position
                // and message always refer to the current item.
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Marks an unread image as read and refreshes the list before passing
                            // the click on; nothing happens when there is no listener.
                            if(message.isRead == false){
                                message.isRead = true;
                                notifyDataSetChanged();
                            }
                            listener.messageAdapterDidClickImageAtIndex(position, v);
                        }
                    }
                });

                // The pressed-state mask starts hidden each bind so a recycled row never keeps a
                // stale highlight.
                final ImageView imageMaskView = holder.imageMaskView;
                imageMaskView.setVisibility(View.GONE);

                // Shows the mask while the finger is down or moving, at the image's size, and
                // hides it on any other action.
                holder.imageView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || event.getAction() == MotionEvent.ACTION_MOVE) {
                            if (imageMaskView.getVisibility() != View.VISIBLE) {
                                imageMaskView.setVisibility(View.VISIBLE);
                                imageMaskView.setLayoutParams(v.getLayoutParams());
                            }
                        } else {
                            imageMaskView.setVisibility(View.GONE);
                        }
                        // Returns false so the touch is not consumed and the click listener above
                        // still fires.
                        return false;
                    }
                });
                break;
            }
            case TYPE_SEND_VOICE:
            case TYPE_RECEIVE_VOICE: {

                final AudioMessage message1 = (AudioMessage) message;

                // toggle playing state on click
                holder.voiceLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LOGGER.info("aduio listening = " + message1.isListening);
                        // Flips the playing flag first, then tells the listener and redraws, so
                        // the rebind below starts or leaves out the animation based on the new
                        // value.
                        message1.isListening = !message1.isListening;
                        if (listener != null) {
                            listener.messageAdapterDidClickAudioMessage(message1);
                        }
                        notifyDataSetChanged();
                    }
                });

                // update voice view
                int width = (int) (density * 65 + (message1.duration / 60000.0f
                        * (maxBubbleWidth - density * 65)));
                // Bubble width grows linearly from 65 dp with duration out of 60000: with density
                // 2 and maxBubbleWidth 840, a duration of 30000 gives 130 + 0.5 × 710 = 485 px,
                // and 60000 gives 840; longer durations go past the maximum.
                RelativeLayout.LayoutParams vparams = (RelativeLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
                vparams.width = width;
                holder.voiceLayout.setLayoutParams(vparams);

                // Sent voice rows always show the static icon first and swap to the animated one
                // only while playing.
                if (message1.isAuthor) {
                    holder.voiceTimeView.setText(message1.getIntervalString());

                    holder.voiceIconView.setImageResource(R.drawable.message_send_voice_3);
                    if (message1.isListening) {
                        holder.voiceIconView.setImageResource(R.drawable.message_send_voice_animation);
                        final AnimationDrawable drawable = (AnimationDrawable) holder.voiceIconView.getDrawable();
                        // The animation is started from a post, after the view's current message
                        // queue has run, rather than directly during binding.
                        holder.voiceIconView.post(new Runnable() {
                            @Override
                            public void run() {
                                drawable.start();
                            }
                        });
                        // Playing a message marks it read during binding, without another refresh.
                        message1.isRead = true;
                    }
                } else {
                    holder.voiceTimeView.setText(message1.getIntervalString());
                    // For received voice, isAudioRead picks the grey icon and text or the orange
                    // unread style.
                    if (message1.isAudioRead) {
                        holder.voiceIconView.setImageResource(R.drawable.message_voice_3_read);
                        holder.voiceTimeView.setTextColor(activity.getResources().getColor(R.color.normal_gray_color));
                    } else {
                        holder.voiceIconView.setImageResource(R.drawable.message_voice_3_unread);
                        holder.voiceTimeView.setTextColor(activity.getResources().getColor(R.color.text_normal_orange_selector));
                    }

                    if (message1.isListening) {
                        // The animation follows isRead, not isAudioRead, and isRead is set to true
                        // just after, so later binds while it is still playing use the read
                        // animation.
                        holder.voiceIconView.setImageResource(message1.isRead ? R.drawable.message_voice_read_animation : R.drawable.message_voice_unread_animation);
                        final AnimationDrawable drawable = (AnimationDrawable) holder.voiceIconView.getDrawable();
                        holder.voiceIconView.post(new Runnable() {
                            @Override
                            public void run() {
                                drawable.start();
                            }
                        });
                        message1.isRead = true;
                    }
                }

                break;
            }
            case TYPE_RECEIVE_VIDEO:
            case TYPE_RECEIVE_VIDEO_2: {

                // Video rows load their thumbnail through the image path; the cast means a video
                // message must be an ImageMessage.
                showImage(holder.imageView, holder.loadingView, (ImageMessage) message);

                // Unlike image rows, a video click does not change the read flag before calling
                // the listener.
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.messageAdapterDidClickImageAtIndex(position, v);
                        }
                    }
                });

                final ImageView imageMaskView = holder.imageMaskView;
                imageMaskView.setVisibility(View.GONE);

                // Same press-mask handling as image rows, also returning false so the click still
                // fires.
                holder.imageView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || event.getAction() == MotionEvent.ACTION_MOVE) {
                            if (imageMaskView.getVisibility() != View.VISIBLE) {
                                imageMaskView.setVisibility(View.VISIBLE);
                                imageMaskView.setLayoutParams(v.getLayoutParams());
                            }
                        } else {
                            imageMaskView.setVisibility(View.GONE);
                        }
                        return false;
                    }
                });

                // Only set when the holder has a videoLayout.
                if (holder.videoLayout != null) {
                    holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                holder.durationView.setText("02:33");
                holder.sizeView.setText("200M");

                break;
            }


        }

        // Send state applies only to the local user's messages; values other than 0, 1 and 2 leave
        // the views as the earlier hideLoading calls left them.
        if (message.isAuthor) {

            // Checks run on the holder fields that may be null, because text and voice rows have
            // no loadingMaskView or loadingImageView.
            switch (message.sendState) {
                case 1: {
                    // sending
                    hideLoading(holder.loadingImageView);
                    if (holder.loadingMaskView != null) {
                        holder.loadingMaskView.setVisibility(View.VISIBLE);
                    }
                    if (holder.resendView != null) {
                        holder.resendView.setVisibility(View.INVISIBLE);
                    }
                    showLoading(holder.loadingView);
                    break;
                }
                case 2: {
                    // send failed
                    hideLoading(holder.loadingView);
                    if (holder.resendView != null) {
                        holder.resendView.setVisibility(View.VISIBLE);
                    }
                    if (holder.loadingMaskView != null) {
                        holder.loadingMaskView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case 0: {
                    // sent
                    hideLoading(holder.loadingView);
                    if (holder.resendView != null) {
                        holder.resendView.setVisibility(View.INVISIBLE);
                    }
                    if (holder.loadingMaskView != null) {
                        holder.loadingMaskView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
            // The resend listener is attached in every state, but the button can only be tapped
            // while visible, which is state 2.
            if (holder.resendView != null) {
                holder.resendView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.messageAdapterDidResendMessageAtIndex(position);
                        }
                    }
                });
            }

        } else {
            // Only received voice rows toggle the red dot here, from isAudioRead; received image
            // and video rows never change theirs in this method.
            if(itemViewType == TYPE_RECEIVE_VOICE){
                holder.redDotView.setVisibility(message.isAudioRead ? View.INVISIBLE : View.VISIBLE);
            }
        }

        // load head image
        if (message.isAuthor) {
            // The local user's messages always load authorHeadUrl into the rounded head view.
            imageLoader.display(authorHeadUrl, holder.headImageView, 0);
        } else {
            // With headMode 1 the rounded head is shown and the alternative layout hidden; any
            // other value does the reverse.
            if(headMode == 1) {
                holder.nemoHeadLayout.setVisibility(View.INVISIBLE);
                holder.headImageView.setVisibility(View.VISIBLE);
                imageLoader.display(nemoHeadUrl, holder.headImageView, 0);
            }else{
                holder.nemoHeadLayout.setVisibility(View.VISIBLE);
                holder.headImageView.setVisibility(View.INVISIBLE);
                // With no URL, the default background is shown and the head image cleared with
                // resource 0; otherwise the URL is loaded and a picture-frame background used.
                if(TextUtils.isEmpty(nemoHeadUrl)){
                    holder.nemoHeadBgView.setImageResource(R.drawable.icon_nemo_default_header);
                    holder.nemoHeadView.setImageResource(0);
                }else{
                    imageLoader.display(nemoHeadUrl, holder.nemoHeadView, 0);
                    holder.nemoHeadBgView.setImageResource(R.drawable.icon_nemo_default_header_pic);
                }
            }
        }

        // The time is formatted against the current calendar at bind time, so the same message can
        // read differently on later refreshes.
        if (message.isShowTime) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(message.getTimeDescription(Calendar.getInstance()));

            // With a time label, only the first row gets 8 dp of top padding; other rows get none
            // on top and 8 dp below.
            if (position == 0) {
                view.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            } else {
                view.setPadding(0, 0, 0, (int) (8 * density));
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
            // Rows without a time label get 8 dp above and below.
            view.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        }

        return view;
    }

    /**
     * 显示loading
     */
    private void showLoading(View loadingView) {
        // A null view is ignored, since several layouts have no loading view of a given kind.
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.VISIBLE);
            // One full turn around the view's centre every 1000 ms with linear speed; a repeat
            // count of -1 makes it repeat forever until hideLoading clears it.
            RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(-1);
            animation.setFillAfter(false);
            animation.setStartOffset(0);
            animation.setInterpolator(new LinearInterpolator());
            loadingView.setAnimation(animation);
            animation.startNow();
        }
    }

    /**
     * 隐藏loadingview
     * @param loadingView
     */
    private void hideLoading(View loadingView) {
        // Uses INVISIBLE rather than GONE, so the spinner keeps its space and the row layout does
        // not shift.
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the child views found when a row is inflated; each row type fills only the fields its
     * layout has, and the rest stay null.
     */
    public class MessageViewHolder {

        private TextView timeView;
        private TextView messageView;
        private RoundedImageView headImageView;
        private ImageView nemoHeadView;
        private RelativeLayout nemoHeadLayout;
        private ImageView nemoHeadBgView;
        private ImageView imageView;
        private ImageView imageMaskView;
        private ImageView voiceIconView;
        private TextView voiceTimeView;
        private View resendView;
        private View redDotView;
        private View loadingView;
        private View loadingImageView;
        private View loadingMaskView;
        private View voiceLayout;
        private View videoLayout;
        private TextView sizeView;
        private TextView durationView;
    }

    /**
     * Keys the cache by the MD5 of the image path, so messages with the same path share one cached
     * bitmap.
     */
    private String getImageCacheKey(ImageMessage message) {
        return Md5Utils.MD5(message.getPath());

    }

    /**
     * Tags the image view with the message id before any work, so a later async result can tell
     * whether this view still shows the same message.
     */
    private void showImage(ImageView imageView, View loadingView, ImageMessage message) {

        LOGGER.info("show Image path = " + message.getPath());
        String cacheKey = getImageCacheKey(message);
        final Bitmap bitmap = bitmapCache.get(cacheKey);

        imageView.setTag(Integer.valueOf(message.msgId));
        showLoading(loadingView);
        // On a cache hit the bitmap is set at once and the spinner hidden; on a miss loadImage
        // fetches it and hides the spinner when done.
        if (bitmap != null) {

            if ((Integer) imageView.getTag() == message.msgId) {
                imageView.setImageBitmap(bitmap);
                hideLoading(loadingView);
            }

        } else {

            loadImage(imageView, loadingView, message);
        }
    }

    /**
     * Resets the image to the placeholder first, so a recycled view does not show the previous
     * message's bitmap while loading.
     */
    private void loadImage(final ImageView imageView, final View loadingView,
                           final ImageMessage message) {
        final String cacheKey = getImageCacheKey(message);
        imageView.setTag(Integer.valueOf(message.msgId));
        final long startTime = System.currentTimeMillis();
        imageView.setImageResource(R.drawable.default_im_image);
        // Local images are decoded into a throwaway ImageView, and the bitmap is applied by hand
        // in the callback after the tag check.
        if(message.isLocalImage()){
            localImageLoader.display(message.getPath(), new ImageView(activity),R.drawable.default_im_image,new ImageLoaderListeners.LoadListener(){

                @Override
                public boolean handleDownloaded(String s, String s1) {
                    return false;
                }

                public void handleFailed(String s, ImageView view) {

                }

                public void handleLoaded(final String s, ImageView view, final Bitmap bitmap) {

                    // A null bitmap clears localPath; the spinner stays on and the placeholder
                    // remains.
                    if(bitmap == null){
                        message.localPath = "";
                    }else{
                        // Cache and view updates are posted to the UI thread, as the loader
                        // callback may arrive on another thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bitmapCache.put(cacheKey, bitmap);
                                // The bitmap is always cached but only shown if the view was not
                                // rebound to another message meanwhile; the elapsed time since
                                // loadImage started is then logged.
                                if ((Integer) imageView.getTag() == message.msgId) {
                                    imageView.setImageBitmap(bitmap);
                                    hideLoading(loadingView);

                                }
                                Log.i("msgimage","load image cost time =" + (System.currentTimeMillis()-startTime));
                            }
                        });

                    }
                }
                @Override
                public void onLoadFailed(String url, View view) {
                    handleFailed(url,(ImageView)view);
                }

                @Override
                public void onLoaded(String url, View view, Bitmap loadedImage) {
                    handleLoaded(url, (ImageView) view, loadedImage);
                }
            });

        }else {
            // Remote images load straight into the real image view, with the same placeholder.
            imageLoader.display(message.getPath(), imageView, R.drawable.default_im_image, new ImageLoaderListeners.LoadListener() {

                public void handleLoaded(final String s, ImageView view, final Bitmap loadedImage) {
                    if (loadedImage == null) {
                        // 图片下载失败
                        message.localPath = "";
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                bitmapCache.put(cacheKey, loadedImage);
                                // Only when the view still shows this message does it show the
                                // bitmap, record where the loader stored the file, and tell the
                                // listener about the new local path.
                                if ((Integer) imageView.getTag() == message.msgId) {
                                    imageView.setImageBitmap(loadedImage);
                                    hideLoading(loadingView);
                                    message.localPath = imageLoader.getLocalPath(s);
                                    if (listener != null) {
                                        listener.messageAdapterDidUpdateMessageLocalPath(message);
                                    }
                                }
                            }
                        });

                    }
                }

                @Override
                public boolean handleDownloaded(String arg0, String arg1) {

                    Log.i("msgimage", " s = " + arg0 + " s1 = " + arg1);
                    // Returns false from handleDownloaded; the two strings are only logged.
                    return false;
                }

                public void handleFailed(String arg0, ImageView arg1) {

                }

                @Override
                public void onLoadFailed(String url, View view) {
                    handleFailed(url, (ImageView) view);
                }

                @Override
                public void onLoaded(String url, View view, Bitmap loadedImage) {
                    handleLoaded(url, (ImageView) view, loadedImage);
                }
            });
        }
    }

}
