/*
 * Runs the system camera into a file under the app's default image folder and hands the saved
 * path, plus a caller bundle, to a subclass. openCamera names the file, keeps its Uri and the
 * bundle, and starts the capture. Both values are written to saved state and read back, so a
 * recreated activity can still finish the flow. On success the photo is copied into the album on a
 * background thread while onCameraResult is called at once. On cancel or failure a toast is shown
 * and onCameraFailed runs.
 */
package com.drametro.swift.teacher.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.common.utils.ToastUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.setting.tools.ImageTools;
import com.drametro.swift.teacher.content.AndroidThreadService;
import com.drametro.swift.teacher.content.LogHelper;

import java.io.File;
import java.util.Calendar;

public abstract class HBCameraTakingActivity extends HBlockingRequestActivity {
    public static final int CAMERA_REQUEST = 1880;
	public static final int CAMERA_REQUEST_COMPATIBLE = 1889;
	
    private static final String TAG = "HCameraTakingActivity#";

    private static final String INK_SAVE_EXTRA_BUNDLE = "ink_save_extra_bundle";
	private static final String INK_SAVE_CAMERA_URI = "ink_save_camera_uri";
	private static final String INK_SYNC_WITH_INSERT_TO_ALBUM = "ink_sync_with_insert_to_album";

	private Bundle mExtrasBundle;
	private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restoring before super.onCreate puts the bundle, the Uri and the subclass hook in place
        // before the rest of onCreate runs. onRestoreInstanceState repeats the same read later.
        handleInstanceRestored(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(mExtrasBundle != null)
        {
            outState.putBundle(INK_SAVE_EXTRA_BUNDLE, mExtrasBundle);
        }
        if(mCameraUri != null)
        {
            outState.putParcelable(INK_SAVE_CAMERA_URI, mCameraUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        handleInstanceRestored(savedInstanceState);
    }

    private void handleInstanceRestored(Bundle savedInstanceState) {
        if(savedInstanceState != null)
        {
            setExtrasBundle(savedInstanceState.getBundle(INK_SAVE_EXTRA_BUNDLE));
            // The subclass gets the same restored bundle, which is null when none was saved.
            onHandleInstanceRestoredExtraBundle(savedInstanceState.getBundle(INK_SAVE_EXTRA_BUNDLE));

            mCameraUri = savedInstanceState.getParcelable(INK_SAVE_CAMERA_URI);
        }
    }

    protected abstract void onHandleInstanceRestoredExtraBundle(Bundle bundle);

	public void openCamera(Bundle bundle)
	{
		setExtrasBundle(bundle);
		
		// Naming the file by the current time in milliseconds gives each capture its own file.
		final String imgUName = Calendar.getInstance().getTimeInMillis() + ".jpg";
		mCameraUri = Uri.fromFile(new File(AppCtx.getInstance().getDefaultImagePath(),
                imgUName));
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera to write the full photo to this Uri, so the image is taken
		// from the kept Uri rather than from the result Intent.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

    protected void setExtrasBundle(Bundle bundle) {
        this.mExtrasBundle = bundle;
    }

    protected Bundle getExtrasBundle() {
        return mExtrasBundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case CAMERA_REQUEST:
			// Both camera request codes are handled the same way.
			case CAMERA_REQUEST_COMPATIBLE:
            {
                if(Activity.RESULT_OK == resultCode)
                {
                    prepareCameraResult();
                }
                else
                {
                    // RESULT_CANCELED is reported as a user cancel, and any other non-OK code as a
                    // failure.
                    final String failedMsg = Activity.RESULT_CANCELED == resultCode ? "拍照取消" :
                            "获取拍照失败, 请稍候重试！";
                    ToastUtils.show(this, failedMsg);

                    onCameraFailed(requestCode, resultCode, data);
                }
                break;
            }
            default:
                break;
        }
    }

    private void prepareCameraResult() {
        if(mCameraUri == null)
        {
            LogHelper.e(TAG, "camera uri is null");
            ToastUtils.show(this, "抱歉，照片可能损坏");
        }
        else
        {
            final String path = mCameraUri.getPath();
            // A Uri with no path ends the flow silently, with no toast and no callback.
            if(path != null)
            {
                final File file = new File(path);
                AndroidThreadService.excuteBackgroundThreadTask(new Runnable() {

                    @Override
                    public void run() {
                        ImageTools.saveImageToAlbum(HBCameraTakingActivity.this, file, true);
                    }
                });
                // Runs right after the album copy is scheduled and does not wait for it.
                onCameraResult(path, mExtrasBundle);
            }
        }
    }

    protected abstract void onCameraResult(String imagePath, Bundle bundle);

    protected void onCameraFailed(int requestCode, int resultCode, Intent data) {

    }

}
