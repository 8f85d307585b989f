/*
 * Tests that VerticalSwipeRefreshLayout stops intercepting a gesture once the gesture has moved
 * sideways past the touch slop, even if it later moves far downward. A straight downward drag that
 * starts with a fresh ACTION_DOWN is intercepted.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticalSwipeRefreshLayoutTest {

    private static boolean intercepts(VerticalSwipeRefreshLayout layout, int action, float x, float y) {
        // Event times and meta state are left at zero; only the action and coordinates vary.
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void sidewaysDragIsDeclinedForTheRestOfTheGestureAndAVerticalOneIsNot() {
        VerticalSwipeRefreshLayout layout = new VerticalSwipeRefreshLayout(RuntimeEnvironment.getApplication(), null);
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        int slop = ViewConfiguration.get(RuntimeEnvironment.getApplication()).getScaledTouchSlop();

        intercepts(layout, MotionEvent.ACTION_DOWN, 100, 100);
        // x moves by slop + 1, just past the slop, while y stays put.
        assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, 100 + slop + 1, 100));
        // This move goes ten slops down, far enough to intercept on its own, yet it is still
        // refused within the same gesture.
        assertFalse(intercepts(layout, MotionEvent.ACTION_MOVE, 100, 100 + 10 * slop));

        // A new ACTION_DOWN starts a fresh gesture and clears the sideways decision.
        intercepts(layout, MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(intercepts(layout, MotionEvent.ACTION_MOVE, 100, 100 + 10 * slop));
    }
}
