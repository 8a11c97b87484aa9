package android.drametro.core.content;

import android.widget.CompoundButton;

/**
 * View helpers.
 */
public final class ViewOprator {

    private ViewOprator() {
    }

    /**
     * Sets the checked state without firing any listener, then installs listener for later
     * changes by the user.
     */
    public static void safeChecked(CompoundButton button, boolean checked,
                                   CompoundButton.OnCheckedChangeListener listener) {
        if (button == null) {
            return;
        }
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
