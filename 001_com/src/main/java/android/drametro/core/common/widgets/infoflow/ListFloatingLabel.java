package android.drametro.core.common.widgets.infoflow;

/**
 * Marks a list row view holder whose row is a floating section label.
 */
public interface ListFloatingLabel {
}
