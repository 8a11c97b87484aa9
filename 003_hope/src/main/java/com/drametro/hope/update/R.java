package com.drametro.hope.update;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int launcher_update_activity_custom_progressbar=0x7f020001;
        public static final int upgrade_tv_error=0x7f020002;
        public static final int upgrade_tv_loading=0x7f020003;
        public static final int upgrade_tv_success=0x7f020004;
    }
    public static final class id {
        public static final int progressBar=0x7f050002;
        public static final int status_image=0x7f050000;
        public static final int textView4=0x7f050004;
        public static final int textView_status_title=0x7f050001;
        public static final int textView_update_time_info=0x7f050003;
    }
    public static final class layout {
        public static final int launcher_update_progress_activity=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int msg_apk_install_failed=0x7f040007;
        public static final int msg_apk_install_failed_title=0x7f04000d;
        public static final int msg_apk_install_succeeded=0x7f040006;
        public static final int msg_apk_install_succeeded_title=0x7f04000c;
        public static final int msg_apk_installing=0x7f040005;
        public static final int msg_apk_installing_title=0x7f04000b;
        public static final int msg_file_transfer_failed=0x7f040003;
        public static final int msg_file_transfer_failed_title=0x7f040009;
        public static final int msg_file_transfer_succeeded=0x7f040004;
        public static final int msg_file_transfer_succeeded_title=0x7f04000a;
        public static final int msg_file_transferring=0x7f040002;
        public static final int msg_file_transferring_title=0x7f040008;
        public static final int notification_content=0x7f040001;
    }
}
