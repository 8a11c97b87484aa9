/*
 * Shows the progress of an update on a full-screen screen, driven by messages that other code
 * sends to the Handler returned by the static getHandler. handleMessage only records the received
 * size, the total size and an UpdateStatus. A runnable that re-posts itself every 100 ms reads
 * those fields and sets the progress bar, title, info text and status image. Senders can reach the
 * handler only after onCreate has run, and MSG_ACTIVITY_CLOSE clears pending work, drops the
 * handler and finishes the activity.
 */
package com.drametro.hope.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drametro.hope.common.utils.Track;

import java.lang.ref.WeakReference;
import java.util.Date;

public class LauncherUpdateProgressActivity extends Activity implements Handler.Callback {

    /**
     * Message codes read by handleMessage; for MSG_FILE_RECEIVE_PROGRESS the sender puts the
     * received size in arg1 and the total size in arg2.
     */
    public static final int MSG_FILE_RECEIVE_PROGRESS = 1;
    public static final int MSG_FILE_RECEIVE_SUCCESS = 2;
    public static final int MSG_FILE_RECEIVE_FAILED = 3;
    public static final int MSG_LAUNCHER_INSTALL_SUCCESS = 4;
    public static final int MSG_LAUNCHER_INSTALL_FAILED = 5;
    public static final int MSG_LAUNCHER_INSTALL_START = 6;
    public static final int MSG_ACTIVITY_CLOSE = 7;

    private static final int DELAYED_MILLISECODE = 100;  // unit millisecond

    private static final String TAG = LauncherUpdateProgressActivity.class.getName();


    private Handler mHandler = null;
    /**
     * Weak, static reference so outside code can reach the handler through getHandler without a
     * static strong reference keeping the handler, and this activity as its callback, alive; it is
     * set to null on close.
     */
    private static WeakReference<Handler> sHandlerReference;

    /**
     * The field holding this status stays null until the first message arrives, and the repaint
     * loop keeps polling without touching the views while it is null.
     */
    private enum UpdateStatus {
        FileTransferring,
        FileTransferFailed,
        FileTransferSucceeded,
        ApkInstalling,
        ApkInstallFailed,
        ApkInstallSucceeded
    };

    /**
     * Copied straight from message args and used as the ProgressBar max and progress, so both must
     * be in whatever single unit the sender chooses.
     */
    private int mReceivedSize = 0;
    private int mFileSize = 0;

    private ProgressBar mProgressBar;
    private TextView mUpdateTimeInfoView;
    private ImageView mStatusImage;
    private TextView mUpdateStatusTitle;

    /**
     * Restarted when a progress message arrives while the status is anything other than
     * FileTransferring, including null.
     */
    private long mStartTimeStamp = 0;

    private UpdateStatus mUpdateStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar and the notification bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();

        // The handler is created in onCreate with this activity as its callback, so messages and
        // the repaint runnable run where onCreate runs; it is published only after initView, so
        // the views exist before any message can arrive.
        mHandler = new Handler(this);
        sHandlerReference = new WeakReference<Handler>(mHandler);

        mStartTimeStamp = new Date().getTime();

