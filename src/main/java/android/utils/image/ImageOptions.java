package android.utils.image;

/**
 * How the picture loader shows a picture. The call screens keep the shared default set; the
 * loader (vulture.image.ImageLoader2) shows a picture as it is, with the placeholder it is given.
 */
public final class ImageOptions {

    private static final ImageOptions DEFAULT = new ImageOptions();

    private ImageOptions() {
    }

    public static ImageOptions getInstance() {
        return DEFAULT;
    }
}
