package android.drametro.core.content;

import android.os.Bundle;

/**
 * A component that follows the life cycle of the activity hosting it; the activity forwards its
 * own callbacks.
 */
public interface LifeCircleAttatching {

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();
}
