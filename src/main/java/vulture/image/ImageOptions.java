package vulture.image;

/**
 * The display options of pictures loaded by the picture loader: one shared set.
 */
public class ImageOptions {

    private static final ImageOptions INSTANCE = new ImageOptions();

    public static ImageOptions getInstance() {
        return INSTANCE;
    }
}
