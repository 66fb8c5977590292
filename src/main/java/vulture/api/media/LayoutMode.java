package vulture.api.media;

/**
 * How the call engine arranges the video cells; the app uses its own arrangement.
 */
public enum LayoutMode {
    kLayoutModeNemoApp
}
