/*
 * Builds album and video thumbnail URLs and loads them into views or listeners. An album item URL
 * is formed from the album server URL plus the item's thumbnail or picture path, then passed
 * through UrlBuilder. When no album server URL is set, the URL is null and the album loaders skip
 * the request; they report failure only if they take a listener. Most loads go through the
 * ImageLoader2 singleton, while the Context-based thumbnail load uses Glide with a single retry.
 */
package com.valvirex.vulture.activity.business.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.utils.image.ImageLoadEvents;
import android.view.View;
import android.widget.ImageView;

import com.valvirex.libra.web.api.rest.data.AlbumItem;
import com.valvirex.libra.web.api.rest.data.VodFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.http.UrlBuilder;
import vulture.api.types.Uris;
import vulture.image.ImageLoader2;

import java.net.URI;
import java.util.logging.Logger;

public class AlbumImageLoader {
    private static final Logger LOGGER = Logger.getLogger("AlbumImageLoader");

    /**
     * Returns null when Uris has no album server URL; callers treat that like an empty string
     * through TextUtils.isEmpty.
     */
    public static String getAlbumThumbnailUrl(AlbumItem albumItem) {
        if (Uris.getAlbumServerUrl() != null) {

            URI url = Uris.getAlbumUri(Uris.getAlbumServerUrl(),
                    albumItem.getThumbnail());
            // UrlBuilder gets the URI as a string and a null second argument; getAlbumPictureUrl
            // builds its result the same way from the picture path.
            String certedUrl = UrlBuilder.build(url.toString(), null).toString();

            return certedUrl;
        }
        return null;
    }

    public static String getAlbumPictureUrl(AlbumItem albumItem) {
        if (Uris.getAlbumServerUrl() != null) {

            URI url = Uris.getAlbumUri(Uris.getAlbumServerUrl(), albumItem.getUrl());
            String certedUrl = UrlBuilder.build(url.toString(), null).toString();

            return certedUrl;
        }
        return null;
    }
    /**
     * With no URL the image view is left untouched, default image included.
     */
    public static void loadThumbnail(AlbumItem albumItem, ImageView imageView, int defaultImageResId) {
        String url = getAlbumThumbnailUrl(albumItem);

        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.getInstance().loadImage(url, imageView, defaultImageResId);
        }
    }

    public static void loadPicture(AlbumItem albumItem, ImageView imageView, int defaultImageResId) {
        String url = getAlbumPictureUrl(albumItem);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.getInstance().loadImage(url, imageView, defaultImageResId);
        }
    }

    /**
     * The bitmap is reported with an empty link and a null view, so listeners cannot rely on those
     * two arguments.
     */
    public static void loadThumbnail(final Context context, final AlbumItem albumItem, final ImageLoadEvents.Listener<View> callback) {
        final String url = getAlbumThumbnailUrl(albumItem);

        if (!TextUtils.isEmpty(url)) {
            // asBitmap makes Glide decode to a Bitmap, so the SimpleTarget receives a Bitmap
            // rather than a Drawable.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            callback.onLoaded("", null, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            LOGGER.info("loadThumbnail failed first " + url);
                            // retry once before reporting the failure
                            Glide.with(context)
                                    .load(url)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            callback.onLoaded("", null, resource);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            LOGGER.info("loadThumbnail failed second " + url);
                                            // Failure reaches the listener only after the second
                                            // attempt, again with an empty link.
                                            callback.onLoadFailed("", null);
                                        }
                                    });
                        }
                    });
        } else {
            // With no URL the failure is reported at once, passing the null or empty URL as the
            // link.
            if (callback != null) {
                callback.onLoadFailed(url, null);
            }
        }
    }

    /**
     * Builds the video thumbnail URL from the stored thumbnail path and video id; unlike the album
     * URLs, it does not depend on an album server URL being set.
     */
    public static String getVodHttpThumbNail(String thumbPath, long vid) {
        URI url = Uris.getVodThumbnail(thumbPath, vid);

        String certedUrl = UrlBuilder.build(url, null).toString();

        return certedUrl.toString();
    }

    /**
     * Raw Listener type: the listener's generic view type is not checked here.
     */
    public static void loadThumbnail(VodFile vodFile, ImageLoadEvents.Listener listener) {
        String certedUrl = getVodHttpThumbNail(vodFile.getThumbnail(), vodFile.getId());

        if (!TextUtils.isEmpty(certedUrl)) {
            ImageLoader2.getInstance().loadImage(certedUrl, listener);
        } else {
            if (listener != null) {
                listener.onLoadFailed(certedUrl, null);
            }
        }
    }

    public static void loadPicture(AlbumItem albumItem, ImageLoadEvents.Listener<View> callback) {
        String url = getAlbumPictureUrl(albumItem);

        if (!TextUtils.isEmpty(url)) {
            ImageLoader2.getInstance().loadImage(url, callback);
        } else {
            if (callback != null) {
                callback.onLoadFailed(url, null);
            }
        }
    }

    /**
     * Only reads ImageLoader2's cache for the thumbnail URL and starts no download; with no URL it
     * returns null.
     */
    public static Bitmap getCacheThumbnail(AlbumItem albumItem) {
        String url = getAlbumThumbnailUrl(albumItem);
        if (!TextUtils.isEmpty(url)) {
            return ImageLoader2.getInstance().getCachedBitmap(url);
        } else {
            return null;
        }
    }

    /**
     * Same cache-only lookup, for the full picture URL.
     */
    public static Bitmap getCachePicture(AlbumItem albumItem) {
        String url = getAlbumPictureUrl(albumItem);

        if (!TextUtils.isEmpty(url)) {
            return ImageLoader2.getInstance().getCachedBitmap(url);
        } else {
            return null;
        }
    }

}
