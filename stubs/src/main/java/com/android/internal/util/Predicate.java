/*
 * Stand-in for the platform's hidden interface com.android.internal.util.Predicate, gone from the Android
 * jars since API 28. Fresco 0.9.0's image pipeline links it when it starts.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
