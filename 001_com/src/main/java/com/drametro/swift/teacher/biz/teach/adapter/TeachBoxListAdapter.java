/*
 * Shows one row per box name stored through TeachCtx, filling in per-box details from a single
 * asynchronous request to the teach HTTP service. The constructor reads the name list and starts
 * that request. When the callback parses the JSON into mBoxInfoList, notifyDataSetChanged makes
 * every row rebind with the new details. A row counts as connected when the phone's current Wi-Fi
 * name equals the box name, bare or wrapped in quotes. Tapping a connected row starts the lesson
 * through the activity; tapping any other row records that box as selected and broadcasts a
 * server-info change.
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
import com.drametro.swift.teacher.biz.teach.activity.TeachBoxListActivity;
import com.drametro.swift.teacher.biz.teach.jsonmodule.BoxInfo;
import com.drametro.swift.teacher.biz.teach.jsonmodule.ParseJson;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachBoxListAdapter extends BaseAdapter {
    private TeachBoxListActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Drives the row count, so rows appear with names alone before any status has arrived.
     */
    private String[] mBoxList = null;

    /**
     * Null until the status callback runs; until then getBoxInfo finds nothing and every row shows
     * blank counts and the offline icon.
     */
    private List<BoxInfo> mBoxInfoList;

    class ViewHolder {
        TextView boxname_textview;
        ImageView netstate_imageview;
        TextView capacity_textview;
        TextView total_course_textview;
        TextView course_count_textview;
        TextView downloading_count_textview;
        ImageView connect_imageview;
        TextView connect_textview;
    }

    private Map<String, Boolean> mBoxNetState;

    public TeachBoxListAdapter(TeachBoxListActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mBoxList = TeachCtx.getBoxList(mContext);
        mBoxNetState = new HashMap<String, Boolean>();
        // Starts the request during construction, so the first layout happens before status data
        // exists.
        getBoxStatues();
    }

    private void getBoxStatues() {
        AppCtx.getInstance()
                .getTeachHttpService()
                .getBoxListAndStatus(mContext, LtNetUtils.getSessionId(), LtNetUtils.getAuthToken(), new AppCallback() {

                    // Failure is only logged; mBoxInfoList keeps its earlier value, which is null
                    // if no response has arrived yet.
                    public void onError(Exception ex) {
                        LtLog.i("est", "on error :" + ex);
                    }

                    public void callback(Object data) {
                        LtLog.i("est", "on callback :" + data);
                        // Each response replaces the whole list, and the redraw lets getView look
                        // up the fresh entries by name.
                        mBoxInfoList = ParseJson.parseBox(data.toString());
                        TeachBoxListAdapter.this.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Linear search by exact name; the first match wins if names repeat, and null means no data
     * yet or no matching box.
     */
    private BoxInfo getBoxInfo(String boxName) {
        if (mBoxInfoList != null) {
            for (int i = 0; i < mBoxInfoList.size(); i++) {
                if (mBoxInfoList.get(i).getBox_name().equals(boxName)) {
                    return mBoxInfoList.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Zero rows when TeachCtx returns no list.
        return mBoxList != null ? mBoxList.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the box name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and caches child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_boxlist_teach, null);
            viewHolder = new ViewHolder();
            viewHolder.boxname_textview = (TextView) convertView.findViewById(R.id.box_name_textview);
            viewHolder.netstate_imageview = (ImageView) convertView.findViewById(R.id.net_state_imageview);
            viewHolder.capacity_textview = (TextView) convertView.findViewById(R.id.capacity_textview);
            viewHolder.course_count_textview = (TextView) convertView.findViewById(R.id.course_count_textview);
            viewHolder.total_course_textview = (TextView) convertView.findViewById(R.id.total_course_textview);
            viewHolder.downloading_count_textview = (TextView) convertView.findViewById(R.id.downloading_count_textview);
            viewHolder.connect_imageview = (ImageView) convertView.findViewById(R.id.connect_state_imageview);
            viewHolder.connect_textview = (TextView) convertView.findViewById(R.id.connect_state_textview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final String boxId = mBoxList[position];
        // the connected Wi-Fi name may be reported wrapped in quotes
        final String boxSsid = "\"" + boxId + "\"";
        final String wifiName = TeachCtx.getConnectedWifiName(mContext);

        BoxInfo boxinfo = getBoxInfo(boxId);
        // A box without status data is drawn as offline.
        Boolean isOnline = false;
        if (boxinfo != null) {
            isOnline = boxinfo.isIs_online();
            viewHolder.total_course_textview.setText(("总课时： " + boxinfo.getLesson_count() + "课时"));
            // The downloading figure adds active and queued downloads, for example 2 downloading
            // plus 3 queued shows 5.
            viewHolder.downloading_count_textview.setText(("正在下载课程数： " + (boxinfo.getDownling() + boxinfo.getQueueing()) + "个"));
            viewHolder.course_count_textview.setText("已下载课程数：" + boxinfo.getCompleted() + "个");

        } else {
            // Cleared because a recycled row may still show another box's counts.
            viewHolder.total_course_textview.setText("");
            viewHolder.downloading_count_textview.setText("");
            viewHolder.course_count_textview.setText("");
        }

        // Box "A1" matches a Wi-Fi name of A1 or of "A1" with the quotes included.
        if (boxId.equals(wifiName) || boxSsid.equals(wifiName)) {
            viewHolder.connect_imageview.setImageResource(R.drawable.shoujilianjie);
            viewHolder.connect_textview.setText("手机已连接");
            viewHolder.connect_textview.setTextColor(Color.rgb(253, 156, 101));
        } else {
            viewHolder.connect_imageview.setImageResource(R.drawable.shoujiwulianjie);
            viewHolder.connect_textview.setText("手机未连接");
            viewHolder.connect_textview.setTextColor(Color.rgb(253, 253, 253));
        }

        viewHolder.boxname_textview.setText(boxId);
        final Boolean finalIsOnline = isOnline;

        if (finalIsOnline) {
            viewHolder.netstate_imageview.setImageResource(R.drawable.lianjie);
        } else {
            viewHolder.netstate_imageview.setImageResource(R.drawable.wulianjie);
        }
        // A new listener is set on every bind and keeps the Wi-Fi name read at bind time, so a
        // click acts on the connection state from the last redraw.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boxId.equals(wifiName) || boxSsid.equals(wifiName)) {
                    mContext.startLesson();
                } else {
                    TeachCtx.setSelectedBox(mContext, boxId);
                    TeachCtx.broadIntent(mContext, TeachCtx.BROAD_SERVERINFO_CHANGED, null, null, null);
                }
            }
        });

        return convertView;
    }

}
