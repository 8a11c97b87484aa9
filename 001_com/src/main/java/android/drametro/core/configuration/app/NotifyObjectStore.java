package android.drametro.core.configuration.app;

import android.app.Activity;
import android.drametro.core.biz.passport.models.NameCard;

/**
 * Bodies of the notifications that ask for a screen to be opened. Each carries the activity to
 * start from; the subclasses add what the opened screen needs.
 */
public final class NotifyObjectStore {

    private NotifyObjectStore() {
    }

    public static class NotifyForStartingActivity {
        private final Activity mActivity;

        public NotifyForStartingActivity(Activity activity) {
            mActivity = activity;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }

    /** Opens the inviting screen. */
    public static class InvitationCase extends NotifyForStartingActivity {
        public InvitationCase(Activity activity) {
            super(activity);
        }
    }

    /** A photo tapped in an album post's image grid. */
    public static class PhotoAlbumImageGrid extends NotifyForStartingActivity {
        public String album_id;
        public long[] photo_ids;
        public int index;

        public PhotoAlbumImageGrid(Activity activity) {
            super(activity);
        }
    }

    /** The poster's avatar or name tapped on an album post. */
    public static class PhotoAlbumAvatar extends NotifyForStartingActivity {
        public NameCard card;

        public PhotoAlbumAvatar(Activity activity) {
            super(activity);
        }
    }

    /** A claimer's avatar tapped on an album post. */
    public static class PhotoAlbumClaimAvatar extends NotifyForStartingActivity {
        public NameCard card;

        public PhotoAlbumClaimAvatar(Activity activity) {
            super(activity);
        }
    }
}
