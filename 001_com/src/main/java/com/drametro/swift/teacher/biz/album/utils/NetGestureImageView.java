package com.drametro.swift.teacher.biz.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.BitmapUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.photoview.GestureImageView;
import android.drametro.core.content.NetworkImgOprator;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.os.AsyncTaskCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Zoomable image view under a centered progress spinner. The spinner is shown while a network load
 * is pending. A gesture detector sees every touch before the children do, so long presses can be
 * caught.
 */
public class NetGestureImageView extends FrameLayout implements GestureDetector.OnGestureListener {

	public interface OnLongClick {
		void longClick();
	}

	private final static int MAX_HEIGHT = 1920;
	private final static int MAX_WIDTH = 1080;
	ProgressBar mDefaultView;
	GestureImageView mGestureImageView;
	private GestureDetector mGestureDetector;
	private OnLongClick mOnLongClick;
	private boolean mIsConsumed;
	private Bitmap mDefaultBitmap;
	private Bitmap mErrorBitmap;

	public NetGestureImageView(Context context) {
		this(context, null);
	}

	public NetGestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, this);
		// The spinner is a 20dp square, centered by the gravity set below.
		LayoutParams paramsProgressBar = new LayoutParams(DensityUtils.dip2px(getContext(), 20), DensityUtils.dip2px(getContext(), 20));
		LayoutParams paramsImageView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mDefaultView = new ProgressBar(context);
		paramsProgressBar.gravity = Gravity.CENTER;
		mGestureImageView = new GestureImageView(context);
		mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_transparent);
		mErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable
				.img_mark);
		mDefaultView.setVisibility(GONE);
		// Added before the spinner so the spinner is drawn on top of the image.
		addView(mGestureImageView, paramsImageView);
		addView(mDefaultView, paramsProgressBar);
	}

	public Drawable getDrawable() {
		return mGestureImageView.getDrawable();
	}

	public void setImageResource(int resId) {
		mGestureImageView.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mGestureImageView.setImageBitmap(bitmap);
	}

	@Deprecated
	public void setImageUrl(String url, final int errorid, int max_width, int max_height) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// Requested bounds are capped at 1080 x 1920, e.g. 2000 x 1000 becomes 1080 x 1000.
		// Smaller values pass through unchanged.
		if (max_width > MAX_WIDTH) {
			max_width = MAX_WIDTH;
		}
		if (max_height > MAX_HEIGHT) {
			max_height = MAX_HEIGHT;
		}
		// A cache hit is shown immediately and the spinner is never made visible.
		Bitmap bmp = AppCtx.getInstance().getDefaultImageCache().getBitmap(url);
		if (bmp != null) {
			setImageBitmap(bmp);
		} else {
			mDefaultView.setVisibility(VISIBLE);
			final String url_refix = NetworkImgOprator.refixImageUrlByImageSize(url, NetworkImgOprator.ImageSize.ORIGIN);
			AppCtx.getInstance().getRequestQueue().add(new ImageRequest(url_refix, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					if (response != null) {
						AppCtx.getInstance().getDefaultImageCache().putBitmap(url_refix, response);
						mGestureImageView.setImageBitmap(response);
						mDefaultView.setVisibility(GONE);
					}
				}
			}, max_width, max_height, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mGestureImageView.setImageResource(errorid);
					mDefaultView.setVisibility(GONE);
				}
			}));
		}
	}

	/**
	 * Shows the transparent placeholder and the spinner. It then decodes the disk copy if one
	 * exists, or else downloads the image at screen size and writes the copy. An empty url returns
	 * with nothing changed.
	 */
	public void setImageUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		mGestureImageView.setImageBitmap(mDefaultBitmap);
		mDefaultView.setVisibility(VISIBLE);
		NetworkImgOprator.refixImageUrlByImageSize(url, NetworkImgOprator.ImageSize.ORIGIN);
		File file = getStoreFileByUrl(url);
		// Both paths bound the decode by the screen's pixel size.
		int src_width = BaseAppCtx.getBaseInstance()
				.getResources().getDisplayMetrics().widthPixels;
		int src_height = BaseAppCtx.getBaseInstance()
				.getResources().getDisplayMetrics().heightPixels;
		if (file.exists()) {
			setImageBitmap(file.getPath(), src_width, src_height);
		} else {
			AppCtx.getInstance().getRequestQueue().add(getRequest(url, file, src_width, src_height));
		}
	}

	/**
	 * The file name is the text after the last '/', e.g. ".../a/b/c.jpg" is stored as "c.jpg" in
	 * the cache directory. Urls ending in the same segment share one file. A url without '/' uses
	 * the whole string.
	 */
	public static File getStoreFileByUrl(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		return new File(AppCtx.getInstance().getDefaultImageCachePath(), name);
	}

	@NonNull
	private ImageRequest getRequest(final String url, final File file, int src_width, int src_height) {
		// CENTER_INSIDE keeps the aspect ratio and fits the bitmap within src_width x src_height.
		// RGB_565 uses 2 bytes per pixel and has no alpha.
		return new ImageRequest(url, getListener(file), src_width, src_height, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, getErrorListener());
	}

	@NonNull
	private Response.ErrorListener getErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mDefaultView.setVisibility(GONE);
				mGestureImageView.setImageBitmap(mErrorBitmap);
			}
		};
	}

	@NonNull
	private Response.Listener<Bitmap> getListener(final File file) {
		return new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				if (response != null) {
					mGestureImageView.setImageBitmap(response);
					mDefaultView.setVisibility(GONE);
					// Saving starts after the bitmap is displayed. JPEG compression and disk
					// writing run on a background task, not on the UI thread.
					saveBitmapToFile(response);
				}
			}

			private void saveBitmapToFile(Bitmap response) {
				AsyncTask<Bitmap, Void, Void> task = new AsyncTask<Bitmap, Void, Void>() {
					@Override
					protected Void doInBackground(Bitmap... params) {
						if (params != null) {
							for (Bitmap bm : params) {
								FileOutputStream fos = null;
								try {
									// Each bitmap passed overwrites the same file. Only one is
									// passed here.
									fos = new FileOutputStream(file.getAbsoluteFile());
									if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
										throw new IOException("compress failed");
									}
									fos.flush();
									fos.close();
									// Nulling after close keeps the catch block from closing the
									// stream a second time.
									fos = null;
								} catch (IOException e) {
									e.printStackTrace();
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
									file.delete();
								}
							}
						}
						return null;
					}

					/**
					 * <p>Runs on the UI thread after {@link #doInBackground}. The
					 * specified result is the value returned by {@link #doInBackground}.</p>
					 * <p/>
					 * <p>This method won't be invoked if the task was cancelled.</p>
					 *
					 * @param bmps     result The result of the operation computed by {@link #doInBackground}.
					 * @see #onPreExecute
					 * @see #doInBackground
					 * @see #onCancelled(Object)
					 */
					@Override
					protected void onPostExecute(Void bmps) {
						super.onPostExecute(bmps);
					}
				};
				// executeParallel uses the thread-pool executor, so a save does not queue behind
				// other serial AsyncTasks.
				AsyncTaskCompat.executeParallel(task, response);
			}
		};
	}

	/**
	 * Decodes the local file within width x height via BitmapUtils. A null path or a failed decode
	 * leaves the current image and the spinner unchanged.
	 */
	public void setImageBitmap(String path, int width, int height) {
		if (!CheckUtils.isNull(path)) {
			Bitmap bmp = BitmapUtils.compressAndRotateToBitmapThumb(getContext(), Uri.fromFile(new File(path)), width, height);
			if (bmp != null) {
				mGestureImageView.setImageBitmap(bmp);
				mDefaultView.setVisibility(GONE);
			}
		}
	}

	public void setOnLongClick(OnLongClick onLongClick) {
		mOnLongClick = onLongClick;
	}

	/**
	 * Notified when a tap occurs with the down {@link MotionEvent} that triggered it. This will be triggered immediately for
	 * every down event. All other events should be preceded by this.
	 *
	 * @param e The down motion event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// The detector's return value is ignored in dispatchTouchEvent, so these return values do
		// not change dispatch.
		return false;
	}

	/**
	 * The user has performed a down {@link MotionEvent} and not performed a move or up yet. This event is commonly used to provide visual
	 * feedback to the user to let them know that their action has been recognized i.e. highlight an element.
	 *
	 * @param e The down motion event
	 */
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Notified when a tap occurs with the up {@link MotionEvent} that triggered it.
	 *
	 * @param e The up motion event that completed the first tap
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Notified when a scroll occurs with the initial on down {@link MotionEvent} and the current move {@link MotionEvent}. The distance in x and
	 * y is also supplied for convenience.
	 *
	 * @param e1        The first down motion event that started the scrolling.
	 * @param e2        The move motion event that triggered the current onScroll.
	 * @param distanceX The distance along the X axis that has been scrolled since the last call to onScroll. This is NOT the distance between
	 *                  {@code e1} and {@code e2}.
	 * @param distanceY The distance along the Y axis that has been scrolled since the last call to onScroll. This is NOT the distance between
	 *                  {@code e1} and {@code e2}.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * Notified when a long press occurs with the initial on down {@link MotionEvent} that trigged it.
	 *
	 * @param e The initial on down motion event that started the longpress.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		// Set before the callback so that dispatchTouchEvent swallows the event that follows the
		// long press.
		mIsConsumed = true;
		if (mOnLongClick != null) {
			mOnLongClick.longClick();
		}
	}

	/**
	 * Notified of a fling event when it occurs with the initial on down {@link MotionEvent} and the matching up {@link MotionEvent}. The
	 * calculated velocity is supplied along the x and y axis in pixels per second.
	 *
	 * @param e1        The first down motion event that started the fling.
	 * @param e2        The move motion event that triggered the current onFling.
	 * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
	 * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Called to process touch screen events.  You can override this to
	 * intercept all touch screen events before they are dispatched to the
	 * window.  Be sure to call this implementation for touch screen events
	 * that should be handled normally.
	 *
	 * @param ev The touch screen event.
	 * @return boolean Return true if this event was consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is fed every event before dispatch. onLongPress fires from the detector's
		// timer and sets mIsConsumed, so the next dispatched event (usually the ACTION_UP) returns
		// true without reaching the children. The flag is then cleared.
		mGestureDetector.onTouchEvent(ev);
		boolean result;
		if (mIsConsumed) {
			result = true;
			mIsConsumed = false;
		} else {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}
}
