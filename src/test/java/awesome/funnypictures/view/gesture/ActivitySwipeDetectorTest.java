/*
 * Tests the swipe detector on a plain View: each DOWN and UP pair goes through onTouch, and the
 * SwipeInterface callbacks add their direction's name to seen, so the order of swipes can be
 * checked.
 */
package awesome.funnypictures.view.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySwipeDetectorTest {

    private final List<String> seen = new ArrayList<>();
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final ActivitySwipeDetector detector = new ActivitySwipeDetector(new SwipeInterface() {
        public void right2left(View v) { seen.add("right2left"); }
        public void left2right(View v) { seen.add("left2right"); }
        public void top2bottom(View v) { seen.add("top2bottom"); }
        public void bottom2top(View v) { seen.add("bottom2top"); }
    });

    @Test
    public void swipesNeedMoreThanHundredPixelsAndHorizontalWins() {
        // 300 to 199 is a distance of 101 px, just past the limit. (300,200) to (150,400) moves
        // 150 on x and 200 on y yet reports right2left, so horizontal wins. (300,300) to (400,150)
        // is only 100 on x, so the vertical move decides.
        assertTrue(swipe(300, 300, 199, 300));
        assertTrue(swipe(300, 300, 401, 300));
        assertTrue(swipe(300, 300, 300, 401));
        assertTrue(swipe(300, 300, 300, 199));
        assertTrue(swipe(300, 200, 150, 400));
        assertTrue(swipe(300, 300, 400, 150));
        assertEquals(List.of("right2left", "left2right", "top2bottom", "bottom2top", "right2left", "bottom2top"), seen);
    }

    @Test
    public void shortTouchIsPassedOnAsClick() {
        List<View> clicks = new ArrayList<>();
        view.setOnClickListener(clicks::add);

        // A move of 100 px on both axes is not over the limit, so onTouch returns false and passes
        // the touch on as a click on the view.
        assertFalse(swipe(300, 300, 400, 400));
        assertEquals(List.of(view), clicks);
        assertTrue(seen.isEmpty());
    }

    private boolean swipe(float fromX, float fromY, float toX, float toY) {
        // The DOWN event must return true, or the view would get no further events of the gesture.
        assertTrue(detector.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0)));
        return detector.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
