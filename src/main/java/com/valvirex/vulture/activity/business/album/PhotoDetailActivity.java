/*
 * Shows a full-screen, swipeable pager of album photos, uploaded photos and recordings, and lets
 * the user share, save or delete the one on screen. onCreate copies the item list, start item,
 * thumbnail-rect source and device id out of the static weak references and builds the pager.
 * onServiceBound then loads the profile and device, fills the adapter and grows the start
 * thumbnail from its grid position to full screen. Delete results come back through onMessage or
 * RxBus events and go through deleteOneItem, which pages away first when the item is on screen.
 * Leaving plays the reverse flight back to the thumbnail's rect before finish.
 */
package com.valvirex.vulture.activity.business.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.media.MediaPlayer;

import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.RestMessage;
import com.valvirex.libra.web.api.rest.data.StatEvent;
import com.valvirex.libra.web.api.rest.data.StatIncrease;
import com.valvirex.libra.web.api.rest.data.UserDevice;
import com.valvirex.libra.web.api.rest.data.UserProfile;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.valvirex.android.share.AlertDialogBuilder;
import com.valvirex.shared.Msg;
import com.valvirex.vulture.wxapi.WeChatCallbacks;
import com.valvirex.vulture.wxapi.WxConstants;
import com.valvirex.vulture.wxapi.WxImageUtil;
import com.valvirex.android.utils.AppUtil;
import vulture.util.AlertUtil;
import com.valvirex.vulture.R;
import vulture.activity.base.BaseActivity;
import vulture.util.dialog.ShareSelectDialog.ShareType;
import com.valvirex.vulture.activity.common.SafeViewPager;
import com.valvirex.vulture.activity.common.ThumbnailAnimator;
import com.valvirex.vulture.adapter.image.ImageViewHolder;
import vulture.api.types.Uris;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import vulture.api.CallService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import app.http.UrlBuilder;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener,
        PhotoViewAttacher.OnViewTapListener {

    private static final Logger LOGGER = Logger.getLogger("PhotoDetailActivity");

    /**
     * Length in milliseconds of the entry zoom and the background fade-in; the exit flight and
     * fade use their own 300 ms.
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * Read only in onCreate, which copies each one into an instance field. A missing or empty list
     * makes onCreate finish at once. A cleared item falls back to the first item, a cleared
     * animator leaves no thumbnail rect, and a cleared id leaves 0.
     */
    public static WeakReference<List<? extends IAlbumImageItem>> S_TmpPhotoItemList;
    public static WeakReference<IAlbumImageItem> S_CurrentPhotoItem;
    public static WeakReference<ThumbnailAnimator> S_ImageItemCallback;
    public static WeakReference<Long> S_NemoId;

    private AlbumDetailPageAdapter mPhotoPageAdapter;

    /**
     * The activity's own copy of the items, in pager order. deleteOneItem removes from it and
     * hands it back to the adapter, so an index here is a pager position.
     */
    private List<IAlbumImageItem> mImageItems = new ArrayList<>();
    /**
     * The item whose page is shown, and the target of every menu action. onPageSelected keeps it
     * in step and dismiss re-reads it from the pager.
     */
    private IAlbumImageItem mCurrentPhotoItem;
    /**
     * Gives the on-screen rect of an item's thumbnail, where the entry flight starts and the exit
     * flight ends. When it is null, getItemRect starts from an empty rect.
     */
    private ThumbnailAnimator mImageItemCallback;
    /**
     * Device id used for the title bar, the device lookup, the delete and public-id calls and the
     * statistics. It is 0 when none was handed over.
     */
    private long mNemoId;

    private FrameLayout mContentView;
    private PhotoDetailTitleBar mTitleBarFragment;
    private View mBackgroundView;
    private SafeViewPager mPhotoViewPage;
    private ImageView mTmpImage;
    private AlbumContextMenu mContextMenu;
    /**
     * Filled in onServiceBound. onClickMoreButton compares these ids to decide whether Delete is
     * offered.
     */
    private UserProfile mMyProfile;
    private UserDevice mNemoDevice;
    /**
     * Share target waiting for a recording's public id. delayShareVod sets it and
     * rxOnGenVodPublicID reads it when the id arrives.
     */
    private ShareType mVodShareType;

    /**
     * Flipped by each tap on a page and passed to the title bar.
     */
    private boolean mStatusFullScreen = false;

    /**
     * The player of the recordings' pages.
     */
    private final MediaPlayer glbMediaPlayer = new MediaPlayer();

    /**
     * The first onPageSelected call is left out of the slide statistic; every later one is
     * counted.
     */
    private boolean mFirstDetailView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxBus.get().register(this);

        // Both flags are set here. dismissAnimation clears FLAG_FULLSCREEN again before the exit
        // flight.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // With a transparent window, only mBackgroundView covers what lies behind. showAnimation
        // fades it in and dismissAnimation fades it out.
        getWindow().setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));

        // With no items there is nothing to page, so the activity closes before any view is built.
        if (S_TmpPhotoItemList == null || S_TmpPhotoItemList.get() == null || S_TmpPhotoItemList.get().size() == 0) {
            LOGGER.severe("Failed: ImageItem is null");
            finish();
        } else {
            mImageItems.addAll(S_TmpPhotoItemList.get());

            if (S_CurrentPhotoItem != null && S_CurrentPhotoItem.get() != null) {
                mCurrentPhotoItem = S_CurrentPhotoItem.get();
            }
            // A start item that is missing or not in the list falls back to the first item, so
            // later indexOf calls for it find a position.
            if (mCurrentPhotoItem == null || mImageItems.indexOf(mCurrentPhotoItem) < 0) {
                mCurrentPhotoItem = mImageItems.get(0);
            }
            if (S_ImageItemCallback != null && S_ImageItemCallback.get() != null) {
                mImageItemCallback = S_ImageItemCallback.get();
            }
            if (S_NemoId != null && S_NemoId.get() != null) {
                mNemoId = S_NemoId.get();
            }

            // Inflated without a parent so the root FrameLayout can be kept. The context menu is
            // attached to it, and finish and the exit flight hide it.
            mContentView = (FrameLayout) LayoutInflater.from(this).inflate(
                    R.layout.album_photo_detail, null, false);
            setContentView(mContentView);

            mTitleBarFragment = (PhotoDetailTitleBar) getFragmentManager().findFragmentById(
                    R.id.album_detail_titlebar);
            mTitleBarFragment.setNemoID(mNemoId);
            // The title bar's menu button opens the share/save/delete menu, and its back button
            // plays the same exit flight as the Back key.
            mTitleBarFragment.setCallback(new PhotoDetailTitleBar.Callback() {
                @Override
                public void onClickMenuButton() {
                    onClickMoreButton();
                }

                @Override
                public void onClickBackButton() {
                    dismiss();
                }
            });

            mTmpImage = (ImageView) findViewById(R.id.album_detail_tmp_imageview);
            // White fill behind the temporary image that carries the thumbnail during the entry
            // and exit flights.
            mTmpImage.setBackgroundColor(Color.WHITE);

            mBackgroundView = findViewById(R.id.background);

            mPhotoViewPage = (SafeViewPager) findViewById(R.id.album_photo_page);

            // Keeps mCurrentPhotoItem and the title bar in step with the shown page. It posts a
            // browse statistic for type 2 and type 3 items, and for type 3 adds the recording's
            // kind from getVodType.
            mPhotoViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    LOGGER.info("onPageSelected " + position);
                    // Positions outside the current list are ignored.
                    if (position >= 0 && position < mImageItems.size()) {
                        mCurrentPhotoItem = mImageItems.get(position);
                        refreshDetailInfo();
                        if (mCurrentPhotoItem.getType() == 2) {
                            RxBus.get().post(new StatIncrease("album_browse_photo"));
                        } else if (mCurrentPhotoItem.getType() == 3) {
                            RxBus.get().post(new StatEvent("album_browse_video", getVodType(mCurrentPhotoItem)));
                        }

                        if (mFirstDetailView) {
                            mFirstDetailView = !mFirstDetailView;
                        } else {
                            RxBus.get().post(new StatIncrease("album_slide_view_video_or_photo"));
                        }
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Every page shares the activity's single MediaPlayer through the adapter.
            mPhotoPageAdapter = new AlbumDetailPageAdapter(this, glbMediaPlayer);
            // Taps on a page come back to onViewTap, which toggles full screen.
            mPhotoPageAdapter.setViewTagListener(this);
            mPhotoViewPage.setAdapter(mPhotoPageAdapter);

            // The adapter is given the items only in onServiceBound.
            mPhotoPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // The shared player is released once, after RxBus stops delivering events to this
        // activity.
        glbMediaPlayer.release();
    }

    /*override on service ready*/
    @Override
    protected void onServiceBound(CallService service) {
        super.onServiceBound(service);

        // A RemoteException is only printed and leaves mMyProfile and mNemoDevice as they were,
        // null on the first bind.
        try {
            mMyProfile = service.getCurrentProfile();
            mNemoDevice = service.getUserDevice(mNemoId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Items reach the adapter only now. The pager is then moved to the start item's index,
        // which is never -1 because onCreate ensured the item is in the list.
        mPhotoPageAdapter.setImageItems(mImageItems);
        if (mCurrentPhotoItem != null) {
            mPhotoViewPage.setCurrentItem(mImageItems.indexOf(mCurrentPhotoItem));
        }
        mPhotoPageAdapter.notifyDataSetChanged();

        // The pager and title bar stay hidden while the temporary image flies from the thumbnail.
        // showAnimation's end listener shows them again, and a failed thumbnail load shows them at
        // once with no animation.
        mTmpImage.setVisibility(View.VISIBLE);
        mPhotoViewPage.setVisibility(View.GONE);
        mTitleBarFragment.setVisibility(View.GONE);
        mCurrentPhotoItem.loadThumbnail(mTmpImage, new ImageViewHolder.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, ImageViewHolder imageViewHolder) {
                mTmpImage.setImageBitmap(bitmap);
                showAnimation(bitmap);
            }

            @Override
            public void onLoadFailed(ImageViewHolder imageViewHolder) {
                mTmpImage.setVisibility(View.GONE);
                mPhotoViewPage.setVisibility(View.VISIBLE);
                mTitleBarFragment.setVisibility(View.VISIBLE);
            }
        });
        refreshDetailInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open context menu. Otherwise it plays the exit flight instead of
        // the default finish. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mContextMenu != null && mContextMenu.isVisibility()) {
                mContextMenu.hideFloatMenu();
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewTap(View view, float v, float v2) {
        LOGGER.info("onViewTap ");
        // Each tap flips the full-screen state, so two taps bring the title bar back as it was.
        mStatusFullScreen = !mStatusFullScreen;
        changeFullScreen(mStatusFullScreen);
    }

    /**
     * The service's answers to a delete: the deleted album (4202, by its record id) or recording
     * (4045, by its id) leaves the pager as its event would; a failed delete is told the same way.
     */
    @Override
    protected void onMessage(Message msg) {
        // Only the two delete results are handled here; any other message is ignored.
        if (msg.what != Msg.Business.BS_DELETE_ALBUM_FROM_NEMO && msg.what != Msg.Business.BS_DELETE_RECORD_FILE_RESULT) {
            return;
        }
        // A status other than 200, or a success without an id, is reported through the same toast
        // logic as a failed-delete event.
        if (msg.arg1 != 200 || msg.obj == null) {
            rxOnVodDeletedFailed(msg);
            return;
        }
        // Iterates over a copy because the handlers can remove from mImageItems through
        // deleteOneItem while the loop runs.
        for (IAlbumImageItem item : new ArrayList<>(mImageItems)) {
            if (msg.what == Msg.Business.BS_DELETE_ALBUM_FROM_NEMO && item instanceof AlbumLoaderTask.AlbumImageItem
                    && msg.obj.equals(((AlbumLoaderTask.AlbumImageItem) item).getAlbumItem().getAlbum().getRecordid())) {
                rxOnAlbumItemDeleted(((AlbumLoaderTask.AlbumImageItem) item).getAlbumItem());
            } else if (msg.what == Msg.Business.BS_DELETE_RECORD_FILE_RESULT && item instanceof AlbumLoaderTask.VodImageItem
                    && msg.obj.equals(((AlbumLoaderTask.VodImageItem) item).getVodFile().getId())) {
                rxOnVodDeleted(((AlbumLoaderTask.VodImageItem) item).getVodFile());
            }
        }
    }

    /* rx */
    @Subscribe(tags = {
            @Tag("delete_album_item")
    }, thread = EventThread.MAIN_THREAD)
    public void rxOnAlbumItemDeleted(AlbumItem albumItem) {
        // Finds the first album item with the same id and removes it through deleteOneItem. Items
        // of other types are skipped, and with no match the list stays as it is.
        for (ImageViewHolder viewHolder : mImageItems) {
            if (viewHolder instanceof AlbumLoaderTask.AlbumImageItem) {
                if (((AlbumLoaderTask.AlbumImageItem) viewHolder).getAlbumItem().getId() ==
                        albumItem.getId()) {
                    deleteOneItem(mImageItems.indexOf(viewHolder));
                    // Stopping here matters: deleteOneItem can remove from mImageItems, and
                    // continuing the for-each over a changed list would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    @Subscribe(tags = {
            @Tag("BS_REMOVE_FAVORITE_VOD")
    }, thread = EventThread.MAIN_THREAD)
    public void rxOnVodDeleted(VodFile vodFile) {
        // Same search as for album items, but it matches recordings by their VodFile id.
        LOGGER.info("RxOnVodDeleted " + vodFile.getId());
        for (ImageViewHolder viewHolder : mImageItems) {
            if (viewHolder instanceof AlbumLoaderTask.VodImageItem) {
                if (((AlbumLoaderTask.VodImageItem) viewHolder).getVodFile().getId() == vodFile.getId()) {
                    deleteOneItem(mImageItems.indexOf(viewHolder));
                    // Stops for the same reason as in rxOnAlbumItemDeleted, since the list may
                    // just have shrunk.
                    break;
                }
            }
        }
    }

    @Subscribe(tags = {
            @Tag("BS_REMOVE_FAVORITE_VOD_FAILED"),
            @Tag("delete_album_item_failed")
    }, thread = EventThread.MAIN_THREAD)
    public void rxOnVodDeletedFailed(Message msg) {
        // Picks the toast by the RestMessage error code: 1001 and 3902 get their own messages and
        // any other code gets the generic failure. A payload that is not a RestMessage, such as
        // the null obj forwarded by onMessage, also gets the generic failure.
        LOGGER.info("RxOnVodDeletedFailed " + msg.arg1);
        if (msg.obj instanceof RestMessage) {
            switch (((RestMessage) msg.obj).getErrorCode()) {
                case 1001:
                    AlertUtil.toastText(R.string.prompt_for_change_d_name_failed);
                    break;
                case 3902:
                    AlertUtil.toastText(R.string.no_operation_permission);
                    break;
                default:
                    AlertUtil.toastText(R.string.operation_fail);
                    break;
            }
        } else {
            AlertUtil.toastText(R.string.operation_fail);
        }
    }

    @Subscribe(tags = {
            @Tag("BS_GEN_VOD_PUBLIC_URL")
    })
    public void rxOnGenVodPublicID(final VodFile vodFile) {
        // Acts only when a share is waiting and the shown item is a recording with the same id.
        // The public id is copied onto the shown item's VodFile, so later share clicks find it set
        // and skip the request.
        if (mCurrentPhotoItem.getType() == 3 && mVodShareType != null) {
            VodFile vodFile1 = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
            if (vodFile1.getId() == vodFile.getId()) {
                vodFile1.setPublicID(vodFile.getPublicID());
                // Loads the thumbnail without a target view and sends the share to the platform
                // chosen in delayShareVod. A failed load drops the share without a message.
                mCurrentPhotoItem.loadThumbnail(null, new ImageViewHolder.ImageLoadCallback() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                        if (mVodShareType == ShareType.WEIXIN_FRIEND) {
                            shareVodToWeixin(false, vodFile, bitmap);
                        } else if (mVodShareType == ShareType.WEIXIN_CIRCLE) {
                            shareVodToWeixin(true, vodFile, bitmap);
                        } else if (mVodShareType == ShareType.SINA_WEIBO) {
                            shareVodToWeibo(vodFile, bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(ImageViewHolder holder) {
                    }
                });
            }
        }
    }

    @Subscribe(tags = {
            @Tag("BS_GEN_VOD_PUBLIC_URL")
    })
    public void rxOnGenVodPublicIDFailed(Message msg) {

    }
    /* rx end*/

    // removes the item at removeIndex; if it is the shown one, pages away first and removes it once scrolling stops
    private void deleteOneItem(final int removeIndex) {
        // Removing the only remaining item leaves nothing to show, so the activity closes and an
        // open menu is hidden.
        if (mImageItems.size() == 1) {
            finish();
            if (mContextMenu != null && mContextMenu.isVisibility()) {
                mContextMenu.hideFloatMenu();
            }
        } else {
            int indexOf = mImageItems.indexOf(mCurrentPhotoItem);
            if (indexOf == removeIndex) {
                if (mContextMenu != null && mContextMenu.isVisibility()) {
                    mContextMenu.hideFloatMenu();
                }
                // The page to move to is the previous one when the removed item is last, otherwise
                // the next one. With 5 items, index 4 gives 3 and index 2 gives 3.
                int newPos = indexOf == mImageItems.size() - 1 ? indexOf - 1 : indexOf + 1;
                // This one-shot listener waits for the scroll to go idle (state 0) before
                // removing, so the page is not pulled out mid-scroll. It then unregisters itself
                // and calls deleteOneItem again, which takes the other branch because
                // onPageSelected has since moved mCurrentPhotoItem.
                mPhotoViewPage.addOnPageChangeListener(
                        new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i2) {
                            }

                            @Override
                            public void onPageSelected(int i) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                LOGGER.info("onPageScrollStateChanged " + state);
                                if (state == 0) {
                                    mPhotoViewPage.removeOnPageChangeListener(this);
                                    deleteOneItem(removeIndex);
                                }
                            }
                        });
                mPhotoViewPage.setCurrentItem(newPos, true);
            } else {
                if (indexOf > removeIndex) {
                    indexOf--;
                }
                // After the removal, the pager is re-pointed without animation at the shown item's
                // new index, so the view stays on the same item. With item 3 shown and item 1
                // removed, it stays on that item, now at 2.
                mImageItems.remove(removeIndex);
                mPhotoPageAdapter.setImageItems(mImageItems);
                mPhotoViewPage.setCurrentItem(mImageItems.indexOf(mCurrentPhotoItem), false);
            }
        }
    }

    private void changeFullScreen(boolean fullScreen) {
        // Only the title bar reacts to full screen; the pager is left as it is.
        mTitleBarFragment.changeFullScreen(fullScreen);
    }

    private void showAnimation(Bitmap currentBitmap) {
        // Screen position of the visible decor. Its offset is subtracted from the thumbnail rect
        // to turn it into margins inside this window.
        Rect viewRect = new Rect();
        getWindow().getDecorView().getGlobalVisibleRect(viewRect);
        // The start rect is the thumbnail's place, widened around its center to the bitmap's
        // aspect ratio.
        Rect itemRect = getItemRect(currentBitmap);
        itemRect.offset(-viewRect.left, -viewRect.top);//adapter statusbar position
        // The target rect has the same aspect ratio, fitted and centered in the visible window.
        Rect targetRect = adaptRectToScreen(itemRect);
        // The temporary image is placed exactly over the start rect through its margins and size,
        // because the animations below are relative to that place.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mTmpImage.getLayoutParams();
        layoutParams.leftMargin = itemRect.left;
        layoutParams.topMargin = itemRect.top;
        layoutParams.width = itemRect.width();
        layoutParams.height = itemRect.height();
        mTmpImage.setLayoutParams(layoutParams);
        mTmpImage.setVisibility(View.VISIBLE);
        // ScaleAnimation pivots on the view's top-left corner by default. Moving that corner to
        // the target's corner while scaling by the width ratio therefore lands the image on the
        // target rect. For example, a 200 px start width and a 1080 px target width give mult 5.4.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, targetRect.left - itemRect.left, 0, targetRect.top - itemRect.top);
        translateAnimation.setDuration(ANIMATION_DURATION);
        float mult = (float)targetRect.width() / itemRect.width();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, mult, 1.0f, mult);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        // false lets each child animation keep its own interpolator; both run for the same
        // duration.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        // The real pager and title bar appear only when the flight ends, so the thumbnail and the
        // full page never show together.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPhotoViewPage.setVisibility(View.GONE);
                mTitleBarFragment.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTmpImage.setVisibility(View.GONE);
                mPhotoViewPage.setVisibility(View.VISIBLE);
                mTitleBarFragment.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTmpImage.startAnimation(animationSet);

        // The backdrop fades from 0.6 to full opacity in step with the flight.
        AlphaAnimation alphaAnimationEntry = new AlphaAnimation(0.6f, 1.0f);
        alphaAnimationEntry.setDuration(ANIMATION_DURATION);
        mBackgroundView.startAnimation(alphaAnimationEntry);
    }

    private void dismiss() {
        // Re-reads the shown item from the pager, so the exit flies back to the thumbnail of the
        // page being viewed. Without a thumbnail the activity finishes with no animation.
        mCurrentPhotoItem = mImageItems.get(mPhotoViewPage.getCurrentItem());
        mCurrentPhotoItem.loadThumbnail(mTmpImage, new ImageViewHolder.ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, ImageViewHolder imageViewHolder) {
                mTmpImage.setImageBitmap(bitmap);

                dismissAnimation(bitmap);
            }

            @Override
            public void onLoadFailed(ImageViewHolder imageViewHolder) {
                finish();
            }
        });
    }

    private boolean isRecover = false;

    private void dismissAnimation(final Bitmap thumbnail) {
        // Leaves full screen as the exit starts. The rects below are measured from the window's
        // visible display frame.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Rect viewRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
        // With no current page, or no PhotoView in it, there is nothing to zoom out, so the
        // activity finishes directly.
        View primaryView = mPhotoPageAdapter.getPimaryView();
        if (primaryView == null) {
            finish();
        } else {

            PhotoView photoView = (PhotoView) primaryView.findViewById(R.id.image_view);
            if (photoView == null) {
                finish();
            } else {
                final PhotoView image = photoView;

                IPhotoView photoViewAttacher = image.getIPhotoViewImplementation();
                // First zooms the photo back to its minimum scale with animation. The flight home
                // starts only when the scale listener sees that zoom settle.
                photoViewAttacher.setScale(photoViewAttacher.getMinimumScale(), viewRect.left / 2, 0, true);
                isRecover = false;
                image.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {

                    @Override
                    public void onScaleChange(float scaleFactor, float x, float y) {
                        LOGGER.info("onScaleChange scaleFactor = " + scaleFactor + " x = " + x + " y = " + y);
                        // Only a step factor strictly between 0.99 and 1.001 starts the flight:
                        // 0.995 passes, while 0.98 or 1.01 is ignored. The isRecover flag and
                        // removing the listener make sure the flight is started once.
                        if (isRecover || scaleFactor <= 0.99 || scaleFactor >= 1.001) {
                            return;
                        }
                        isRecover = true;
                        image.setOnScaleChangeListener(null);
                        // Posted to the UI thread so the rects are read and the views changed
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The photo's drawn rect at minimum scale, fitted to the window as
                                // in showAnimation, is where the temporary image starts. The end
                                // rect is the thumbnail's, so this is the entry flight in reverse.
                                RectF drawableRect = image.getDisplayRect();
                                LOGGER.info("rectF = " + drawableRect.toString());
                                Rect imageRect = new Rect();
                                imageRect.top = (int) drawableRect.top;
                                imageRect.left = (int) drawableRect.left;
                                imageRect.right = (int) drawableRect.right;
                                imageRect.bottom = (int) drawableRect.bottom;
                                //  now position = imageRect
                                //  next position = itemRect.
                                Rect viewRect = adaptRectToScreen(imageRect);
                                // from imageRect to itemRect animation
                                Rect viewForItemRect = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(viewForItemRect);
                                Rect itemRect = getItemRect(thumbnail);
                                // Same window-offset correction as in showAnimation, taken here
                                // from the visible display frame.
                                itemRect.offset(-viewForItemRect.left, -viewForItemRect.top);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTmpImage.getLayoutParams();
                                layoutParams.leftMargin = viewRect.left;
                                layoutParams.width = viewRect.width();
                                layoutParams.topMargin = viewRect.top;
                                layoutParams.height = viewRect.height();
                                mTmpImage.setVisibility(View.VISIBLE);
                                mTmpImage.setLayoutParams(layoutParams);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0, itemRect.left - viewRect.left, 0, itemRect.top - viewRect.top);
                                translateAnimation.setDuration(300);
                                // Same corner-pivot scale plus translation as the entry flight,
                                // with the ratio inverted. For example, 1080 px back to 200 px
                                // gives about 0.185.
                                float mult = (float) itemRect.width() / viewRect.width();
                                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, mult, 1.0f, mult);
                                scaleAnimation.setDuration(300);
                                AnimationSet animationSet = new AnimationSet(false);
                                animationSet.addAnimation(scaleAnimation);
                                animationSet.addAnimation(translateAnimation);
                                // At the end, the temporary image and all content are hidden
                                // before finish, so nothing is drawn between the flight and the
                                // close.
                                animationSet.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mTmpImage.setVisibility(View.GONE);
                                        if (mContentView != null) {
                                            mContentView.setVisibility(View.GONE);
                                        }

                                        finish();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                        mPhotoViewPage.setVisibility(View.GONE);
                                        mTitleBarFragment.setVisibility(View.GONE);
                                    }
                                });
                                // The adapter is torn down before the flight starts. From here on
                                // only mTmpImage, which holds the thumbnail, is seen.
                                mPhotoPageAdapter.destory();
                                mTmpImage.startAnimation(animationSet);

                                //background
                                AlphaAnimation alphaAnimationEntry = new AlphaAnimation(1.0f, 0);
                                alphaAnimationEntry.setDuration(300);
                                mBackgroundView.startAnimation(alphaAnimationEntry);

                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        // Every way out hides the content first, leaving only the transparent window behind during
        // the close.
        if (mContentView != null) {
            mContentView.setVisibility(View.INVISIBLE);
        }
        super.finish();
    }

    @SuppressWarnings("deprecation")
    private Rect getItemRect(Bitmap bitmap) {
        Rect rect = new Rect();
        // Starts from the rect that mImageItemCallback reports for the shown item's index, or from
        // an empty rect when there is no callback.
        if (mImageItemCallback != null) {
            rect = mImageItemCallback.getRect(mImageItems.indexOf(mCurrentPhotoItem), mCurrentPhotoItem);
        }

        // grow the item rect around its center to the bitmap's aspect ratio
        Rect levelC = new Rect();
        // The bitmap's size supplies the aspect ratio. Without a bitmap, the rect's own ratio is
        // used, which leaves the rect unchanged.
        if (bitmap != null) {
            levelC.right = bitmap.getWidth();
            levelC.bottom = bitmap.getHeight();
        } else {
            levelC.right = rect.width();
            levelC.bottom = rect.height();
        }
        // A bitmap taller than the rect keeps the width and grows the height around the center;
        // otherwise the height is kept and the width grows. For a 100x100 rect at top 50 and a
        // 400x800 bitmap, scaledHeight is 200, top becomes 0 and bottom 200.
        if (((float) levelC.height() / levelC.width()) >= ((float) rect.height() / rect.width())) {
            int scaledHeight = (int) (((float) levelC.height() / levelC.width()) * rect.width());
            rect.top = rect.top - (scaledHeight - rect.height()) / 2;
            rect.bottom = scaledHeight + rect.top;
        } else {
            int scaledWidth = (int) (((float) levelC.width() / levelC.height()) * rect.height());
            rect.left = rect.left - (scaledWidth - rect.width()) / 2;
            rect.right = scaledWidth + rect.left;
        }

        LOGGER.info("getItemRect " + rect);
        return rect;
    }

    @SuppressWarnings("deprecation")
    private Rect adaptRectToScreen(Rect srcRect) {

        Rect viewRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);
        // Fits srcRect's aspect ratio inside the visible frame, centered. A frame at least as wide
        // as the source keeps the full height and narrows; otherwise it keeps the full width and
        // shortens. For a 0,0,1080,1920 frame and a 400x800 source, 0.5625 >= 0.5, so newWidth is
        // 960, left 60 and right 1020.
        float screenLevel = (float) viewRect.width() / viewRect.height();
        float srcLevel = (float) srcRect.width() / srcRect.height();
        if (screenLevel >= srcLevel) {
            float newWidth = viewRect.height() / (float) srcRect.height() * srcRect.width();
            viewRect.left = (int) (viewRect.width() - newWidth) / 2;
            viewRect.right = (int) (viewRect.left + newWidth);
        } else {
            float newHeight = viewRect.width() / (float) srcRect.width() * srcRect.height();
            viewRect.top = (int) (viewRect.height() - newHeight) / 2;
            viewRect.bottom = (int) (viewRect.top + newHeight);
        }

        return viewRect;
    }

    private void refreshDetailInfo() {
        // update titleBar info
        if (mCurrentPhotoItem != null) {
            // The title bar shows the details of whichever item is now current.
            mTitleBarFragment.setTitleBarInfo(mCurrentPhotoItem);
        }

    }

    @Override
    public void onClick(View v) {

        // Each button hides the menu and runs its action. The three share buttons also post a
        // sharing statistic naming the channel.
        if (v.getId() == AlbumContextMenu.BUTTON_SHARE_TO_WEIXIN_FRIEND) {
            mContextMenu.hideFloatMenu();
            onClickShareToWeixinFriend();
            statSharing("wechat", mCurrentPhotoItem);
        } else if (v.getId() == AlbumContextMenu.BUTTON_SHARE_TO_WEIXIN_CIRCLE) {
            onClickShareToWeixinCircle();
            mContextMenu.hideFloatMenu();
            statSharing("circle", mCurrentPhotoItem);
        } else if (v.getId() == AlbumContextMenu.BUTTON_SHARE_TO_WEIBO) {
            onClickShareToWeibo();
            mContextMenu.hideFloatMenu();
            statSharing("weibo", mCurrentPhotoItem);
        } else if (v.getId() == AlbumContextMenu.BUTTON_SAVE) {
            RxBus.get().post(new StatIncrease("album_click_save_button"));
            onClickSave();
            mContextMenu.hideFloatMenu();
        } else if (v.getId() == AlbumContextMenu.BUTTON_DELETE) {
            onClickDelete();
            mContextMenu.hideFloatMenu();
        }
    }

    private String getVodType(IAlbumImageItem itemImage) {
        // Turns the recording's numeric type into a statistics label: 0, 1 and 2 have their own
        // labels and anything else is reported as "vcr". The cast means it may only be called for
        // type 3 items.
        switch ((int) ((AlbumLoaderTask.VodImageItem) itemImage).getVodFile().getType()) {
            case 0:
                return "video_call";
            case 1:
                return "auto";
            case 2:
                return "vcr";
        }

        return "vcr";
    }

    private void statSharing(String method, IAlbumImageItem itemImage) {
        // Type 2 items are reported as photo shares, and type 3 as recording shares with their
        // kind; other types post nothing.
        if (itemImage.getType() == 2) {
            RxBus.get().post(new StatEvent(mNemoId, "album_photo_sharing", method));
        } else if (itemImage.getType() == 3) {
            RxBus.get().post(new StatEvent(mNemoId, "album_video_sharing", getVodType(itemImage), method));
        }
    }

    private void onClickMoreButton() {

        // The menu is built once and reused. Its button set is rebuilt for the shown item each
        // time it opens.
        if (mContextMenu == null) {
            mContextMenu = new AlbumContextMenu(this, mContentView, this);
        }

        List<Integer> buttons = new ArrayList<>();
        // The three share buttons are added for every item type, but the share handlers act only
        // on types 2 and 3.
        buttons.add(AlbumContextMenu.BUTTON_SHARE_TO_WEIXIN_FRIEND);
        buttons.add(AlbumContextMenu.BUTTON_SHARE_TO_WEIXIN_CIRCLE);
        buttons.add(AlbumContextMenu.BUTTON_SHARE_TO_WEIBO);
        // Type 2 items are cast to album items and get Save; Delete is added only under the
        // condition below.
        if (mCurrentPhotoItem.getType() == 2) {
            //photo
            buttons.add(AlbumContextMenu.BUTTON_SAVE);
            AlbumItem albumItem = ((AlbumLoaderTask.AlbumImageItem) mCurrentPhotoItem).getAlbumItem();
            if ((albumItem != null && albumItem.getAlbum().getOperator() == mMyProfile.getId()) ||
                    (mNemoDevice != null && mMyProfile.getId() == mNemoDevice.getUserProfileID())) {
                // myProfile is the operator or owns the nemo
                buttons.add(AlbumContextMenu.BUTTON_DELETE);
            }
        } else if (mCurrentPhotoItem.getType() == 3) {
            //vod
            VodFile vodFile = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
            if ((vodFile != null && vodFile.getOperator() == mMyProfile.getId()) ||
                    (mNemoDevice != null && mMyProfile.getId() == mNemoDevice.getUserProfileID())) {
                // myProfile is the operator or owns the nemo
                buttons.add(AlbumContextMenu.BUTTON_DELETE);
            }
        } else if (mCurrentPhotoItem.getType() == 4) {
            //photo: upload
            buttons.add(AlbumContextMenu.BUTTON_SAVE);
            buttons.add(AlbumContextMenu.BUTTON_DELETE);
        }

        mContextMenu.enableButton(buttons);
        mContextMenu.showFloatMenu();
    }

    private void onClickShareToWeixinFriend() {
        // Photos are shared as the full bitmap. Recordings are shared as a link to their public
        // page, which needs a public id. Without one, delayShareVod requests it and the share
        // resumes in rxOnGenVodPublicID.
        if (mCurrentPhotoItem.getType() == 2) {
            //photo
            mCurrentPhotoItem.loadBigBitmap(null, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                    shareImageToWebchat(bitmap, false);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {

                }
            });
        } else if (mCurrentPhotoItem.getType() == 3) {
            //vod
            final VodFile vodFile = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
            if (vodFile != null) {
                if (TextUtils.isEmpty(vodFile.getPublicID())) {
                    delayShareVod(ShareType.WEIXIN_FRIEND, vodFile);
                } else {
                    // The public id is already known, so the thumbnail is loaded and the link is
                    // sent to a chat at once.
                    mCurrentPhotoItem.loadThumbnail(null, new ImageViewHolder.ImageLoadCallback() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                            shareVodToWeixin(false, vodFile, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageViewHolder holder) {

                        }
                    });
                }
            }
        }
    }

    private void onClickShareToWeixinCircle() {
        // Same flow as the chat share, but the photo or link goes to the timeline.
        if (mCurrentPhotoItem.getType() == 2) {
            mCurrentPhotoItem.loadBigBitmap(null, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                    shareImageToWebchat(bitmap, true);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {

                }
            });
        } else if (mCurrentPhotoItem.getType() == 3) {
            //vod
            final VodFile vodFile = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
            if (vodFile != null) {
                if (TextUtils.isEmpty(vodFile.getPublicID())) {
                    delayShareVod(ShareType.WEIXIN_CIRCLE, vodFile);
                } else {
                    mCurrentPhotoItem.loadThumbnail(null, new ImageViewHolder.ImageLoadCallback() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                            shareVodToWeixin(true, vodFile, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageViewHolder holder) {

                        }
                    });
                }
            }

        }
    }

    private void onClickShareToWeibo() {
        // Same split as the other shares: photos go as a bitmap, and recordings as a link once a
        // public id exists.
        if (mCurrentPhotoItem.getType() == 2) {
            mCurrentPhotoItem.loadBigBitmap(null, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                    shareImageToWeibo(bitmap);
                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {

                }
            });
        } else if (mCurrentPhotoItem.getType() == 3) {
            //vod
            final VodFile vodFile = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
            if (vodFile != null) {
                if (TextUtils.isEmpty(vodFile.getPublicID())) {
                    delayShareVod(ShareType.SINA_WEIBO, vodFile);
                } else {
                    mCurrentPhotoItem.loadThumbnail(null, new ImageViewHolder.ImageLoadCallback() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap, ImageViewHolder holder) {
                            shareVodToWeibo(vodFile, bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageViewHolder holder) {
                        }
                    });
                }
            }
        }
    }

    private void onClickSave() {
        // Needs mounted external storage; otherwise a failure toast is shown at once.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mCurrentPhotoItem.loadBigBitmap(null, new ImageViewHolder.ImageLoadCallback() {
                @Override
                public void onLoadSuccess(final Bitmap bitmap, ImageViewHolder holder) {
                    // The file write runs off the UI thread, and onPostExecute reports the path or
                    // the failure back on it.
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected String doInBackground(Void... params) {

                            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            // Saved into a subfolder of the public DCIM directory, which is
                            // created on first use.
                            File nemoDir = new File(dcimDir, "nemo");
                            if (!nemoDir.exists()) {
                                nemoDir.mkdir();
                            }
                            // The file name carries the current time to the second, in a fixed US
                            // locale so the digits do not depend on the device language.
                            SimpleDateFormat fdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                            String currentTime = fdf.format(new Date());
                            String imageName = String.format("exports_%s.jpg", currentTime);
                            File currImage = new File(nemoDir, imageName);
                            try {
                                FileOutputStream out = new FileOutputStream(currImage);
                                // Written as JPEG at quality 80.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                String currImageAbsolutePath = currImage.getAbsolutePath();
                                // The media scanner is told about the file so gallery apps list
                                // it.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{currImageAbsolutePath}, null, null);
                                return currImageAbsolutePath;

                            } catch (FileNotFoundException e) {
                                LOGGER.severe("failed to context_menu_save photo to local" + e.getMessage());
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String fName) {
                            AlertUtil.toastText(fName == null ? getString(R.string.local_save_failed) : getString(R.string.local_saved, fName));
                            if (fName != null) {
                                // The save statistic is posted only when a path came back.
                                RxBus.get().post(new StatIncrease("album_save_photo_to_phone"));
                            }
                        }

                    }.execute();

                }

                @Override
                public void onLoadFailed(ImageViewHolder holder) {
                    AlertUtil.toastText(R.string.local_save_failed);
                }
            });
        } else {
            AlertUtil.toastText(R.string.local_save_failed);
        }
    }

    private void onClickDelete() {
        // The confirmation text differs for recordings (type 3); all other types use the photo
        // wording.
        int tipId = mCurrentPhotoItem.getType() == 3 ? R.string.make_sure_delete_vod : R.string.make_sure_delete_photo;
        new AlertDialogBuilder(this).setMessage(getString(tipId))
                .setNegativeButton(getString(R.string.cancel))
                .setPositiveButton(getString(R.string.delete))
                .setClickListener(new AlertDialogBuilder.AlertDialogClickListener() {
                    @Override
                    public void customAlertDialogOnClick(AlertDialogBuilder _alertDialogBuilder, boolean cancelled) {
                        if (!cancelled) {
                            deletePhoto();
                        }
                    }
                })
                .show();
    }

    private void deletePhoto() {
        // For album photos and recordings this only sends the request; they leave the pager when
        // the result returns through onMessage or RxBus. Uploaded items are removed from the pager
        // at once, whatever the call does.
        CallService aidlService = getService();
        if (mCurrentPhotoItem.getType() == 3) {
            try {
                VodFile vodFile = ((AlbumLoaderTask.VodImageItem) mCurrentPhotoItem).getVodFile();
                aidlService.deleteRecordFile(mNemoId, vodFile.getId(), vodFile.getOperator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The delete statistic is posted even if the call threw.
            RxBus.get().post(new StatEvent("album_delete_video", getVodType(mCurrentPhotoItem)));
        } else if (mCurrentPhotoItem.getType() == 4) {
            try {
                AlbumLoaderTask.UploadImageItem uploadImageItem = ((AlbumLoaderTask.UploadImageItem) mCurrentPhotoItem);
                aidlService.deleteUploadFile(uploadImageItem.getUploadFile().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteOneItem(mImageItems.indexOf(mCurrentPhotoItem));
        } else if (mCurrentPhotoItem.getType() == 2) {
            try {
                AlbumItem albumItem = ((AlbumLoaderTask.AlbumImageItem) mCurrentPhotoItem).getAlbumItem();
                aidlService.deleteAlbumFile(mNemoId, albumItem.getAlbum().getRecordid(), albumItem.getAlbum().getOperator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            RxBus.get().post(new StatIncrease("album_delete_photo"));
        }
    }


    DateFormat formatMonth = null;

    private String formatMonth(long millis) {
        if (formatMonth == null) {
            // Built on first use from a string resource pattern, then reused.
            formatMonth = new SimpleDateFormat(getString(R.string.vod_file_date_format), Locale.US);
        }
        return formatMonth.format(new Date(millis));
    }

    private void delayShareVod(ShareType shareType, VodFile vodFile) {
        // Remembers the share target and asks the service for a public id. The answer arrives as
        // the BS_GEN_VOD_PUBLIC_URL event handled by rxOnGenVodPublicID.
        mVodShareType = shareType;
        if (mVodShareType != null) {
            try {
                getService().genVodPublicUrl(vodFile.getId(), vodFile.getOperator());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    private static boolean isWXAppInstalled(IWXAPI wxApi) {
        // True only when the app is installed and also supports the API.
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    private static boolean isWeiboAppInstalled(IWeiboShareAPI weiboShareAPI) {
        return weiboShareAPI.isWeiboAppInstalled() && weiboShareAPI.isWeiboAppSupportAPI();
    }

    private void shareImageToWebchat(Bitmap bitmap, boolean inCircleMode) {
        // A new API handle is created and registered on every share.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!isWXAppInstalled(wxApi)) {
            AlertUtil.toastText(R.string.vod_share_no_weixin);
        } else {
            final WeChatCallbacks wxManager = WeChatCallbacks.getInstance();
            // The result listener clears itself on the first result.
            wxManager.setShareResultListener(new WeChatCallbacks.ShareResultListener() {
                @Override
                public void onResult(boolean result) {
                    wxManager.setShareResultListener(null);
                }
            });
            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.title = getString(R.string.share_title);
            // Thumbnail data over 32,000 bytes is redone from the bitmap's top-left quarter scaled
            // by half. A 2000x1500 photo therefore yields a 500x375 thumbnail.
            byte[] bmpData = WxImageUtil.bitmapToBytes(bitmap, false);
            if (bmpData.length > 32 * 1000) {
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f);
                Bitmap middleBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) (0.5f * bitmap.getWidth()), (int) (0.5f * bitmap.getHeight()), matrix, true);
                bmpData = WxImageUtil.bitmapToBytes(middleBitmap, true);
            }
            msg.thumbData = bmpData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag pairs a fixed prefix with the current time in milliseconds.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            // 1 shares to the timeline, 0 to a chat
            req.scene = inCircleMode ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    private void shareImageToWeibo(Bitmap bitmap) {
        // Sends the share title and the bitmap as one multi-message. If the app is missing or too
        // old, a toast is shown instead.
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WxConstants.WEIBO_APP_KEY);
        mWeiboShareAPI.registerApp();
        if (!isWeiboAppInstalled(mWeiboShareAPI)) {
            AlertUtil.toastText(R.string.vod_share_no_weibo);
        } else {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject mTextObject = new TextObject();
            mTextObject.text = getString(R.string.share_title);
            weiboMessage.textObject = mTextObject;
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(request);
        }
    }

    private void shareVodToWeibo(final VodFile vodFile, Bitmap thumb) {
        IWeiboShareAPI weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WxConstants.WEIBO_APP_KEY);
        weiboShareAPI.registerApp();
        if (!isWeiboAppInstalled(weiboShareAPI)) {
            AlertUtil.toastText(R.string.vod_share_no_weibo);
        } else {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject mTextObject = new TextObject();
            mTextObject.text = getString(R.string.video_share_desp);
            weiboMessage.textObject = mTextObject;
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(thumb);
            weiboMessage.imageObject = imageObject;
            // Adds a web page object pointing at the recording's public page, next to the text and
            // thumbnail.
            weiboMessage.mediaObject = getWebpageObj(getApplicationContext(), vodFile, thumb);
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            weiboShareAPI.sendRequest(request);
        }
    }

    private WebpageObject getWebpageObj(Context context, VodFile vodFile, Bitmap icon) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        // With no display name, the title falls back to the recording's start time in the resource
        // date format.
        mediaObject.title = TextUtils.isEmpty(vodFile.getDisplayName()) ? formatMonth(vodFile.getStartTime()) : vodFile.getDisplayName();
        mediaObject.description = getString(R.string.video_share_desp);
        // The icon is scaled to 260x146 before AppUtil.toThumbBitmap turns it into the thumbnail.
        Bitmap ret = Bitmap.createScaledBitmap(icon, 260, 146, true);
        ret = AppUtil.toThumbBitmap(ret);
        mediaObject.setThumbImage(ret);
        // The link is built from the public id. Callers reach here only after finding it set or
        // after rxOnGenVodPublicID has stored it.
        URI vodPubUri = UrlBuilder.build(Uris.getVodPub(vodFile.getPublicID()), null);
        mediaObject.actionUrl = vodPubUri.toString();
        return mediaObject;
    }

    private void shareVodToWeixin(boolean inCircleMode, final VodFile vodFile, Bitmap bitmap) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!isWXAppInstalled(wxApi)) {
            AlertUtil.toastText(R.string.vod_share_no_weixin);
        } else {
            // The shared link is the recording's public page, built from its public id as in
            // getWebpageObj.
            URI vodPubUri = UrlBuilder.build(Uris.getVodPub(vodFile.getPublicID()), null);
            WeChatCallbacks wxManager = WeChatCallbacks.getInstance();
            wxManager.setShareResultListener(new WeChatCallbacks.ShareResultListener() {
                @Override
                public void onResult(boolean result) {
                }
            });
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = vodPubUri.toString();
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = TextUtils.isEmpty(vodFile.getDisplayName()) ? formatMonth(vodFile.getStartTime()) : vodFile.getDisplayName();
            msg.description = getString(R.string.video_share_desp);
            // A null thumbnail sends the link with no image. Otherwise the 260x146 thumbnail gets
            // the video icon overlaid, and the three intermediate bitmaps are recycled once
            // encoded.
            if (bitmap != null) {
                Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, 260, 146, true);
                Bitmap thumbBmp = AppUtil.toThumbBitmap(scaledBmp);
                Bitmap iconBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_share_thumb);
                msg.thumbData = WxImageUtil.bitmapToBytes(AppUtil.overlayBitmap(thumbBmp, iconBmp, true), true);
                scaledBmp.recycle();
                thumbBmp.recycle();
                iconBmp.recycle();
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "vedio_" + System.currentTimeMillis();
            req.message = msg;
            // Timeline for circle mode, otherwise a chat, as in shareImageToWebchat.
            req.scene = inCircleMode ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

}
