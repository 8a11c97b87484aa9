package android.drametro.core.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Two-part texts whose first part is drawn in its own colour.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * Returns prefix + suffix with only the prefix coloured.
     */
    public static CharSequence getColorSpanWithOffset(String prefix, int color, String suffix) {
        String head = StringUtils.makeSafe(prefix);
        SpannableString span = new SpannableString(head + StringUtils.makeSafe(suffix));
        span.setSpan(new ForegroundColorSpan(color), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
