/*
 * Lays out child views in a fixed grid of columns and rows, centred in the space it is given, and
 * animates one child into focus while pushing the others away. onMeasure sizes every cell to the
 * largest child and works out the offsets that centre the grid, and onLayout then places children
 * row by row with those values. focusView records each child's animated offset in animationStates,
 * and restoreChildren reads that map to animate every child back, so restoreChildren only undoes
 * the most recent focusView call.
 */
package vulture.activity.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vulture.activity.base.R;

/**
 * 按固定行列数居中排列子视图的grid view
 */
public class AutoGridView extends ViewGroup {

    private static final int ANIMATION_DURATION = 250;
    private static final float SCALE_FACTOR = 1.6f;

    public static enum ChangeType {MOVE, ADD, REMOVE}

    /**
     * One shared decelerating interpolator, used by every animation this class starts.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by position in the AutoGridView styleable: columns, rows, vertical
     * spacing, horizontal spacing. The field initialisers run before this body, so 3 and 2 are the
     * fallbacks when an attribute is absent. The one-argument constructor skips this and keeps the
     * defaults.
     */
    public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoGridView);
        columns = a.getInteger(0, columns);
        rows = a.getInteger(1, rows);
        verticalSpacing = a.getDimensionPixelSize(2, 0);
        horizontalSpacing = a.getDimensionPixelSize(3, 0);
        a.recycle();
    }

    private int columns = 3;
    private int rows = 2;
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;
    /**
     * Cell size is the largest measured size of any child and is shared by every cell; onLayout
     * and focusView both depend on it.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    /**
     * Offsets that centre the grid inside the view, set in onMeasure. They are negative when the
     * grid is larger than the view.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean autoFit = true;

    /**
     * Each child's current fill-after offset from its layout position, filled by focusView and
     * emptied by restoreChildren.
     */
    private Map<View, MoveState> animationStates = new HashMap<View, MoveState>();

    /**
     * One child's held translation; scaled marks the focused child, which also carries the
     * enlargement.
     */
    private static class MoveState {
        public int translateX;
        public int translateY;
        public boolean scaled = false;

        public MoveState(int translateX, int translateY) {
            this.translateX = translateX;
            this.translateY = translateY;
        }

        public MoveState(int translateX, int translateY, boolean scaled) {
            this.translateX = translateX;
            this.translateY = translateY;
            this.scaled = scaled;
        }
    }

    /**
     *
     * @param autoFit true->列表长度不够时自动缩小至实际长度
     */
    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children the grid size stays at the suggested minimum. The view itself always
        // takes the full size from the spec.
        int suggestedWidth = getSuggestedMinimumWidth();
        int suggestedHeight = getSuggestedMinimumHeight();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int count = this.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Children are measured unconstrained so each reports its natural size.
                child.measure(MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
                cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
            // With autoFit the grid shrinks to the children present. For example, 2 children with
            // 3 columns give 2 columns and 1 row; 4 children give 3 columns and 2 rows. Without
            // autoFit, centring always uses the full columns by rows grid.
            int tempCols = count < columns && autoFit ? count : columns;
            suggestedWidth = (cellWidth * tempCols) + ((tempCols - 1) * horizontalSpacing);
            // Rows needed, rounded up; 4 children over 3 columns gives 1 + 1 = 2.
            int tempRows = count % columns == 0 ? count / columns : count / columns + 1;
            tempRows = tempRows < rows && autoFit ? tempRows : rows;
            suggestedHeight = (cellHeight * tempRows) + ((tempRows - 1) * verticalSpacing);
        }
        // Half of the leftover space, which centres the grid.
        offsetX = (widthSize - suggestedWidth) >> 1;
        offsetY = (heightSize - suggestedHeight) >> 1;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * One pending child change for applyChanges; index is both the ADD position and the sort key.
     */
    public static class ChildChange {
        public ChangeType type;
        public View view;
        public int index;
        public int extra;

        public ChildChange(ChangeType type, View view) {
            this.type = type;
            this.view = view;
        }

        public ChildChange(ChangeType type, View view, int index) {
            this.type = type;
            this.view = view;
            this.index = index;
        }

        public ChildChange(ChangeType type, View view, int index, int extra) {
            this.type = type;
            this.view = view;
            this.index = index;
            this.extra = extra;
        }
    }

    /**
     * 仅支持删除以及添加
     */
    public void applyChanges(List<ChildChange> changes) {
        // Sorts by descending index, so a change at a higher index is applied before one at a
        // lower index. Collections.sort is stable, so changes with equal indices keep their list
        // order. The sort reorders the caller's list in place.
        Collections.sort(changes, new Comparator<ChildChange>() {
            @Override
            public int compare(ChildChange o1, ChildChange o2) {
                return o1.index < o2.index ? 1 : (o1.index == o2.index ? 0 : -1);
            }
        });
        for (int i = 0; i < changes.size(); i++) {
            ChildChange child = changes.get(i);
            switch (child.type) {
                case ADD:
                    addView(child.view, child.index);
                    break;
                case REMOVE:
                    // Removal is by view reference, so index matters here only for ordering.
                    removeView(child.view);
                    break;
                case MOVE:
                    break;
            }
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Row-major placement: child i goes to row i / columns and column i % columns. With 3
        // columns, child 4 is at row 1, column 1.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            int topPos = i / columns;
            int leftPos = i % columns;
            int x = offsetX + ((cellWidth + horizontalSpacing) * leftPos);
            int y = offsetY + ((cellHeight + verticalSpacing) * topPos);
            child.layout(x, y, x + cellWidth, y + cellHeight);
        }
    }

    public void focusView(View view, Animation.AnimationListener listener) {
        // 开始计算以及执行动画
        animationStates.clear();
        // Shift binds looser than minus, so this is (width - cellWidth) / 2. A width of 1000 with
        // 200-pixel cells gives 400.
        int centeredLeft = getWidth() - cellWidth >> 1;
        int centeredTop = getHeight() - cellHeight >> 1;
        int viewLeft = view.getLeft();
        int viewTop = view.getTop();
        // The distance to the centre is divided by the scale factor. With centeredLeft 400 and
        // viewLeft 0, the translation is 250.
        int widthOffset = (int) ((centeredLeft - viewLeft) / SCALE_FACTOR);
        int heightOffset = (int) ((centeredTop - viewTop) / SCALE_FACTOR);

        AnimationSet set = new AnimationSet(true);
        set.setDuration(ANIMATION_DURATION);
        set.setInterpolator(interpolator);
        // Only the focused view's animation reports to the listener; the other children's
        // animations do not.
        set.setAnimationListener(listener);
        // Fill-after keeps the enlarged, moved state once the animation ends. The layout position
        // is unchanged, which is why the offsets are stored for restoreChildren.
        set.setFillEnabled(true);
        set.setFillAfter(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, widthOffset, 0, heightOffset);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, SCALE_FACTOR, 1f, SCALE_FACTOR, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);

        view.startAnimation(set);
        animationStates.put(view, new MoveState(widthOffset, heightOffset, true));
        // 其他子视图按与被放大视图的相对位置向外推开, 上下距离同理
        float leftRatio = (float) (cellWidth + viewLeft) / (cellWidth + horizontalSpacing);
        // With width 700 and viewLeft 220, rightRatio is 479 / 220, about 2.177. A child at left
        // 440 goes to 220 * 2.177 + 220 = 699, the last pixel column.
        float rightRatio = (float) (getWidth() - 1 - viewLeft) / (cellWidth + horizontalSpacing);
        float topRatio = (float) (cellHeight + viewTop) / (cellHeight + verticalSpacing);
        float bottomRatio = (float) (getHeight() - 1 - viewTop) / (cellHeight + verticalSpacing);
        for (int i = 0; i < getChildCount(); i++) {
            View anotherView = getChildAt(i);
            if (anotherView == view) {
                continue;
            }
            int anotherLeft = anotherView.getLeft();
            int anotherTop = anotherView.getTop();
            // Children in the same column or row as the focused view keep that coordinate, giving
            // a zero offset on that axis.
            int translateX = anotherLeft < viewLeft ? (int) ((anotherLeft - viewLeft) * leftRatio) + viewLeft
                    : (anotherLeft > viewLeft ? (int) ((anotherLeft - viewLeft) * rightRatio) + viewLeft : anotherLeft);
            int translateY = anotherTop < viewTop ? (int) ((anotherTop - viewTop) * topRatio) + viewTop
                    : (anotherTop > viewTop ? (int) ((anotherTop - viewTop) * bottomRatio) + viewTop : anotherTop);

            Animation anotherAnimation = new TranslateAnimation(0, translateX - anotherLeft, 0, translateY - anotherTop);
            anotherAnimation.setDuration(ANIMATION_DURATION);
            anotherAnimation.setInterpolator(interpolator);
            anotherAnimation.setFillEnabled(true);
            anotherAnimation.setFillAfter(true);
            anotherView.startAnimation(anotherAnimation);
            // The stored offset is relative to the child's layout position, which is what the
            // reverse animation starts from.
            animationStates.put(anotherView, new MoveState(translateX - anotherLeft, translateY - anotherTop));
        }
    }

    public void restoreChildren() {
        // 动画还原
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only children recorded by the last focusView are animated. Others, such as those
            // added since, are left as they are.
            if (animationStates.containsKey(child)) {
                MoveState state = animationStates.get(child);
                if (state.scaled) {
                    AnimationSet set = new AnimationSet(true);
                    set.setDuration(ANIMATION_DURATION);
                    set.setInterpolator(interpolator);
                    set.setFillEnabled(true);
                    set.setFillAfter(true);
                    // The reverse animation starts at the held offset and ends at zero, so the
                    // child returns to its laid-out cell.
                    TranslateAnimation translateAnimation = new TranslateAnimation(state.translateX, 0, state.translateY, 0);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(SCALE_FACTOR, 1f, SCALE_FACTOR, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    set.addAnimation(translateAnimation);
                    set.addAnimation(scaleAnimation);
                    child.startAnimation(set);
                } else {
                    Animation animation = new TranslateAnimation(state.translateX, 0, state.translateY, 0);
                    animation.setDuration(ANIMATION_DURATION);
                    animation.setInterpolator(interpolator);
                    animation.setFillEnabled(true);
                    animation.setFillAfter(true);
                    child.startAnimation(animation);
                }
            }
        }
        // Clearing the map means a second call without a new focusView does nothing.
        animationStates.clear();
    }
}
