package android.drametro.core.common.widgets.infoflow.holders;

import android.content.Context;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;

/**
 * Binds I_MultiTypesItem rows of one kind to their views. A holder is made once per row view.
 */
public interface I_MultiTypesViewHolder {

    /** Called once, right after the row view was inflated; looks up its child views. */
    void init(View convertView);

    /**
     * Shows item, the row at position of a list of size rows, in convertView.
     */
    void set(Context context, View convertView, I_MultiTypesItem item, int position, int size);
}
