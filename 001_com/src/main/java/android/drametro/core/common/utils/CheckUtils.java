package android.drametro.core.common.utils;

import java.util.List;

/**
 * Argument checks. A String counts as missing when it is null or empty, any other object when it
 * is null.
 */
public final class CheckUtils {

    private CheckUtils() {
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True when the array itself is null or when any element is missing (null, or an empty
     * String).
     */
    public static boolean isNull(Object... objs) {
        if (objs == null) {
            return true;
        }
        for (Object obj : objs) {
            if (obj == null) {
                return true;
            }
            if (obj instanceof String && ((String) obj).length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when at least one string is given and none is null or empty.
     */
    public static boolean isNotEmptyStrings(String... strs) {
        if (strs == null || strs.length == 0) {
            return false;
        }
        for (String str : strs) {
            if (StringUtils.isEmpty(str)) {
                return false;
            }
        }
        return true;
    }
}
