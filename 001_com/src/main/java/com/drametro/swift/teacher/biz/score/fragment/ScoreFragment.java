/*
 * Shows a fixed list of five score tasks with refresh and load-more turned off. doCreate combines
 * five parallel arrays by index into ScoreData objects, wraps each one in a ScoreItem and hands
 * the list to the adapter. ScoreHolder then binds one item's fields to its row views and colors
 * the status label according to the string resource it holds. All rows use one view type and one
 * layout.
 */
package com.drametro.swift.teacher.biz.score.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.drametro.core.app.fragments.BaseListFragment;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreFragment extends BaseListFragment {

    private List<I_MultiTypesItem> dataList = new ArrayList<>();

    /**
     * Parallel arrays: entry i of each array describes the same task, so the arrays must keep the
     * same order.
     */
    String[] taskNames = {"登录有奖","拍照先锋","共育先锋","美拍达人","互动达人"};
    String[] taskDetails = {"登录App","发布20张照片","发送1次加油包","照片被认领10次","有10位家长为宝贝加油"};
    String[] taskSchedule = {" ","进度 12/30","进度 1/1","进度 10/10","进度 1/10"};
    String[] taskAward = {"奖励 1积分","奖励 5积分","奖励 5积分","奖励 15积分","奖励 15积分"};
    /**
     * Status label resource per task. Only the first entry is the geted label, which ScoreHolder
     * draws in the highlight color.
     */
    int[] symbol_id = new int[]{R.string.symbol_score_geted,R.string.symbol_score_unopen,
            R.string.symbol_score_unopen,R.string.symbol_score_unopen,R.string.symbol_score_unopen};

    @Override
    protected void doCreate() {
        super.doCreate();

        // The data is static, so pull-to-refresh and paging are disabled and the onRefresh and
        // onLoadingMore callbacks below stay empty.
        setEnableRefresh(false);
        setEnableLoadingMore(false);

        // taskNames sets the count. Every other array needs at least that many entries, or
        // indexing throws ArrayIndexOutOfBoundsException.
        for (int i=0;i<taskNames.length;i++){
            ScoreData data = new ScoreData();
            data.setName(taskNames[i]);
            data.setAward(taskAward[i]);
            data.setDetail(taskDetails[i]);
            data.setSchedule(taskSchedule[i]);
            // Stores a string resource id, not text; ScoreHolder passes it to setText(int) and
            // compares it against symbol_score_geted.
            data.setAwardDetail(symbol_id[i]);
            ScoreItem item = new ScoreItem(data);
            dataList.add(item);
        }

        refreshAdapter(dataList,true);
    }

    @Override
    protected void onRefresh(I_MultiTypesItem item, int position) {
    }

    @Override
    protected void onLoadingMore(I_MultiTypesItem item, int position) {
    }

    @Override
    public I_MultiTypesViewHolder getViewHolderByMultiType(Activity act, int multiType) {
        // Every multiType gets a new ScoreHolder, which matches getTypeCount returning 1 and
        // ScoreItem always reporting type 0.
        return new ScoreHolder();
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

    /**
     * Row binder: init caches the row's views once, and set fills them for the item at a given
     * position.
     */
    class ScoreHolder implements I_MultiTypesViewHolder{

        /**
         * 任务名字
         */
        private TextView mTaskName;
        /**
         * 任务内容
         */
        private TextView mTaskDetail;
        /**
         * 参与进度
         */
        private TextView mTaskSchedule;
        /**
         * 奖励积分数
         */
        private TextView mTaskAward;
        /**
         * 积分状态
         */
        private TextView mTaskStatus;

        @Override
        public void init(View view) {
            // Looks up the five text views of the row layout. set() relies on init having run for
            // the same view.
            mTaskName = (TextView) view.findViewById(R.id.score_task_name_textview);
            mTaskDetail = (TextView) view.findViewById(R.id.score_task_detail_textview);
            mTaskSchedule = (TextView) view.findViewById(R.id.score_task_schedule_textview);
            mTaskAward = (TextView) view.findViewById(R.id.score_task_award_textview);
            mTaskStatus = (TextView) view.findViewById(R.id.award_status_textview);
        }

        @Override
        public void set(Context mContext, View convertView, I_MultiTypesItem item, int position, int multiType) {
            // The cast holds because every item added in doCreate is a ScoreItem.
            ScoreItem scoreItem = (ScoreItem) item;
            mTaskName.setText(scoreItem.getData().getName());
            mTaskDetail.setText(scoreItem.getData().getDetail());
            mTaskSchedule.setText(scoreItem.getData().getSchedule());
            mTaskAward.setText(scoreItem.getData().getAward());
            // getAwardDetail returns a string resource id, so setText(int) looks up the label text.
            mTaskStatus.setText(scoreItem.getData().getAwardDetail());
            // Compares resource ids. The geted label gets the first color and every other label
            // gets the second. Setting a color in both branches means a reused row never keeps the
            // previous row's color.
            if (scoreItem.getData().getAwardDetail() == R.string.symbol_score_geted) {
                mTaskStatus.setTextColor(Color.parseColor("#ff6a46"));
            }else{
                mTaskStatus.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    }

    /**
     * Pairs one ScoreData with view type 0 and the item_scorelist_back layout.
     */
    class ScoreItem implements I_MultiTypesItem{
        private ScoreData data;

        public ScoreItem(ScoreData data) {
            this.data = data;
        }

        public ScoreData getData() {
            return data;
        }

        public void setData(ScoreData data) {
            this.data = data;
        }

        @Override
        public int getMultiType() {
            return 0;
        }

        @Override
        public int getLayouts() {
            return R.layout.item_scorelist_back;
        }
    }

    /**
     * awardDetail holds a string resource id, not a flag.
     */
    class ScoreData{
        private String name;
        private String detail;
        private String schedule;
        private String award;
        private int awardDetail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getSchedule() {
            return schedule;
        }

        public void setSchedule(String schedule) {
            this.schedule = schedule;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public int getAwardDetail() {
            return awardDetail;
        }

        public void setAwardDetail(int awardDetail) {
            this.awardDetail = awardDetail;
        }
    }
}
