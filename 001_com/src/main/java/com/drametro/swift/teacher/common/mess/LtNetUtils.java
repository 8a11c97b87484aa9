/*
 * Wraps the app's network calls; service requests carry the auth token and session id taken from
 * AppCtx. The postImage overloads chain from a default multipart key, to a URL built from the
 * upload address and credentials, to a worker thread. That thread posts each file in turn and
 * reports through LtNetWorkCallback. homeworkCommit reuses the same worker to post one file to the
 * homework submit address. getParams joins id and path lists into the comma-separated text the
 * services receive.
 */
package com.drametro.swift.teacher.common.mess;

import android.content.Context;
import android.drametro.core.common.utils.BitmapUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.FileUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.net.Uri;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.album.utils.LtNetWorkCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LtNetUtils {
	private static final String UPLOAD_DEFAULT_ENTITY_KEY = "file";

	private static final String TAG = "PhotoSelector";

	public static String getAuthToken() {
		return AppCtx.getInstance().getAuthToken();
	}

	public static String getSessionId() {
		return AppCtx.getInstance().getSessionId();
	}

	/**
	 * Joins the items with commas and drops the trailing comma, so {"a","b"} becomes "a,b". An
	 * empty array gives an empty string.
	 */
	public static String getParams(String[] stuids) {
		StringBuffer buffer = new StringBuffer();
		for (String str : stuids) {
			buffer.append(str + ",");
		}
		if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ',') {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();

	}

	/**
	 * List form of the joiner above, with the same output.
	 */
	public static String getParams(List<String> stuids) {
		StringBuffer buffer = new StringBuffer();
		for (String str : stuids) {
			buffer.append(str + ",");
		}
		if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ',') {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();

	}

	/**
	 * 上传多张图片
	 * 
	 * @param ctx
	 * @param paths
	 * @param callback
	 */
	public static void postImage(final Context ctx, final List<String> paths,
			final LtNetWorkCallback callback) {

		// Uses the default multipart key and the standard upload address built in the next
		// overload.
		postImage(ctx, paths, UPLOAD_DEFAULT_ENTITY_KEY, callback);
	}

	public static void getRecommendStudents(final Context ctx,
			String period_id, HAppCallback<String> callback) {
		AppCtx.getInstance().getPerformanceService()
				.getChild(ctx, getAuthToken(), period_id, callback);
	}

	public static void sendFlowers(final Context ctx, String period_id,
			String icon_code, String student_ids, String request,
			HAppCallback<String> callback) {

		AppCtx.getInstance()
				.getPerformanceService()
				.sendFlower(ctx, getAuthToken(), period_id, icon_code,
						student_ids, request, callback);

	}

	/**
	 * 上传多张图片
	 * 
	 * @param ctx
	 * @param paths
	 * @param multiPartEntityKey
	 * @param callback
	 */
	public static void postImage(final Context ctx, final List<String> paths,
			final String multiPartEntityKey, final LtNetWorkCallback callback) {
		StringBuffer sBuffer = new StringBuffer(
				AppUrlMaker.getUploadAddFileUrl());
		sBuffer.append("?auth_token=").append(getAuthToken());
		sBuffer.append("&session_id=").append(getSessionId());
		postImage(ctx, sBuffer.toString(), paths, multiPartEntityKey, callback);
	}

	/**
	 * Returns at once, with no callback, when CheckUtils.isEmptyList reports no paths. Otherwise a
	 * new thread posts the files one at a time, each with its own HttpClient that is shut down
	 * afterwards. All callbacks run on that background thread, not the main thread.
	 */
	public static void postImage(final Context ctx, final String url,
			final List<String> paths, final String multiPartEntityKey,
			final LtNetWorkCallback callback) {

		if (CheckUtils.isEmptyList(paths)) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				for (String path : paths) {
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url);
					File cachefile = FileUtils.getCacheDir(ctx);
					// Files already inside the app's cache directory are skipped and not uploaded.
					// The client created for them is shut down first.
					if (TextUtils.isEmpty(path)
							|| path.startsWith(cachefile.getAbsolutePath())) {
						httpClient.getConnectionManager().shutdown();
						continue;
					}

					// What gets uploaded is a compressed, rotated thumbnail file made from the
					// image, not the file at the given path.
					File uploadFile = BitmapUtils
							.compressAndRotateToBitmapThumbFile(ctx,
									Uri.fromFile(new File(path)));

					MultipartEntity mpEntity = new MultipartEntity();
					// If the thumbnail file does not exist, the request is still sent with an
					// empty multipart body.
					if (uploadFile.exists()) {
						FileBody fileBody = new FileBody(uploadFile);
						mpEntity.addPart(multiPartEntityKey, fileBody);
					}
					httppost.setEntity(mpEntity);
					HttpResponse response;
					try {
						response = httpClient.execute(httppost);
						HttpEntity resEntity = response.getEntity();

						if (resEntity != null) {
							String strResponse = EntityUtils.toString(resEntity,
									"utf-8");
							LogUtils.i(TAG, strResponse);
							// onProgress gets one call per uploaded file, with its path and the
							// raw server reply.
							callback.onProgress(path, strResponse);
							LogUtils.i(TAG, path + "文件 上传成功！");
						} else {
							callback.errorCallback(path, "服务器无响应！");
							LogUtils.i(TAG, "服务器无响应！");
							// A reply without a body ends the whole batch: the remaining paths are
							// not sent and onFinished is not called.
							return;
						}
					} catch (IOException e) {
						callback.errorCallback(path, e.getMessage());
						LogUtils.e(TAG, "exception:" + e.getMessage());
						e.printStackTrace();
						// An I/O failure likewise stops the batch right after errorCallback.
						return;
					} finally {
						// Runs on every exit from the try, including the early returns, so each
						// client's connections are released.
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Reached only when no upload failed; skipped paths count as done.
				callback.onFinished();

			}
		}).start();
	}

	/**
	 * Posts one file to the homework submit address with the auth token and the homework, student
	 * and period ids in the query. The session id is not added here.
	 */
	public static void homeworkCommit(final Context ctx, String student_id,
			String period_id, String homework_id, String path,
			final LtNetWorkCallback callback) {
		StringBuffer sBuffer = new StringBuffer(
				AppUrlMaker.getHomeworkParentSubmitUrl());
		sBuffer.append("?auth_token=");
		sBuffer.append(getAuthToken());
		sBuffer.append("&homework_id=");
		sBuffer.append(homework_id);
		sBuffer.append("&student_id=");
		sBuffer.append(student_id);
		sBuffer.append("&period_id=");
		sBuffer.append(period_id);
		List<String> paths = new ArrayList<String>();
		paths.add(path);
		postImage(ctx, sBuffer.toString(), paths, UPLOAD_DEFAULT_ENTITY_KEY,
				callback);

	}

	public static void publishImageMessage(final Context ctx,
			String[] mClassIds, List<String> files, String content,
			HAppCallback<String> callback) {

		// The class ids and the file references are each sent as one comma-joined string built by
		// getParams.
		AppCtx.getInstance()
				.getAlbumService()
				.publishImageMessage(ctx, getAuthToken(), getSessionId(),
						getParams(mClassIds), getParams(files), content,
						callback);

	}

	public static void homeworkPublish(final Context ctx, String[] mClassIds,
			String content, HAppCallback<String> callback) {

		AppCtx.getInstance()
				.getHomeworkService()
				.publishHomework(ctx, getAuthToken(), getSessionId(),
						getParams(mClassIds), content, callback);

	}

	public static void homeworkShake(final Context ctx,
			HAppCallback<String> callback) {

		AppCtx.getInstance().getHomeworkService()
				.getHomeworkByShake(ctx, getAuthToken(), getSessionId(), callback);

	}

	public static void getHomeworkDetail(final Context ctx,
			final String homeworkId, final int count, final long timestamp,
			HAppCallback<String> callback) {

		// Passes count and timestamp through unchanged to the homework service, together with the
		// current credentials.
		AppCtx.getInstance()
				.getHomeworkService()
				.getHomeworkDetail(ctx, getAuthToken(), getSessionId(),
						homeworkId, count, timestamp, callback);
	}
}
