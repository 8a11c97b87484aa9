/*
 * Groups column-value constants by the table they belong to; neither the outer class nor the
 * nested classes can be instantiated.
 */
package android.drametro.core.configuration.db;

/**
 * Values stored in the core database's columns.
 */
public final class DBStore {

    private DBStore() {
    }

    /** AlbumItem.publish_status and Photo.publish_status. */
    public static final class Album {
        /**
         * The three upload states; numbers already stored in rows would be read differently if
         * these were reassigned.
         */
        public static final int PUBLISH_STAUTS_UPLOADING = 0;
        public static final int PUBLISH_STAUTS_UPLOAD_SUCCESS = 1;
        public static final int PUBLISH_STAUTS_UPLOAD_FAILED = 2;

        private Album() {
        }
    }

    /** MessageItem.render_type and MessageItem.message_type, as the server sends them. */
    public static final class MessageItem {
        /**
         * Changing the text of any of these strings makes rows already saved with the old text no
         * longer equal to the constant.
         */
        public static final String RENDER_TYPE_STATIC = "static";
        public static final String RENDER_TYPE_DYNAMIC = "dynamic";
        public static final String RENDER_TYPE_DYNAMIC_HANDLE = "dynamic_handle";

        /**
         * The *_HANDLED kinds are separate values rather than flags, so a handled message has its
         * own type string.
         */
        public static final String MSG_TYPE_BE_INVITED_TO_CLASS_AS_TEACHER = "be_invited_to_class_as_teacher";
        public static final String MSG_TYPE_BE_INVITED_TO_CLASS_AS_TEACHER_HANDLED = "be_invited_to_class_as_teacher_handled";
        public static final String MSG_TYPE_BE_INVITED_TO_CLASS_AS_PARENT_HANDLED = "be_invited_to_class_as_parent_handled";
        public static final String MSG_TYPE_PARENT_REQUEST_CREATE_CLASS = "parent_request_create_class";
        public static final String MSG_TYPE_REQUET_JOIN_CLASS_AS_TEACHER = "request_join_class_as_teacher";
        public static final String MSG_TYPE_REQUET_JOIN_CLASS_AS_TEACHER_HANDLED = "request_join_class_as_teacher_handled";
        public static final String MSG_TYPE_REQUET_JOIN_CLASS_AS_PARENT = "request_join_class_as_parent";
        public static final String MSG_TYPE_REQUET_JOIN_CLASS_AS_PARENT_HANDLED = "request_join_class_as_parent_handled";

        private MessageItem() {
        }
    }
}
