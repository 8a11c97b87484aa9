/*
 * Base activity that records user interaction into a local database through `LtDBHelper`. Every
 * touch passes through `dispatchTouchEvent`. There `addMotionEvent` stores the down time and
 * point, and on release the gesture is saved as a click, a long touch or a swipe. Subclasses call
 * `regist` to name views, and `getViewName` maps a release point to the first visible named view
 * containing it. Both dispatch methods are final. The events reach normal handling only if a
 * subclass overrides `baseKeyEvent` or `baseTouchEvent` to return true.
 */
package com.drametro.swift.teacher.biz.teach.activity;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.teach.ltutils.LtDBHelper;

import java.util.HashMap;
import java.util.Map;

public class LtBaseActivity extends HBaseActivity {
    public static final String TAG = LtBaseActivity.class.getSimpleName();
    /**
     * Version handed to `LtDBHelper` when it is created in `onCreate`.
     */
    public static final int VERSION = 1;// 数据库版本
    private LtDBHelper mDBHelper;
    /**
     * Maps a caller-chosen name to a view; registering the same name twice keeps only the latest
     * view.
     */
    private Map<String, View> mRegistedView;
    public long mTouchDownTime ;
    /**
     * A press released within this many milliseconds counts as a click, whatever the distance
     * moved.
     */
    public static final int CLICK_MAX_INTERVAL = 100;
    private String mPageName ;
    public long mKeyPressedTime;
    public Point mTouchDownPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBHelper = new LtDBHelper(this,VERSION);
        mRegistedView = new HashMap<>();
        mPageName = getClass().getSimpleName();
        mTouchDownPoint = new Point();
    }


    public void regist(View view, String name) {
        mRegistedView.put(name, view);
    }

    public boolean touchEqual(Point src, Point tag) {
        // Both axes must differ by less than 20 pixels. Example: a move of 19 px counts as the
        // same spot, and a move of 20 px does not.
        final int OFFSET = 20;
        return Math.abs(src.x - tag.x) < OFFSET && Math.abs(src.y - tag.y) < OFFSET;
    }

    public void addKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mKeyPressedTime = System.currentTimeMillis();
        } else {
            long keyUpTime = System.currentTimeMillis();
            if ((keyUpTime - mKeyPressedTime) < 100) {

            }
        }
    }

    public String getViewName(Point p){
        String name = null;
        // `HashMap` order is unspecified, so when registered views overlap, the name returned may
        // come from any one of them; null means no match.
        for (Map.Entry<String, View> entry : mRegistedView.entrySet()) {
            View view = entry.getValue();
            if (view == null || !view.isShown()) {
                continue;
            }
            int[] location = new int[2];
            Rect r = new Rect();
            view.getLocalVisibleRect(r);
            view.getLocationInWindow(location);
            int leftup_x = location[0];
            int leftup_y = location[1];
            // The visible rectangle's right and bottom are added to the on-window origin. Example:
            // a view at (100,200) with visible width 50 and height 40 covers x 101–149 and y
            // 201–239, since the edges are excluded.
            int rightdown_x = leftup_x + r.right;
            int rightdown_y = leftup_y + r.bottom;
            if(p.x > leftup_x && p.x < rightdown_x && p.y > leftup_y && p.y < rightdown_y) {
                name = entry.getKey();
                break;
            }
        }
        return name;
    }

    public void addMotionEvent(MotionEvent event) {
        // Events other than down and up, such as moves, are not recorded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownTime = System.currentTimeMillis();
            mTouchDownPoint.x = (int)event.getX();
            mTouchDownPoint.y = (int)event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long upTime = System.currentTimeMillis();
            Point upPoint = new Point();
            upPoint.x = (int)event.getX();
            upPoint.y = (int)event.getY();

            // Example: down at (10,10), then up 300 ms later at (15,12), is not a click but lies
            // within 20 px, so it is stored as a long touch. An up at (60,10) after 300 ms is
            // stored as a swipe.
            if ((upTime - mTouchDownTime) < CLICK_MAX_INTERVAL) {
                mDBHelper.insertClickEvent(mPageName,getViewName(upPoint),upTime,upPoint);
            } else if (touchEqual(upPoint, mTouchDownPoint)) {

                mDBHelper.insertLongTouch(mPageName,getViewName(upPoint),upPoint,mTouchDownTime,upTime);
            } else {
                mDBHelper.insertSwiping(mPageName,mTouchDownPoint,upPoint,mTouchDownTime,upTime);
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // By default `baseKeyEvent` returns false, so keys never reach the normal dispatch and are
        // reported as consumed.
        boolean baseReturn = baseKeyEvent(event);
        if(baseReturn){
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is recorded before the subclass decides, so even touches that are blocked are
        // logged.
        addMotionEvent(ev);
        boolean baseReturn = baseTouchEvent(ev);
        if(baseReturn) {
            return super.dispatchTouchEvent(ev);
        }
        // With the default `baseTouchEvent`, every touch stops here and views receive nothing.
        return false;
    }

    public boolean baseKeyEvent(KeyEvent event) {
        return false ;
    }

    public boolean baseTouchEvent(MotionEvent ev) {
        return false;
    }
}