        Runnable updateTimeInfo = new Runnable() {
            // State is read through a weak reference; if the activity has been collected, run does
            // nothing and does not re-post, which ends the loop.
            private WeakReference<LauncherUpdateProgressActivity> mActReference =
                    new WeakReference<LauncherUpdateProgressActivity>(LauncherUpdateProgressActivity.this);

            @Override
            public void run() {
                LauncherUpdateProgressActivity act = mActReference.get();
                if (act != null) {
                    long currentTimeStamp = new Date().getTime();
                    long intervalTimeStamp = currentTimeStamp - act.mStartTimeStamp;
                    // Whole seconds elapsed, truncated: 2,500 ms gives 2.
                    int seconds = (int) (intervalTimeStamp / 1000);

                    act.mProgressBar.setMax(act.mFileSize);
                    act.mProgressBar.setProgress(act.mReceivedSize);

                    // Update the status info.
                    String updateInfo;
                    String updateTitle;
                    // With no status yet, the runnable only re-posts itself and leaves the views
                    // unchanged.
                    if (act.mUpdateStatus == null) {
                        act.mHandler.postDelayed(this, DELAYED_MILLISECODE);
                    } else {
                        // Every listed state except ApkInstallSucceeded re-posts the runnable.
                        // FileTransferSucceeded and ApkInstalling set no image, so the last image
                        // set stays on screen.
                        switch (act.mUpdateStatus) {
                            case FileTransferring:
                                updateInfo = getString(R.string.msg_file_transferring);
                                updateTitle = getString(R.string.msg_file_transferring_title);
                                act.mHandler.postDelayed(this, DELAYED_MILLISECODE);
                                act.mStatusImage.setImageResource(R.drawable.upgrade_tv_loading);
                                break;
                            case FileTransferFailed:
                                updateInfo = getString(R.string.msg_file_transfer_failed);
                                updateTitle = getString(R.string.msg_file_transfer_failed_title);
                                act.mStatusImage.setImageResource(R.drawable.upgrade_tv_error);
                                act.mHandler.postDelayed(this, DELAYED_MILLISECODE);
                                break;
                            case FileTransferSucceeded:
                                updateInfo = getString(R.string.msg_file_transfer_succeeded);
                                updateTitle = getString(R.string.msg_file_transfer_succeeded_title);
                                act.mHandler.postDelayed(this, DELAYED_MILLISECODE);
                                break;
                            case ApkInstalling:
                                updateInfo = getString(R.string.msg_apk_installing);
                                updateTitle = getString(R.string.msg_apk_installing_title);
                                act.mHandler.postDelayed(this, DELAYED_MILLISECODE);
                                break;
                            case ApkInstallFailed:
                                updateInfo = getString(R.string.msg_apk_install_failed);
                                updateTitle = getString(R.string.msg_apk_install_failed_title);
                                act.mStatusImage.setImageResource(R.drawable.upgrade_tv_error);
                                act.mHandler.postDelayed(this, DELAYED_MILLISECODE);
                                break;
                            // Final state: nothing is re-posted, so the display stops updating
                            // here.
                            case ApkInstallSucceeded:
                                updateInfo = getString(R.string.msg_apk_install_succeeded);
                                updateTitle = getString(R.string.msg_apk_install_succeeded_title);
                                act.mStatusImage.setImageResource(R.drawable.upgrade_tv_success);
                                break;
                            default:
                                updateInfo = "";
                                updateTitle = "";
                                break;
                        }

                        // Update the informations.
                        act.mUpdateTimeInfoView.setText(updateInfo);
                        act.mUpdateStatusTitle.setText(updateTitle);
                    }
                }
            }
        };

        // Starts the repaint loop; every later run is scheduled by the runnable itself.
        mHandler.postDelayed(updateTimeInfo, DELAYED_MILLISECODE);
    }

    private void initView() {
        setContentView(R.layout.launcher_update_progress_activity);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mUpdateTimeInfoView = (TextView) findViewById(R.id.textView_update_time_info);
        mStatusImage = (ImageView) findViewById(R.id.status_image);
        mUpdateStatusTitle = (TextView) findViewById(R.id.textView_status_title);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Track.i(TAG, "handleMessage:" + msg.what);
        boolean handled = true;
        switch (msg.what) {
            case MSG_FILE_RECEIVE_PROGRESS:
                // Only the first progress message after another status restarts the clock; later
                // progress messages keep the original start time.
                if (mUpdateStatus != UpdateStatus.FileTransferring) {
                mStartTimeStamp = new Date().getTime();
                }
                mReceivedSize = msg.arg1;
                mFileSize = msg.arg2;
                mUpdateStatus = UpdateStatus.FileTransferring;
                break;

            case MSG_FILE_RECEIVE_SUCCESS:
                // Transfer success and failure take effect only while a transfer is shown; if the
                // status is null or ApkInstalling, for example, they are ignored.
                if (mUpdateStatus == UpdateStatus.FileTransferring) {
                    mUpdateStatus = UpdateStatus.FileTransferSucceeded;
                }
                break;

            case MSG_FILE_RECEIVE_FAILED:
                if (mUpdateStatus == UpdateStatus.FileTransferring) {
                    mUpdateStatus = UpdateStatus.FileTransferFailed;
                }
                break;

            // Install results and the install start replace the status whatever it was before.
            case MSG_LAUNCHER_INSTALL_SUCCESS:
                mUpdateStatus = UpdateStatus.ApkInstallSucceeded;
                break;

            case MSG_LAUNCHER_INSTALL_FAILED:
                mUpdateStatus = UpdateStatus.ApkInstallFailed;
                break;

            case MSG_LAUNCHER_INSTALL_START:
                mUpdateStatus = UpdateStatus.ApkInstalling;
                break;

            case MSG_ACTIVITY_CLOSE:
                // Pending repaint runnables and messages are removed before the handler is
                // dropped, so nothing runs after finish; getHandler returns null afterwards.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
                sHandlerReference = null;
                finish();
                break;

            default:
                break;
        }

        return handled;
    }

    /**
     * Returns null before the first onCreate, after MSG_ACTIVITY_CLOSE, or once the handler has
     * been collected, so callers must check for null.
     */
    public static Handler getHandler() {
        if (sHandlerReference != null) {
            return sHandlerReference.get();
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // mHandler is already null if the activity closed through MSG_ACTIVITY_CLOSE; otherwise
        // this stops the repaint loop from re-posting after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
