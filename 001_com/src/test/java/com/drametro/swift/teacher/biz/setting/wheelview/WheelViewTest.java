/*
 * Drives a WheelView over the numbers 0 to 59 with synthetic slow drags and reads the item it
 * settles on. wheel builds and lays out the view with a given cyclic flag and starting item. drag
 * sends a down, twenty moves 50 ms apart and an up 500 ms after the last move.
 */
package com.drametro.swift.teacher.biz.setting.wheelview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Turning the hour and minute wheels of the roll call time picker by dragging them.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Measured and laid out at exactly 300 × 500, so the drag's start point (150, 250) is the
     * view's centre.
     */
    private static WheelView wheel(boolean cyclic, int current) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new NumericWheelAdapter(0, 59));
        wheel.setCyclic(cyclic);
        wheel.setCurrentItem(current);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 500);
        return wheel;
    }

    /** Drags a finger from the middle of the wheel by dy pixels, slowly, and lifts it. */
    private static void drag(WheelView wheel, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = 150;
        float y = 250;
        wheel.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            // Move i is at y + dy·i/20, so the finger advances dy/20 per step and reaches y + dy
            // on the twentieth.
            wheel.onTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(down, down + steps * 50 + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void draggingDownByTwoRowsShowsTheItemTwoBeforeAndACyclicWheelGoesRound() {
        // One row is taken as TEXT_SIZE × 1.8, truncated; on a cyclic wheel, dragging down two
        // rows from item 1 gives 1 − 2 = −1, which wraps to 59, and dragging up three rows then
        // gives 59 + 3 = 62, which wraps to 2.
        int row = (int) (WheelView.TEXT_SIZE * 1.8f);
        WheelView minutes = wheel(true, 1);
        drag(minutes, 2 * row);
        assertEquals(59, minutes.getCurrentItem());

        drag(minutes, -3 * row);
        assertEquals(2, minutes.getCurrentItem());
    }

    @Test
    public void aWheelThatIsNotCyclicStopsAtItsFirstItem() {
        int row = (int) (WheelView.TEXT_SIZE * 1.8f);
        WheelView hours = wheel(false, 1);
        // Four rows down from item 1 would be 1 − 4 = −3; without cycling the wheel must stop at
        // 0.
        drag(hours, 4 * row);
        assertEquals(0, hours.getCurrentItem());
    }
}
