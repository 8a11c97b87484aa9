package com.drametro.swift.teacher.common.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The app's pull-to-refresh layout: ultra-ptr's classic layout that also runs tasks once it is
 * idle again (back at rest, no pull and no refresh) or once a refresh has finished, and that can
 * end a refresh whatever state it is in.
 */
public class HPtrLayout extends PtrClassicFrameLayout {
    private final List<Runnable> mReIdleTasks = new ArrayList<Runnable>();
    private final List<Runnable> mFinishingTasks = new ArrayList<Runnable>();
    private boolean mIdle = true;

    public HPtrLayout(Context context) {
        super(context);
        init();
    }

    public HPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                mIdle = true;
                // a pull that ended without a refresh finishes here too
                runAll(mFinishingTasks);
                runAll(mReIdleTasks);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                mIdle = false;
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                mIdle = false;
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                runAll(mFinishingTasks);
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
    }

    private static void runAll(List<Runnable> tasks) {
        List<Runnable> toRun = new ArrayList<Runnable>(tasks);
        tasks.clear();
        for (Runnable task : toRun) {
            task.run();
        }
    }

    /**
     * True while the layout is at rest: not pulled, not refreshing, not closing.
     */
    public boolean isIdel() {
        return mIdle;
    }

    /**
     * Ends a running refresh; when none is running there is nothing to end, and a pull under the
     * finger goes back by itself.
     */
    public void refreshCompleteAnyway() {
        if (isRefreshing()) {
            refreshComplete();
        } else if (mIdle) {
            runAll(mFinishingTasks);
        }
    }

    /**
     * Runs task once the layout is at rest: now if it is.
     */
    public void invokeReIdleTaskOnce(Runnable task) {
        if (mIdle) {
            task.run();
        } else {
            mReIdleTasks.add(task);
        }
    }

    /**
     * Runs task once the refresh under way has finished: now if the layout is at rest.
     */
    public void invokeFinishingTaskOnce(Runnable task) {
        if (mIdle) {
            task.run();
        } else {
            mFinishingTasks.add(task);
        }
    }
}
