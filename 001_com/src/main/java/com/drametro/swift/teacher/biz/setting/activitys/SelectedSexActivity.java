/*
 * Lets the user pick one of two sex options from a list and saves the choice to the user profile.
 * The intent extra "sex" marks the starting row. Each row is a SexModel in sexData, and the click
 * handler and the adapter share that list. A click marks the row at once, sends the new value
 * through the profile service, and puts back the earlier marks if the request fails or the
 * response does not parse as success. On success it opens MineActivity with the new value.
 */
package com.drametro.swift.teacher.biz.setting.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.manage.bean.SexModel;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;
import com.drametro.swift.teacher.biz.setting.tools.ThNetUtils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.List;

public class SelectedSexActivity extends HBaseActivity {

    private ListView mLv;

    /**
     * The option labels in list order. initData builds one model per entry, so list position 0 is
     * the first label and position 1 the second.
     */
    public String[] data = new String[]{"男", "女"};
    /**
     * Shared by the adapter and the click handler. Changes to the selected flags only appear on
     * screen after adapter.notifyDataSetChanged().
     */
    public List<SexModel> sexData = new ArrayList<>();

    /**
     * Overwritten by getIntentValue and becomes null when the caller sent no "sex" extra. initData
     * treats null and empty the same way, so no row is marked.
     */
    public String selSex = "";

    public SexAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_selectedsex);

        // Order matters: selSex must be read before initData compares against it, and initViews
        // must assign mLv before initData sets the adapter on it.
        getIntentValue();
        initViews();

        setViews();
        initData();
    }

    private void setViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        buildTitle(titleBar);
    }

    protected void buildTitle(TitleBar titleBar) {
        titleBar.enableBackFinish(this);
        titleBar.setTitleText("性别");
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        selSex = intent.getStringExtra("sex");
    }

    /**
     * Marks a row only when its label equals selSex exactly. For example, an extra equal to the
     * second label gives flags [false, true], while an unmatched or empty extra gives [false,
     * false].
     */
    private void initData() {
        for (int i = 0; i < data.length; i++) {
            boolean selected = false;
            if (!TextUtils.isEmpty(selSex) && data[i].equals(selSex)) {
                selected = true;
            }
            SexModel sm = new SexModel(data[i], selected);
            LogUtils.e("selectesex", "--------------------" + sm.toString());
            sexData.add(sm);
        }
        // Builds the adapter only the first time, so a repeated call reuses the existing one.
        if (adapter == null) {
            adapter = new SexAdapter(sexData, this);
        }
        mLv.setAdapter(adapter);

    }

    private void initViews() {
        // One dialog is created per screen and reused by every click; both callbacks dismiss it.
        final PageLoadingDialog pageLoadingDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE, "正在提交信息...");
        mLv = (ListView) findViewById(R.id.selected_sex_lv);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Takes a snapshot of the flags before changing them, so a failed save can restore
                // the exact earlier state, including the state where no row was marked.
                final boolean[] previous = new boolean[sexData.size()];
                for (int i = 0; i < sexData.size(); i++) {
                    previous[i] = sexData.get(i).isSelected();
                    if (i != position) {
                        sexData.get(i).setSelected(false);
                    }
                }

                // The row is marked before the server answers; restoreSelection undoes this on
                // failure.
                sexData.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                pageLoadingDialog.show();


                // Sends only the user id and the chosen label; the five other profile arguments
                // are passed as null. The final position is captured so both callbacks act on the
                // row that was clicked.
                AppCtx.getInstance().getProfileService().eidtMineInfo(SelectedSexActivity.this
                        , AppCtx.getInstance().getAuthToken()
                        , AppCtx.getInstance().getSessionId()
                        , null, null
                        , null, null
                        , null, AppCtx.getInstance().mAccountInfo.getUserId()
                        , sexData.get(position).getSex(), new HAppCallback<String>() {
                            @Override
                            public void error(Exception e) {
                                e.printStackTrace();
                                pageLoadingDialog.dismiss();
                                ToastUtils.show(SelectedSexActivity.this, "修改性别失败！");
                                restoreSelection(previous);
                            }

                            @Override
                            public void callback(String s) {
                                LogUtils.e("selectedSexActivity", "----------------" + s);
                                pageLoadingDialog.dismiss();
                                // Success depends only on ThNetUtils.parseJsonNoData accepting the
                                // response. Any other response is treated like a request error.
                                if (ThNetUtils.parseJsonNoData(s)) {
                                    ToastUtils.show(SelectedSexActivity.this, "修改性别成功!");
                                    // Passes the saved label to MineActivity, reading it again
                                    // from the clicked row.
                                    MineActivity.launchActivityForResult(SelectedSexActivity.this, sexData.get(position).getSex());
                                } else {
                                    ToastUtils.show(SelectedSexActivity.this, "修改性别失败！");
                                    restoreSelection(previous);
                                }
                            }
                        }

                );

            }
        });
    }

    /**
     * The loop stops at the shorter of the list and the snapshot, so a change in list size cannot
     * index past either one.
     */
    private void restoreSelection(boolean[] previous) {
        for (int i = 0; i < sexData.size() && i < previous.length; i++) {
            sexData.get(i).setSelected(previous[i]);
        }
        adapter.notifyDataSetChanged();
    }

    public static void launchActivity(Activity act, String sex) {
        final Intent intent = new Intent(act, SelectedSexActivity.class);
        intent.putExtra("sex", sex);
        // Started for a result with request code 1, so the calling activity can pick out this
        // result in onActivityResult.
        act.startActivityForResult(intent, 1);
    }

    /**
     * adpater
     */
    private class SexAdapter extends BaseAdapter {

        public List<SexModel> data;
        public Context mContext;


        private SexAdapter(List<SexModel> data, Context mContext) {
            this.data = data;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // The count and the items come from the outer sexData, while getView reads the data
            // field. initData passes sexData as data, so both refer to the same list.
            return sexData.size();
        }

        @Override
        public Object getItem(int position) {
            return sexData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its two views in the tag only for a new row. Recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_selected_sex, null);
                holder = new ViewHolder();
                holder.showIsSelected = (TypefaceTextView) convertView.findViewById(R.id.show_isselected_tv);
                holder.showSexTv = (TextView) convertView.findViewById(R.id.show_sex_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.showSexTv.setText(data.get(position).getSex());
            // Sets the check mark on every bind, visible or GONE, so a recycled row never keeps
            // the mark from an earlier position.
            if (data.get(position).isSelected()) {
                holder.showIsSelected.setVisibility(View.VISIBLE);
            } else {
                holder.showIsSelected.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView showSexTv;
            TypefaceTextView showIsSelected;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UT.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UT.onPause(this);
    }
}
