package android.drametro.core.app;

/**
 * Opens the app's screens on request: registerLoader() starts listening for the "start activity"
 * notifications (NotifyInternal), unregisterLoader() stops it. The application registers its
 * loader when it starts.
 */
public interface ActivityLoader {

    void registerLoader();

    void unregisterLoader();
}
