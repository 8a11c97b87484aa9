/*
 * Shows one class's performance details: the class name, a date range, the names of that week's
 * star students and a list of per-student entries. onCreate reads the class name, dates and class
 * id from the launching intent, shows a loading dialog and requests the details. The callback
 * parses "data.student_list" into StarDetail objects, appends them to the list shared with
 * ChildAdapter, and then fills the header texts. The dialog is dismissed whether the request fails
 * or succeeds.
 */
package com.drametro.swift.teacher.biz.performance.activity;

import android.content.Intent;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBaseActivity;
import com.drametro.swift.teacher.biz.performance.adapter.ChildAdapter;
import com.drametro.swift.teacher.biz.performance.model.StarDetail;
import com.drametro.swift.teacher.biz.performance.utils.Utils;
import com.drametro.swift.teacher.common.widgets.loading.BaseLoadingView;
import com.drametro.swift.teacher.common.widgets.loading.PageLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表现详情
 */
public class PerformanceDetails extends HBaseActivity {
    private String className;
    /**
     * Both default to 0 when the intent lacks them, and a 0 in either leaves the date range blank
     * in setData.
     */
    private Long fromDate, toDate;
    private TextView classNameText, timeText, childsText;
    private ListView starlist;
    private ScrollView scrollView;
    /**
     * This same list instance is handed to ChildAdapter in initView. It is changed in place so
     * that notifyDataSetChanged shows the new rows.
     */
    private List<StarDetail> starDetails;
    private ChildAdapter adapter;
    private PageLoadingDialog progressDialog;
    private String classID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_performance_details);
        // Shown before the request starts; the error and success callbacks both dismiss it.
        progressDialog = new PageLoadingDialog(this, BaseLoadingView.STYLE_WHITE);
        progressDialog.show();
        Intent intent = getIntent();
        className = intent.getStringExtra("className");
        fromDate = intent.getLongExtra("fromDate", 0);
        toDate = intent.getLongExtra("toDate", 0);
        classID = intent.getStringExtra("classID");
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText("表现详情");
        titleBar.setLeftIconFontText(R.string.cancle);
        titleBar.enableBackFinish(this);
        initView();
        // The class id is sent as period_id and fromDate as its decimal text; 1500 becomes "1500".
        // toDate is not sent and is used only for display.
        getData(classID, "" + fromDate);
    }

    private void initView() {
        classNameText = (TextView) findViewById(R.id.class_name);
        timeText = (TextView) findViewById(R.id.time);
        childsText = (TextView) findViewById(R.id.childs);
        starlist = (ListView) findViewById(R.id.starlist);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        starDetails = new ArrayList<StarDetail>();
        adapter = new ChildAdapter(this, starDetails);
        starlist.setAdapter(adapter);
        starlist.setFocusable(false);
        scrollView.smoothScrollTo(0, 20);
    }

    private void getData(String period_id, String from_date) {
        AppCtx.getInstance().getPerformanceService().getDetails(this,
            AppCtx.getInstance().getAuthToken(),
            period_id, from_date, new HAppCallback<String>() {
                @Override
                public void error(Exception e) {
                    // Guards the dismiss in case the dialog was never created.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(PerformanceDetails.this, R.string.net_error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void callback(String s) {
                    Log.v("TAG", "s" + s);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    try {
                        // A missing field or wrong type throws JSONException. The exception is
                        // printed and a message shown, and the views stay as initView left them.
                        JSONObject jsonBody = new JSONObject(s);
                        JSONObject data = jsonBody.getJSONObject("data");
                        JSONArray studentlist = data.getJSONArray("student_list");
                        // Rows are collected in a temporary list first. If any entry fails to
                        // parse, none of the rows from that response reach the shared list.
                        List<StarDetail> datalist = new ArrayList<StarDetail>();
                        for (int i = 0; i < studentlist.length(); i++) {
                            JSONObject detail = studentlist.getJSONObject(i);
                            StarDetail starDetail = new StarDetail();
                            starDetail.setStudent_id(detail.getString("student_id"));
                            starDetail.setStudent_name(detail.getString("student_name"));
                            starDetail.setLeaf_nums(detail.getString("leaf_nums"));
                            // Must be a JSON boolean (or the text "true"/"false"); anything else
                            // throws JSONException and stops the whole parse.
                            starDetail.setIs_week_star(detail.getBoolean("is_week_star"));
                            starDetail.setStudent_avatar_url(detail.getString("student_avatar_url"));
                            starDetail.setFlower_nums(detail.getString("flower_nums"));
                            datalist.add(starDetail);
                        }
                        // Appends rather than replaces, so each successful response adds its rows
                        // to those already shown.
                        starDetails.addAll(datalist);
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PerformanceDetails.this, R.string.net_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
    }

    private void setData() {
        if (starDetails != null) {
            classNameText.setText(className);
            Log.v("TAG", "fromDate" + fromDate + "toDate" + toDate);
            // The Long fields are unboxed for this comparison. Both must be non-zero to show
            // "from-to"; otherwise the text is cleared.
            if (fromDate != 0 && toDate != 0) {
                timeText.setText(Utils.getDate(fromDate) + "-" + Utils.getDate(toDate));
            } else {
                timeText.setText("");
            }
            childsText.setText(getChildStr(starDetails));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the names of week-star students in list order with "、". With stars A and C among A, B,
     * C the loop builds "A、C、", and the trim leaves "A、C". With no stars the result is "".
     */
    private String getChildStr(List<StarDetail> details) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < details.size(); i++) {
            StarDetail detail = details.get(i);
            boolean isWeekStar = detail.isIs_week_star();
            if (!isWeekStar) {
                continue;
            }
            buffer.append(detail.getStudent_name()).append("、");
        }
        String s = "";
        if (buffer.length() > 0) {
            // Drops the trailing separator, which is a single character.
            s = buffer.substring(0, buffer.length() - 1);
        }
        return s;
    }
}
