/*
 * Provides helpers for the photo features: reduced-size bitmap loading, file path splitting,
 * logging, camera capture into the media store and short date formatting. The bitmap helpers
 * decode twice: first only the bounds, to pick a sample size, then the pixels. startCamera returns
 * a media store Uri that must be passed back to getCameraResult with the activity result.
 * getCameraResult then keeps or removes that entry.
 */
package com.drametro.swift.teacher.common.mess;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.drametro.swift.teacher.biz.album.utils.ImageDBUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LtUtils {

	private static final String TAG = "PhotoSelector";

	public static Bitmap getScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;// 只获得长宽和options中的其它信息；不会真正读文件
		BitmapFactory.decodeFile(path, opt);
		// The sample size is the smaller of the two integer ratios, so neither side falls below
		// its target. For example, a 4000x3000 image with an 800x600 target gives min(3000/600,
		// 4000/800) = 5. width and height must be non-zero, or the division throws.
		opt.inSampleSize = Math.min(opt.outHeight / height, opt.outWidth / width);
		opt.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opt);
		// decodeFile returns null for an unreadable file; this is logged and the null is passed
		// on.
		if (bmp == null) {
			Log.e(TAG, "ltUtils decodefile error:" + path);
		}
		return bmp;

	}

	public static Bitmap getScaledBitmap(File file, int width, int height) {

		return getScaledBitmap(file.getAbsolutePath(), width, height);
	}

	/**
	 * Same sampling as getScaledBitmap, without the failure log.
	 */
	public static Bitmap getspecifiedBitmap(String path, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inSampleSize = Math.min(opt.outHeight / height, opt.outWidth / width);
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}

	public static Bitmap getNormalBitmap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;// 只获得长宽和options中的其它信息；不会真正读文件
		BitmapFactory.decodeFile(path, opt);
		float wscale = 1, hscale = 1, scale = 1;
		int highsize = 1280;
		int widthsize = 720;
		if (opt.outHeight > highsize) {
			hscale = (float) highsize / opt.outHeight;

		}
		if (opt.outWidth > widthsize) {
			wscale = (float) widthsize / opt.outWidth;
		}
		// Fits the image inside 720x1280. For example, a 3000x4000 image gives wscale 0.24 and
		// hscale 0.32, so scale is 0.24 and inSampleSize is (int)(1/0.24) = 4. An image already
		// within bounds keeps scale 1.
		scale = Math.min(hscale, wscale);
		opt.inSampleSize = (int) (1 / scale);
		// RGB_565 drops alpha and uses 2 bytes per pixel, half of what ARGB_8888 needs.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);

	}

	/**
	 * Returns the text after the last '/', falling back to the last backslash only when there is
	 * no '/'. With no separator at all, pos is -1 and the whole string is returned.
	 */
	public static String getFileLastName(String fullname) {
		int pos = fullname.lastIndexOf("/");
		if (pos == -1) {
			pos = fullname.lastIndexOf("\\");
		}

		return fullname.substring(pos + 1, fullname.length());
	}
	/**
	 * Returns the text before the last separator, chosen the same way as in getFileLastName. At
	 * least one separator is required, because a position of -1 makes substring throw.
	 */
	public static String getFileFolderName(String fullname) {
		int pos = fullname.lastIndexOf("/");
		if (pos == -1) {
			pos = fullname.lastIndexOf("\\");
		}

		return fullname.substring(0, pos);
	}

	/********************** Log工具类 start **************/
	public static void log(String classname, String info) {

		// Every message is logged at info level under the PhotoSelector tag, prefixed with the
		// caller's name.
		Log.i(TAG, classname + ":" + info);

	}

	public static void log(Class clazz, String info) {
		log(clazz.getSimpleName(), info);
	}

	/********************** Log工具类 end **************/

	public static Uri startCamera(Activity context, int takePhoto) {
		// the camera writes the picture into a new media store entry
		ContentValues values = new ContentValues();
		// Inserting an empty ContentValues still creates a row and returns its Uri. The caller
		// must keep this Uri for getCameraResult.
		Uri photoUri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// takePhoto is the request code that comes back in onActivityResult.
		context.startActivityForResult(intent, takePhoto);
		return photoUri;

	}

	/**
	 * Returns the image id for a successful capture. When the capture was cancelled or failed, it
	 * deletes the placeholder entry made by startCamera and returns -1.
	 */
	public static int getCameraResult(Activity context, int resultCode,
			Uri photoUri) {
		int photoid = -1;
		ContentResolver resolver = context.getContentResolver();
		if (resultCode == Activity.RESULT_OK) {
			photoid = ImageDBUtil.getImageIdFromUri(resolver, photoUri);
		} else {
			ImageDBUtil.deleteUri(resolver, photoUri);
		}
		return photoid;
	}

	public static String getFormatedDate(long time) {
		// Formats the time, given in epoch milliseconds, as a two-digit month and day using the
		// default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		Date date = new Date(time);
		return format.format(date);
	}
}
