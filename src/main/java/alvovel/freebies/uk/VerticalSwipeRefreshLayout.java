/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger moves sideways beyond the
 * system touch slop, leaving horizontal drags to child views. DOWN records the start x and clears
 * declined, and each MOVE compares its x against that start.
 */
package alvovel.freebies.uk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private float prevX;
    private boolean declined;
    private int touchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float evX;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                evX = ev.getX();
                float xDiff = Math.abs(evX - prevX);
                // Horizontal drag beyond the slop: let children handle the gesture
                if (declined || xDiff > touchSlop) {
                    declined = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                prevX = ev.getX();
                declined = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
