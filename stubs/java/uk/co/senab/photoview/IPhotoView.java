// Stand-in for PhotoView 1.x (uk.co.senab.photoview, Chris Banes), see PhotoView.java: the zoom
// interface of a picture view.
package uk.co.senab.photoview;

public interface IPhotoView {
    /** Zooms to scale around the focal point, step by step when animate is set. */
    void setScale(float scale, float focalX, float focalY, boolean animate);

    /** The smallest zoom, the picture fitted to the view. */
    float getMinimumScale();
}
