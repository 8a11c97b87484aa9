/*
 * Shows a paged list of photo album posts, reading first from the local album database and falling
 * back to the server when the database has no rows for the requested window. refreshData and
 * loadMoreData both try loadDataFromDB first; on an empty page they call loadDataFromServer. Its
 * callback parses the JSON on a background AsyncTask, where parseFromJson inserts or updates
 * albums and photos in the database, and then hands the rows to the adapter on the main thread
 * through MainHandler. The isRequesting flag is shared between the callback and the posted
 * runnable and stops a second server request from starting while one is outstanding. A first page
 * is marked by offset 0 locally and timestamp 0 remotely; this chooses between replacing and
 * appending adapter data and selects the "forward" server direction.
 */
package com.drametro.swift.teacher.biz.album.fragment;

import android.app.Activity;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.configuration.db.DBStore;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.Photo;
import android.drametro.core.db.PhotoDao;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.os.AsyncTaskCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.holder.PhotoAlbumItemViewHolder;
import com.drametro.swift.teacher.biz.album.model.PhotoAlbumListItem;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAlbumListFragment extends BaseListFragment {
	private static final String TAG = "PhotoAlbumListFragment";

	private boolean mIsFirst = true;
	/**
	 * Created with the fragment itself, so postSafety can check whether the fragment is still
	 * reachable before updating the list.
	 */
	private MainHandler mHandler = new MainHandler(this);

	/**
	 * Posts work to its looper only while the weakly held fragment has not been collected.
	 */
	private class MainHandler extends Handler {

		private WeakReference<PhotoAlbumListFragment> mFragments;

		public MainHandler(PhotoAlbumListFragment fragment) {
			this.mFragments = new WeakReference<PhotoAlbumListFragment>(
					fragment);
		}

		public void postSafety(final Runnable runnable) {
			final PhotoAlbumListFragment fragment = mFragments.get();
			if (fragment == null) {
				// A null token removes every pending callback and message, so queued list updates
				// are dropped once the fragment is gone.
				removeCallbacksAndMessages(null);
			} else {
				post(runnable);
			}
		}
	}

	@Override
	protected void doCreate() {
		super.doCreate();
		LogUtils.d("", "---DEBUG REDMI-- " + getClass().getName()
				+ " | doCreate | " + android.os.Process.myPid() + " | " + this);
		
		// getDimension returns pixels as a float, which is truncated to an int here.
		setListViewDividerHeigh((int) getResources().getDimension(
				R.dimen.dimen_common_list_divider_large));
		
		// Loads the first page as soon as the fragment is created.
		refreshData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("aaa o " + this.hashCode() + " | " + getActivity()
				+ " | activity " + activity);
	}

	@Override
	protected void onRefresh(I_MultiTypesItem obj, int indexInAdapter) {
		refreshData();
	}

	@Override
	protected void onLoadingMore(I_MultiTypesItem lastItem, int indexInAdapter) {
		UT.event(getActivity(), "lbar_photo_stream_list_drag");
		if (lastItem != null && lastItem instanceof PhotoAlbumListItem) {
			PhotoAlbumListItem item = (PhotoAlbumListItem) lastItem;
			// This post time is used as the server cursor only when the database has no further
			// rows; the database path pages by the current data size instead.
			long timeStamp = BDTUtils.makeSafe(item.getPostTime());
			loadMoreData(timeStamp);
		}

	}

	@Override
	public I_MultiTypesViewHolder getViewHolderByMultiType(Activity act,
			int viewType) {
		// viewType is ignored because getTypeCount reports a single type.
		return new PhotoAlbumItemViewHolder(this.getActivity());

	}

	@Override
	public int getTypeCount() {
		return 1;
	}

	@Override
	protected CharSequence onCreateEmptyText() {
		BaseAppCtx ctx = BaseAppCtx.getBaseInstance();
		String totalText = null;

		String text1 = null;
		String text2 = null;

		// the teacher texts are used regardless of the client type
		ctx.isTeacherClient();
		text1 = getString(R.string.string_album_list_empty_text_first_line_teacher);
		text2 = getString(R.string.string_album_list_empty_text_second_line_teacher);

		int text1Len = text1.length();
		int text2Len = text2.length();
		// Two lines separated by a blank line; only the second line is shrunk.
		int text2Color = getResources().getColor(
				R.color.color_passport_login_verify_divider);

		totalText = text1 + "\n\n" + text2;
		SpannableString span = new SpannableString(totalText);
		// The second line starts after text1 and the two newlines. For example, with a
		// 10-character text1 the span runs from index 12 to 12 + text2Len, so only text2 is scaled
		// to 0.781 of the size.
		span.setSpan(new RelativeSizeSpan(0.781f), text1Len + 2, text1Len + 2
				+ text2Len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return span;
	}

	@Override
	protected boolean isEnableLoadingMore() {
		return true;
	}

	@Override
	protected boolean isEnableRefresh() {
		return false;
	}

	@Override
	public void onResumeRefreshData() {
		// Each time the base class asks for a resume refresh, the first page is reloaded from the
		// database or, if that is empty, from the server.
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the base class's visibility flag so onViewStateRestored can put it back after
		// recreation.
		outState.putBoolean("isVisibleToUser", this.mIsVisibleToUser);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// The bundle is null on a fresh start, so the flag keeps its default then.
		if (savedInstanceState != null) {
			this.mIsVisibleToUser = savedInstanceState
					.getBoolean("isVisibleToUser");
		}
	}

	private void refreshData() {
		// The first page is 10 rows from offset 0; the server fallback uses timestamp 0, which
		// loadDataFromServer treats as a refresh.
		if(!loadDataFromDB(0, 10)){
			loadDataFromServer(0, 10);
		}
	}

	private void loadMoreData(long timeStamp) {
		// The offset is the number of items already in the adapter. For example, with 20 shown it
		// asks for rows 20 to 29, and only if none exist does it request the server page before
		// the last item's timestamp.
		if(!loadDataFromDB(getDataSize(), 10)){
			loadDataFromServer(timeStamp, 10);
		}
	}
	
	/**
	 * Returns true only when the database returned at least one row. The adapter is updated even
	 * when the page is empty: an empty first page replaces the list and an empty later page
	 * appends nothing.
	 */
	private boolean loadDataFromDB(int startIdx, int size){
		boolean refresh = startIdx == 0;
		System.out.println("~~~~loadData~~~~ offset " + startIdx + " | size " + size + " | refresh " + refresh);
		BaseAppCtx ctx = BaseAppCtx.getBaseInstance();
		
		List<I_MultiTypesItem> data = new ArrayList<I_MultiTypesItem>();
		List<AlbumItem> items = ctx.getAlbumDBService().loadAlbumItems(startIdx, size);
		
		boolean result = !CheckUtils.isEmptyList(items); 
		if(result){
			for(AlbumItem item : items){
				if(item == null){
					continue;
				}
				item.refresh();
				PhotoAlbumListItem albumItem = new PhotoAlbumListItem(item);
				data.add(albumItem);
				// Any album shown in the list is marked as read and written back, so its unread
				// state is cleared once it has been loaded here.
				if(!BDTUtils.makeSafe(item.getMsg_has_read())){
					item.setMsg_has_read(true);
					DBManager.update(ctx.getBaseDaoSession(), item);
				}
			}
		}
		
		if(refresh) {
			refreshAdapter(data, true, false);
		} else {
			addMoreToAdapter(data, false);
		}
		return result;

	}

	/**
	 * Set just before a server request and cleared in the error callback or in the runnable posted
	 * after parsing.
	 */
	private boolean isRequesting;

	private void loadDataFromServer(long timeStamp, int size) {
		if (isRequesting) {
			return;
		}

		BaseAppCtx ctx = BaseAppCtx.getBaseInstance();

		// Timestamp 0 fetches the newest page ("forward"); any other value fetches older items
		// ("backward") from that timestamp.
		final boolean refresh = timeStamp == 0;
		final String direction = refresh ? "forward" : "backward";
		// A dialog is built on every call but shown and dismissed only on the refresh path.
		final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(getActivity(), BaseLoadingView.STYLE_WHITE);
		
		if(refresh){
			pageLoadingDialog.show();
		}

		this.isRequesting = true;

		ctx.getPhotoAlbumService().getAlbumList(getActivity(), ctx.getAuthToken(),
				ctx.getClientType(), size, timeStamp, direction, null,
				new HAppCallback<String>() {

					@Override
					public void error(Exception e) {
						LogUtils.e(TAG, "~loadDataFromServer~", e);
						// Clearing the flag lets a later refresh or scroll retry the request.
						isRequesting = false;
						if(refresh){
							pageLoadingDialog.dismiss();
							setRefreshFail();
						} else {
							setLoadingMoreFailed();
						}
					}

					@Override
					public void callback(final String response) {
						System.out.println("~loadDataFromServer~ "
								+ "~SlidingDownLayout" + response);

						// JSON parsing and the database writes in parseFromJson run in
						// doInBackground, off the main thread; executeParallel runs the task on
						// the thread-pool executor.
						AsyncTask<Void, Void, List<I_MultiTypesItem>> task = new AsyncTask<Void, Void, List<I_MultiTypesItem>>() {

							@Override
							protected List<I_MultiTypesItem> doInBackground(
									Void... voids) {

								List<AlbumItem> albums = parseFromJson(response);

								// parseFromJson returns null for an empty body, a non-zero status,
								// a missing album list or a JSON error; that becomes an empty page
								// for the adapter.
								if (albums == null) {
									albums = new ArrayList<AlbumItem>();
								} else if (albums.size() == 0) {

								}

								List<I_MultiTypesItem> data = new ArrayList<I_MultiTypesItem>();
								for (AlbumItem album : albums) {
									PhotoAlbumListItem item = new PhotoAlbumListItem(
											album);
									data.add(item);
								}

								return data;
							}

							@Override
							protected void onPostExecute(
									final List<I_MultiTypesItem> data) {
								if (data == null) {
									return;
								}
								// The handler drops the update if the fragment has been collected
								// while parsing ran.
								mHandler.postSafety(new Runnable() {

									@Override
									public void run() {
										// Cleared on the main thread, together with the adapter
										// update.
										isRequesting = false;
										if (refresh) {
											pageLoadingDialog.dismiss();
											refreshAdapter(data, true);
										} else {
											addMoreToAdapter(data);
										}
									}
								});
							}

						};

						AsyncTaskCompat.executeParallel(task, (Void)null);
					}
				});
	}

	/**
	 * Returns null unless the top-level "result" has status 0 and "data" holds an "album_list"
	 * array. Otherwise it returns the stored AlbumItems in array order, skipping null entries and
	 * entries without an album_id.
	 */
	private List<AlbumItem> parseFromJson(String jsonStr) {
		List<AlbumItem> items = null;
		if (StringUtils.isNotEmpty(jsonStr)) {
			try {
				JSONObject jo = new JSONObject(jsonStr);
				JSONObject jResult = jo.optJSONObject("result");
				if (jResult != null) {
					int status = jResult.optInt("status");
					if (status == 0) {
						// "data" is read from the top-level object, beside "result", not from
						// inside it.
						JSONObject jData = jo.optJSONObject("data");
						if (jData != null) {
							DaoSession daoSession = BaseAppCtx.getBaseInstance()
									.getBaseDaoSession();
							JSONArray ja = jData.optJSONArray("album_list");
							if (ja != null) {
								items = new ArrayList<AlbumItem>();
								for (int i = 0; i < ja.length(); i++) {
									JSONObject albumJo = ja.optJSONObject(i);
									if (albumJo == null) {
										LogUtils.e(
												TAG,
												"json object is null at index : "
														+ i);
										continue;
									}

									String album_id = albumJo
											.optString("album_id");
									if (!StringUtils.isNotEmpty(album_id)) {
										LogUtils.e(TAG,
												"albumId object is null at index : "
														+ i);
										continue;
									}

									// Matching on album_id decides between insert and update; when
									// rows match, the first one is reused.
									List<AlbumItem> temp = DBManager
											.queryWithWhere(
													daoSession,
													AlbumItem.class,
													AlbumItemDao.Properties.Album_id
															.eq(album_id));

									boolean isNew = temp.size() == 0;

									AlbumItem item = isNew ? new AlbumItem()
											: temp.get(0);
									// Albums from the server are stored as uploaded and already
									// read.
									item.setPublish_status(DBStore.Album.PUBLISH_STAUTS_UPLOAD_SUCCESS);
									item.setAlbum_id(album_id);
									item.setAlbum_item_publisher(albumJo
											.optString("publish_teacher_id"));
									item.setAvatar_url(albumJo
											.optString("publish_teacher_avatar_url"));
									item.setPeriod_id(albumJo
											.optString("class_id"));
									item.setPeriod_name(albumJo
											.optString("class_name"));
									item.setPublish_time(albumJo
											.optLong("timestamp"));
									item.setOwner_id(albumJo
											.optString("publish_teacher_id"));
									item.setOwner_name(albumJo
											.optString("publish_teacher_name"));
									item.setContent(albumJo
											.optString("content"));
									// Only state 2 maps to deleted; any other value clears the
									// flag.
									item.setIsDeleted(albumJo.optInt("state") == 2);
									item.setMsg_has_read(true);

									JSONArray ca = albumJo
											.optJSONArray("claim_parent_list");
									// A null claim entry becomes an empty string, so the id array
									// length always equals claims_count. For example, entries {a},
									// null, {c} give ["a", "", "c"] with count 3. When the list is
									// absent, an existing item keeps its stored claims.
									if (ca != null) {
										item.setClaims_count(ca.length());
										String[] ids = new String[ca.length()];
										for (int ci = 0; ci < ca.length(); ci++) {
											JSONObject co = ca.optJSONObject(ci);
											if (co == null) {
												LogUtils.e(
														TAG,
														"claims list object is null at index : "
																+ ci);
												ids[ci] = "";
												continue;
											}
											ids[ci] = co.optString("parent_id");
										}

										item.setClaim_ids(DBStringArrayGenerSeprator
												.generate(ids));
									}

									// The row is written before the photos so a new album has a
									// database id to use as the photos' album_id.
									if (isNew) {
										daoSession.insert(item);
									} else {
										daoSession.update(item);
									}

									item.refresh();
									// Photos are written only for albums inserted in this call;
									// albums that were already stored keep their existing photo
									// rows.
									if (isNew) {
										JSONArray pa = albumJo
												.optJSONArray("photo_list");
										if (pa != null) {
											for (int pi = 0; pi < pa.length(); pi++) {
												JSONObject pjo = pa
														.optJSONObject(pi);
												if (pjo == null) {
													LogUtils.e(
															TAG,
															"photo list object is null at index : "
																	+ pi);
													continue;
												}
												String photoId = pjo
														.optString("photo_id");
												// A photo is matched by both its album's row id and
												// its photo_id, so the same photo_id under another
												// album is stored as a separate row.
												List<Photo> cachePhoto = DBManager
														.queryWithWhere(
																daoSession,
																Photo.class,
																PhotoDao.Properties.Album_id.eq(item
																		.getId()),
																PhotoDao.Properties.Photo_id
																		.eq(photoId));

												boolean noPhotoSaved = CheckUtils
														.isEmptyList(cachePhoto);

												Photo photo = noPhotoSaved ? new Photo()
														: cachePhoto.get(0);
												photo.setAlbum_id(item.getId());
												photo.setPublish_status(DBStore.Album.PUBLISH_STAUTS_UPLOAD_SUCCESS);
												photo.setFavored(pjo
														.optBoolean("claim_status"));

												photo.setPhoto_id(photoId);
												photo.setUrl(pjo
														.optString("photo_url"));
												photo.setClaimer_num(pjo
														.optInt("claim_parent_num"));

												if (noPhotoSaved) {
													daoSession.insert(photo);
												} else {
													daoSession.update(photo);
												}
											}
										}
									}

									// Each album that passed the id check is returned, whether it
									// was inserted or updated.
									items.add(item);
								}
							}

						}
					}
				}

			} catch (JSONException e) {
				// A parse failure is logged and items is returned as it stands, which is null when
				// the top-level text could not be parsed.
				LogUtils.e(TAG, "", e);
			}
		}

		return items;
	}

}
