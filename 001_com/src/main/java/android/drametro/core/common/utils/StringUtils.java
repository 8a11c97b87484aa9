package android.drametro.core.common.utils;

/**
 * Null-safe string checks used all over the app.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for the empty string; whitespace counts as content.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null becomes "", any other value is returned as it is.
     */
    public static String makeSafe(String str) {
        return str == null ? "" : str;
    }
}
