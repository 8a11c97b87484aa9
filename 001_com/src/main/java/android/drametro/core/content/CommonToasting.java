package android.drametro.core.content;

import android.content.Context;
import android.drametro.core.R;
import android.drametro.core.common.utils.ToastUtils;

/**
 * Base of the toast helper classes: each subclass adds static methods that show one fixed message.
 * The messages every flow shares live here.
 */
public class CommonToasting {

    protected CommonToasting() {
    }

    public static void showNetError(Context context) {
        ToastUtils.show(context, R.string.core_toast_net_error);
    }
}
