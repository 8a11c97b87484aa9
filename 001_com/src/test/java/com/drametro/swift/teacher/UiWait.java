package com.drametro.swift.teacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Runs the paused main looper (without moving its clock) until the app's threads and Volley have answered. */
public final class UiWait {

    private UiWait() {
    }

    /** Waits up to 10 s for probe to give a value that is neither null nor false, and returns it. */
    public static <T> T until(String what, Supplier<T> probe) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        fail("waited in vain for " + what);
        return null;
    }
}
