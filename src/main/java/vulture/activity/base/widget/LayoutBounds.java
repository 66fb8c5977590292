package vulture.activity.base.widget;

/**
 * The last bounds a view was laid out with (left, top, right, bottom).
 */
public class LayoutBounds {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public LayoutBounds(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
