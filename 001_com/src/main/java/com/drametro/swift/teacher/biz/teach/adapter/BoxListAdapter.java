/*
 * Fills a list with one row per box ID from TeachCtx.getBoxList and decorates each row with status
 * from the teach HTTP service. The constructor reads the IDs and at once starts an asynchronous
 * getBoxListAndStatus request. Its callback parses the reply into BoxInfo objects and refreshes
 * the list, so rows drawn before the reply have blank counts and the offline look. getView matches
 * each ID to a BoxInfo by box name, and it passes a row click to the activity's selectCourse only
 * when that box is online.
 */
package com.drametro.swift.teacher.biz.teach.adapter;

import android.graphics.Color;
import android.drametro.core.content.AppCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.activity.BoxListActivity;
import com.drametro.swift.teacher.biz.teach.jsonmodule.BoxInfo;
import com.drametro.swift.teacher.biz.teach.jsonmodule.ParseJson;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxListAdapter extends BaseAdapter {
	private BoxListActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * Box IDs from TeachCtx. Their order and length set the rows, and each ID is also the name
	 * matched against BoxInfo.getBox_name.
	 */
	private String[] mBoxList;
	/**
	 * Null until the first status reply arrives, and replaced as a whole by each later reply.
	 */
	private List<BoxInfo> mBoxInfoList;

	class ViewHolder {
		TextView boxname_textview;
		ImageView netstate_imageview;
		TextView netstate_textview;
		TextView capacity_textview;
		TextView course_count_textview;
		TextView total_course_textview;
		TextView downloading_count_textview;
	}

	/**
	 * The state map is created before any request goes out, so callbacks that write into it never
	 * find it null.
	 */
	public BoxListAdapter(BoxListActivity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mBoxList = TeachCtx.getBoxList(mContext);
		mBoxNetState = new HashMap<String, Boolean>();
		getBoxStatues();
	}

	/**
	 * Fetches status for all boxes in one request. On error it only logs, so rows keep their
	 * placeholder state until a later successful reply.
	 */
	private void getBoxStatues() {
		AppCtx.getInstance().getTeachHttpService()
				.getBoxListAndStatus(mContext, LtNetUtils.getSessionId(), LtNetUtils.getAuthToken(), new AppCallback() {
					@Override
					public void callback(Object object) {
						LtLog.i("est", "on callback :" + object);
						// The reply is parsed from its string form and replaces the whole list
						// before the refresh redraws every row.
						mBoxInfoList = ParseJson.parseBox(object.toString());
						BoxListAdapter.this.notifyDataSetChanged();
					}

					@Override
					public void onError(Exception e) {
						LtLog.i("est", "on error :" + e);
					}
				});

	}

	/**
	 * Linear search that returns the first BoxInfo whose box name equals the ID. It returns null
	 * both before any reply and when no entry matches.
	 */
	private BoxInfo getBoxInfo(String name) {
		if (mBoxInfoList != null) {
			for (int i = 0; i < mBoxInfoList.size(); i++) {
				if (mBoxInfoList.get(i).getBox_name().equals(name))
					return mBoxInfoList.get(i);
			}
		}
		return null;
	}

	/**
	 * Per-box online flags keyed by box ID, filled by checkBoxOnline.
	 */
	private Map<String, Boolean> mBoxNetState;

	/**
	 * Sends one boxOnline request per box ID. A reply stores data.is_online under that ID, and
	 * optBoolean gives false when the key is absent. A reply without "data" leaves the map
	 * unchanged, and an error stores true.
	 */
	private void checkBoxOnline() {
		if (mBoxList != null) {
			for (int i = 0; i < mBoxList.length; i++) {
				// Each callback captures its own ID, so replies that arrive in any order still
				// write under the right box.
				final String boxId = mBoxList[i];
				AppCtx.getInstance().getTeachHttpService().boxOnline(mContext, LtNetUtils.getSessionId(),
						LtNetUtils.getAuthToken(), boxId, new AppCallback<String>() {

							@Override
							public void callback(String object) {
								try {
									JSONObject jObject = new JSONObject(object);
									JSONObject data = jObject.optJSONObject("data");
									if (data != null) {
										boolean isOnline = data.optBoolean("is_online");
										mBoxNetState.put(boxId, isOnline);
										BoxListAdapter.this.notifyDataSetChanged();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onError(Exception e) {
								LtLog.i("est", "on error :" + e);
								mBoxNetState.put(boxId, true);
								BoxListAdapter.this.notifyDataSetChanged();
							}
						});
			}
		}
	}

	@Override
	public int getCount() {
		return mBoxList != null ? mBoxList.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not a box, so callers must index mBoxList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_boxlist, null);
			holder = new ViewHolder();
			holder.boxname_textview = (TextView) convertView.findViewById(R.id.box_name_textview);
			holder.netstate_imageview = (ImageView) convertView.findViewById(R.id.net_state_imageview);
			holder.netstate_textview = (TextView) convertView.findViewById(R.id.connect_state_textview);
			holder.capacity_textview = (TextView) convertView.findViewById(R.id.capacity_textview);
			holder.course_count_textview = (TextView) convertView.findViewById(R.id.course_count_textview);
			holder.total_course_textview = (TextView) convertView.findViewById(R.id.total_course_textview);
			holder.downloading_count_textview = (TextView) convertView.findViewById(R.id.downloading_count_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String boxId = mBoxList[position];

		final BoxInfo boxInfo = getBoxInfo(boxId);
		// Defaults to offline, so a box without a BoxInfo shows as not connected and ignores
		// clicks.
		Boolean isOnline = false;
		if (boxInfo != null) {
			isOnline = boxInfo.isIs_online();
			holder.total_course_textview.setText("总课时： " + boxInfo.getLesson_count() + "课时");
			// The downloading figure is active plus queued downloads, for example 2 downloading
			// and 3 queued shows 5.
			holder.downloading_count_textview
					.setText("正在下载课程数： " + (boxInfo.getDownling() + boxInfo.getQueueing()) + "个");
			holder.course_count_textview.setText("已下载课程数：" + boxInfo.getCompleted() + "个");
		} else {
			// Clears the counts so a recycled row does not keep another box's numbers.
			holder.total_course_textview.setText("");
			holder.downloading_count_textview.setText("");
			holder.course_count_textview.setText("");
		}

		holder.boxname_textview.setText(boxId);

		if (isOnline != null) {
			if (isOnline) {

				holder.netstate_imageview.setImageResource(R.drawable.lianjie);
				holder.netstate_textview.setText("网络已连接");
				holder.netstate_textview.setTextColor(Color.argb(255, 81, 209, 185));
			} else {

				holder.netstate_imageview.setImageResource(R.drawable.wulianjie);
				holder.netstate_textview.setText("未连接到服务器");
				holder.netstate_textview.setTextColor(Color.BLACK);
			}
		}
		final Boolean finalIsOnline = isOnline;
		// The listener is replaced on every bind, so a recycled view acts on its current box ID
		// and online state.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clicks on offline boxes do nothing, and only online boxes open course selection.
				if (finalIsOnline != null && finalIsOnline) {
					mContext.selectCourse(boxId);
				}
			}
		});
		return convertView;
	}
}
