/*
 * Lists the lesson schedules stored in the local greenDAO database that match a category id, a
 * course type and a box id. All three come from the hosting activity's intent, which
 * onActivityCreated reads. doCreate starts an automatic refresh while the list is empty. onRefresh
 * then calls loadData, which queries the database, converts each row into a CourseModelNew and
 * hands the items to setAdapterData. Rows are drawn by CourseListHolder, which receives the course
 * type, class id and box info. User refresh, load-more and lazy first load all return false here.
 */
package com.drametro.swift.teacher.biz.teachv1.fragments;

import android.app.Activity;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.db.LessonSchedule;
import android.drametro.core.db.LessonScheduleDao;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;
import com.drametro.swift.teacher.biz.teachv1.holders.CourseListHolder;
import com.drametro.swift.teacher.biz.teachv1.models.CourseModelNew;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Initial course list
 * For special category
 */
public class CourseListFragment extends BaseRefreshListFragment {

    /**
     * Field for initial
     */
    private int mCourseType = -1;
    /**
     * These defaults are overwritten in onActivityCreated. getStringExtra returns null for an
     * absent extra, so a missing class id or box info becomes null, not empty.
     */
    private String mClassId = "";
    private String mBoxInfo = "";

    /**
     * Lesson category id
     */
    private String mLessonCategryId;

    /**
     * Do create
     */
    @Override
    protected void doCreate() {
        super.doCreate();
        setListViewDividerHeigh(1);
        tryToRefresh();
    }

    /**
     * Reloads the list data
     * Should invoke {@link BaseRefreshListFragment#setAdapterData}
     */
    @Override
    protected void onRefresh(IListTypesItem firstItem, int limit) {
        super.onRefresh(firstItem, limit);
        // The cursor index is the number of items already in the adapter, so the first refresh
        // passes 0.
        loadData(getCousorIndex(), limit);
    }

    @Override
    protected boolean isEnableRefresh() {
        return false;
    }

    /**
     * Set adapter data
     */
    public void loadData(int currentCursor, int limit) {
        List<IListTypesItem> items = new ArrayList<IListTypesItem>();
        // isReset is true only when the adapter is empty. For example, a first load with 0 items
        // passes true to setAdapterData.
        final boolean isReset = (getCousorIndex() == 0);

        // The box id is derived from the box info string and becomes the third filter.
        String boxId = LessonFileUpdate.getSSIDFromBoxInfo(mBoxInfo);

        LogUtils.e("abcdef","---------mLessonCategryId------------00"+mLessonCategryId+"---------mCourseType-------"+mCourseType+"------------mBoxInfo-----"+mBoxInfo+"----------"+boxId);

        // The three conditions go to a single where call, which greenDAO combines with AND. A row
        // must therefore match category id, type and box id together, and results are sorted by
        // ascending Priority.
        WhereCondition whereCategoryId = LessonScheduleDao.Properties.Category_id.eq(mLessonCategryId);
        WhereCondition whereCourseType = LessonScheduleDao.Properties.Type.eq(mCourseType);
        WhereCondition whereBoxId = LessonScheduleDao.Properties.Box_id.eq(boxId);
        QueryBuilder
                queryBuilder = AppCtx.getInstance().getBaseDaoSession().queryBuilder(LessonSchedule.class)
                                                .where(whereCategoryId, whereCourseType, whereBoxId)
                                                .orderAsc(LessonScheduleDao.Properties.Priority);

        Query query = queryBuilder.build();

        /**
         * Convert DB data to view course models
         * */
        try {
            List<LessonSchedule> courseData = query.list();
            if (!CheckUtils.isEmptyList(courseData)) {
                for (int i = 0 ; i < courseData.size() ; i ++) {
                    LessonSchedule courseModelDB = courseData.get(i);
                    // Each database entity is copied field by field into a new view model; the
                    // entity itself is not passed to the list.
                    CourseModelNew courseModelNew = new CourseModelNew();
                    courseModelNew.setName(courseModelDB.getName());
                    courseModelNew.setBox_id(courseModelDB.getBox_id());
                    courseModelNew.setCategory(courseModelDB.getCategory_id());
                    courseModelNew.setId(courseModelDB.getId());
                    courseModelNew.setLesson_url(courseModelDB.getLesson_url());
                    courseModelNew.setNew_lesson_id(courseModelDB.getNew_lesson_id());
                    courseModelNew.setOld_course_id(courseModelDB.getOld_course_id());
                    courseModelNew.setParent_pic_url(courseModelDB.getParent_pic_url());
                    courseModelNew.setResource_url(courseModelDB.getResource_url());
                    courseModelNew.setTeacher_pic_url(courseModelDB.getTeacher_pic_url());
                    courseModelNew.setType(courseModelDB.getType());
                    courseModelNew.setVersion(courseModelDB.getVersion());
                    courseModelNew.setTime(courseModelDB.getTime());
                    items.add(courseModelNew);
                }
            }
        } catch (Exception e) {
            // Any failure in the query or conversion is only logged. The items built before the
            // failure, possibly none, still reach setAdapterData.
            LogUtils.e("abcdef", "---------courseData-------" + e);
        }

        // SUCCESS is reported for every outcome, including an empty list.
        setAdapterData(CompleteState.SUCCESS, items, isReset);
    }



    /**
     * Return the view holder instance for list view
     */
    @Override
    public IListTypesViewHolder getViewHolderByMultiType(Activity activity, int type) {

        IListTypesViewHolder holder = null;
        // Only the TEMP_LESSON type gets a holder; every other type returns null.
        if (type == ConnectingBoxActivity.ItemTypes.TEMP_LESSON.ordinal()) {
            holder = new CourseListHolder();
            /**Set parameter for initial UI*/
                ((CourseListHolder) holder).setParams(mCourseType, mClassId, mBoxInfo);
        }

        return holder;
    }

    /**
     * Return the view types list view need
     */
    @Override
    public int getTypeCount() {
        // The count covers every ItemTypes constant, so any ordinal compared in
        // getViewHolderByMultiType lies within it.
        return ConnectingBoxActivity.ItemTypes.values().length;
    }

    private int getCousorIndex() {
        return getDataSize();
    }

    public void tryToRefresh() {
        // An automatic refresh starts only while no items are loaded, so calls after data has
        // arrived do nothing.
        if (getCousorIndex() == 0) {
            /**
             * Auto refresh
             * */
            beginAutoRefresh();
        }
    }

    @Override
    protected boolean isEnableLoadingMore() {
        return false;
    }

    @Override
    protected boolean isEnableLazyLoadFirstTime() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /**Get parameters from the activity intent*/
        mLessonCategryId = getActivity().getIntent().getStringExtra("intent_course_id");
        // A missing type extra yields -1, which matches only rows whose stored Type is -1.
        mCourseType = this.getActivity().getIntent().getIntExtra("intent_course_type", -1);
        mClassId = getActivity().getIntent().getStringExtra("intent_class_id");
        mBoxInfo = getActivity().getIntent().getStringExtra("intent_box_info");
    }
}
