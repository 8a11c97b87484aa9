/*
 * Adds gallery picking and optional square cropping on top of the camera flow, and passes a final
 * image Uri and the caller's bundle to onPhotoPickedResult. openCamera and openGallery both tag
 * the bundle with a crop flag. Camera results come back through onCameraResult and gallery results
 * through onActivityResult, and both go on to croppingOrCompelete. With the flag set, the image
 * goes to the system crop activity, whose output Uri is kept across recreation. Without it, the
 * image is decoded and saved once as a JPEG copy on a background task. A failed step ends with a
 * toast and no callback.
 */
package com.drametro.swift.teacher.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.ImageUtils;
import android.drametro.core.common.utils.MD5Utils;
import android.drametro.core.common.utils.ToastUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.os.AsyncTaskCompat;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class HBPhotoPickActivity extends HBCameraTakingActivity {

    private static final String TAG = "HBPhotoCropActivity#";

    /**
     * Gallery and crop codes differ from the camera's 1880 and 1889, so each result reaches only
     * one branch.
     */
    public static final int GALLERY_REQUEST = 190;

    public static final int CROPPING_REQUEST = 191;

    private static final String INK_SAVE_CROP_URI = "ink_save_crop_uri";

    private static final String INK_SAVE_CROP_ENABLE = "ink_save_crop_enable";

    /**
     * Output file of the current crop. It is kept in saved state while the crop activity is in
     * front and cleared once its result is delivered.
     */
    private Uri mCropUri;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        if(mCropUri != null)
        {
            outState.putParcelable(INK_SAVE_CROP_URI, mCropUri);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(mCropUri != null)
        {
            outState.putParcelable(INK_SAVE_CROP_URI, mCropUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null)
        {
            mCropUri = savedInstanceState.getParcelable(INK_SAVE_CROP_URI);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles camera results first. This method acts only on RESULT_OK for the
        // gallery and crop codes.
        super.onActivityResult(requestCode, resultCode, data);

        if(Activity.RESULT_OK == resultCode)
        {
            switch(requestCode)
            {
                case GALLERY_REQUEST:
                {
                    if(data != null && data.getData() != null)
                    {
                        croppingOrCompelete(data.getData());
                    }
                    else
                    {
                        ToastUtils.show(this, "相册选取照片错误，请稍候重试");
                    }
                    break;
                }

                case CROPPING_REQUEST:
                {
                    Bitmap bitmap = null;

                    if(data != null && data.getExtras() != null)
                    {
                        // Because of return-data, the crop result may carry the cropped bitmap
                        // under "data". If it does not, the bitmap is decoded from the output
                        // file.
                        bitmap = data.getExtras().getParcelable("data");
                    }

                    if(bitmap == null && mCropUri != null)
                    {
                        bitmap = getBitmapWithUri(mCropUri);
                    }

                    if(bitmap == null)
                    {
                        ToastUtils.show(this, "操作失败，请稍候重试");
                    }
                    else
                    {
                        // The bitmap only confirms that a crop exists. It is freed, and the caller
                        // receives the file Uri instead.
                        bitmap.recycle();
                        onPhotoPickedResult(mCropUri, getExtrasBundle());
                        mCropUri = null;
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected final void onCameraResult(String imagePath, Bundle bundle) {
        Uri fileUri = null;
        if(imagePath != null)
        {
            if(imagePath.startsWith("/"))
            {
                fileUri = Uri.fromFile(new File(imagePath));
            }
            else if(imagePath.startsWith("file:///") || imagePath.startsWith("content://"))
            {
                fileUri = Uri.parse(imagePath);
            }
        }

        if(fileUri == null)
        {
            ToastUtils.show(this, "裁剪照片获取失败，请稍候重试");
        }
        else
        {
            croppingOrCompelete(fileUri);
        }
    }

    @Override
    public final void openCamera(Bundle bundle) {
        // The one-argument form never crops.
        super.openCamera(getFixedBundle(bundle, false));
    }

    public final void openCamera(Bundle bundle, boolean crop) {
        super.openCamera(getFixedBundle(bundle, crop));
    }

    /**
     * 打开相册进行选择
     */
    protected void openGallery(Bundle bundle)
    {
        openGallery(bundle, false);
    }

    public void openGallery(Bundle bundle, boolean crop)
    {
        setExtrasBundle(getFixedBundle(bundle, crop));
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    protected Bundle getFixedBundle(Bundle bundle, boolean crop) {
        Bundle infactBundle = bundle;

        if(infactBundle == null)
        {
            infactBundle = new Bundle();
        }
        // The caller's bundle is changed in place. The flag is read back in croppingOrCompelete
        // from the kept extras bundle, so it survives the trip to the other app.
        infactBundle.putBoolean(INK_SAVE_CROP_ENABLE, crop);

        return infactBundle;
    }

    private void croppingOrCompelete(Uri fileUri) {
        if(fileUri != null)
        {
            Bundle bundle = getExtrasBundle();
            // A missing bundle or a missing flag reads as false, so the image is used without
            // cropping.
            if(bundle != null && bundle.getBoolean(INK_SAVE_CROP_ENABLE))
            {
                doCropping(fileUri);
            }
            else
            {
                doPhotoPickWithoutCrop(fileUri);
            }
        }
    }

    private void doPhotoPickWithoutCrop(final Uri fileUri) {
        final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(this,
                BaseLoadingView.STYLE_WHITE);
        pageLoadingDialog.show();
        AsyncTask<Object, Object, Uri> task = new AsyncTask<Object, Object, Uri>() {
            @Override
            protected Uri doInBackground(Object[] params) {
                Uri uri = null;
                File externalFile = new File(AppCtx.getInstance().getDefaultImagePath(),
                        "pick_" + MD5Utils.md5(fileUri.toString()) + ".jpg");
                if(externalFile.exists())
                {
                    uri = Uri.fromFile(externalFile);
                }
                else
                {
                    Bitmap bm = getBitmapWithUri(fileUri);
                    if(bm != null)
                    {
                        uri = savedImageToExternal(bm, externalFile);
                    }
                }

                return uri;
            }

            @Override
            protected void onPostExecute(Uri fileUri) {
                pageLoadingDialog.dismiss();
                // A null result, from a failed decode or write, fails this check and shows the
                // error toast.
                if(Uri.class.isInstance(fileUri))
                {
                    onPhotoPickedResult(fileUri, getExtrasBundle());
                }
                else
                {
                    ToastUtils.show(HBPhotoPickActivity.this, "裁剪保存失败，请稍候重试");
                }
            }
        };

        // Runs on the parallel executor instead of queuing behind other AsyncTasks.
        AsyncTaskCompat.executeParallel(task);
    }

    private Uri savedImageToExternal(Bitmap bm, File externalFile) {
        Uri uri = null;
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            if(bm != null)
            {
                uri = Uri.fromFile(externalFile);
                // Encodes the bitmap as JPEG at quality 100 into memory, then writes the bytes to
                // the target file.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                ImageUtils.writeBitmapToFile(uri, baos.toByteArray());
            }
        }
        finally
        {
            if(baos != null)
            {
                try
                {
                    baos.close();
                }
                catch(IOException ioe)
                {
                    ioe.printStackTrace();
                    // A failure to close the buffer also reports the save as failed.
                    uri = null;
                }
            }
        }
        return uri;
    }


    protected abstract void onPhotoPickedResult(final Uri fileUri, final Bundle bundle);

    private void doCropping(Uri fileUri) {
        if(fileUri == null)
        {
            ToastUtils.show(this, "裁剪失败，请稍候重试");
        }
        else
        {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("crop", "true");
            // Asks for a 1:1 crop scaled to 250 by 250 pixels, returned as data and also written
            // to mCropUri.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 250);
            intent.putExtra("outputY", 250);
            intent.putExtra("return-data", true);
            // Kept in the field so the crop result can fall back to decoding this file when no
            // bitmap comes back in the Intent.
            mCropUri = Uri.fromFile(genExternalFile(fileUri));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, CROPPING_REQUEST);
        }
    }

    private Bitmap getBitmapWithUri(Uri uri) {
        Bitmap bitmap = null;
        if(uri != null)
        {
            InputStream is = null;
            try
            {
                is = getContentResolver().openInputStream(uri);
                // Returns null when the Uri cannot be opened or the stream does not decode.
                bitmap = BitmapFactory.decodeStream(is);
            }
            catch(FileNotFoundException fnfe)
            {
                LogHelper.e(TAG, "Decoding bitmap from (" + uri.getPath()
                        + ") failed!");
            }
            finally
            {
                if(is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch(IOException ioe)
                    {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    private File genExternalFile(Uri fileUri) {
        // The same Uri always maps to the same "crop_" file, which is used by the cropping path.
        return new File(AppCtx.getInstance().getDefaultImagePath(), "crop_" + MD5Utils.md5(fileUri.toString()) + ".jpg");
    }
}
