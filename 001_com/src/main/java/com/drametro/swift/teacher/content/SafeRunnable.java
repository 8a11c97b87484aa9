/*
 * Holds a Runnable only weakly, so get returns null once the garbage collector has reclaimed it.
 */
package com.drametro.swift.teacher.content;

import java.lang.ref.WeakReference;

public class SafeRunnable {
    private WeakReference<Runnable> runnableWeakReference;

    public SafeRunnable(Runnable runnable) {
        this.runnableWeakReference = new WeakReference<Runnable>(runnable);
    }

    public Runnable get() {
        return runnableWeakReference.get();
    }
}
