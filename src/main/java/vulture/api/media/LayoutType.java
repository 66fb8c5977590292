package vulture.api.media;

/**
 * The kind of layout the call engine reports with a layout change. The engine's names are not
 * known here, so a reported type reads as null.
 */
public enum LayoutType {
}
