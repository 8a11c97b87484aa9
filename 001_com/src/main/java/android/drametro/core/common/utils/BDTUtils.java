/*
 * Each overload maps a possibly null wrapper to its primitive, so optional numeric or boolean
 * fields can go straight into arithmetic or conditions.
 */
package android.drametro.core.common.utils;

/**
 * Unboxing without NullPointerException: a null box gives 0, 0f or false.
 */
public final class BDTUtils {

    private BDTUtils() {
    }

    public static long makeSafe(Long value) {
        return value == null ? 0L : value;
    }

    public static int makeSafe(Integer value) {
        return value == null ? 0 : value;
    }

    public static float makeSafe(Float value) {
        return value == null ? 0f : value;
    }

    public static boolean makeSafe(Boolean value) {
        // Short-circuiting keeps a null box from being unboxed; a non-null box gives its own
        // value.
        return value != null && value;
    }
}
