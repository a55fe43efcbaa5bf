/*
 * Turns an ImageView into a button that follows the finger inside its parent, and treats a touch
 * that never moved past the touch slop as a click. ACTION_DOWN records the raw pointer position
 * and the view's own position. Each later move places the view at that start position plus the raw
 * pointer offset. ACTION_UP fires performClick only when the gesture never became a drag.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮：拖动时在父布局内移动，未移动的触摸算作点击
 */
public class DragFloatActionButton extends ImageView {
    /**
     * Distance in pixels, scaled for the display, that a pointer may stray before the gesture
     * counts as a drag.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean isDrag;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every new gesture, so one drag never suppresses the click of the next
                // touch.
                isDrag = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                // Returning true claims the whole gesture, so this view receives the MOVE and UP
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because they stay put while the view moves;
                // coordinates relative to the view would shift under the finger.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once a drag has started this check is skipped, so moving back near the start
                // point keeps dragging instead of freezing.
                if (!isDrag && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                isDrag = true;
                View parent = (View) getParent();
                // The position is clamped to 0..parent width minus own width. For example, with a
                // parent of 1000, a button of 100, a start of 850 and dx of 200, the result is
                // 900. If the parent is narrower than the button, the upper bound goes negative
                // and max pins the view at 0.
                setX(Math.max(0, Math.min(downX + dx, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(downY + dy, parent.getHeight() - getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
                if (!isDrag) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
