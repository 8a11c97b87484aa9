package com.drametro.swift.teacher.content;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its target (an activity or a fragment) weakly. Messages reach
 * onMessage, and runnables posted with postSafety run, only while the target is still there: not
 * collected, and for an activity not finishing, for a fragment still added.
 */
public class SafeHandler<T> extends Handler {

    /** Marks the messages of postSafety / postSafetyDelayed, so removeCallbacks(r) still finds them. */
    private static final Object SAFE_TOKEN = new Object();

    private final WeakReference<T> mTarget;

    public SafeHandler(T target) {
        super(Looper.getMainLooper());
        mTarget = new WeakReference<T>(target);
    }

    public T getTarget() {
        return mTarget.get();
    }

    public boolean isAccessable() {
        T target = mTarget.get();
        if (target == null) {
            return false;
        }
        if (target instanceof Activity) {
            return !((Activity) target).isFinishing();
        }
        if (target instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) target;
            return f.isAdded() && f.getActivity() != null && !f.getActivity().isFinishing();
        }
        if (target instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) target;
            return f.isAdded() && f.getActivity() != null && !f.getActivity().isFinishing();
        }
        return true;
    }

    public boolean postSafety(Runnable r) {
        return postSafetyDelayed(r, 0);
    }

    public boolean postSafetyDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return false;
        }
        return postAtTime(r, SAFE_TOKEN, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.getCallback() != null && msg.obj == SAFE_TOKEN && !isAccessable()) {
            return;
        }
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = mTarget.get();
        if (target != null && isAccessable()) {
            onMessage(target, msg);
        }
    }

    /**
     * Gets the messages sent to this handler while the target is there. Subclasses handle them.
     */
    protected void onMessage(T target, Message msg) {
    }
}
