package android.drametro.core.common.widgets.infoflow.models;

/**
 * A row of a list that mixes several row kinds (see BaseListFragment).
 */
public interface I_MultiTypesItem {

    /**
     * The row kind, from 0 to the list's type count - 1; rows of one kind share view holders.
     */
    int getMultiType();

    /** The layout resource the row is inflated from. */
    int getLayouts();
}
