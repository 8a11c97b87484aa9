/*
 * Builds a recommendation list for the selected class and prefetches the files its items need. A
 * first request returns recommended courses and month resources; these become label rows and item
 * rows in dataList. Then one detail request goes out per course or resource id, and each id is
 * held in mIds until its request finishes. Each detail response is cached as JSON for later clicks
 * and adds download entries to mEntities. When mIds empties, TeachResourceLoader downloads those
 * entries, and the list is shown only after the loader posts message 3.
 */
package com.drametro.swift.teacher.biz.teachnew.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.net.http.HttpClientProxy;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.fragments.BaseRefreshListFragment;
import com.drametro.swift.teacher.biz.teachnew.activities.LessonDetailActivity;
import com.drametro.swift.teacher.biz.teachnew.activities.RecResDetailActivity;
import com.drametro.swift.teacher.biz.teachnew.holders.RecCourseHolder;
import com.drametro.swift.teacher.biz.teachnew.holders.RecLabelHolder;
import com.drametro.swift.teacher.biz.teachnew.holders.RecResourceHolder;
import com.drametro.swift.teacher.biz.teachnew.models.LessonItem;
import com.drametro.swift.teacher.biz.teachnew.models.LessonResItem;
import com.drametro.swift.teacher.biz.teachnew.models.RecCourseItem;
import com.drametro.swift.teacher.biz.teachnew.models.RecLabelItem;
import com.drametro.swift.teacher.biz.teachnew.models.RecResourceItem;
import com.drametro.swift.teacher.biz.teachnew.utils.JASaveManager;
import com.drametro.swift.teacher.biz.teachnew.utils.TeachResourceLoader;
import com.drametro.swift.teacher.biz.teachnew.utils.TeachResourceLoader.Entity;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPicker;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.configuration.net.URLS;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.SafeHandler;
import com.drametro.swift.teacher.content.callback.ApiJsonCallback;
import com.drametro.swift.teacher.content.dialog.CommonProgress;
import com.drametro.swift.teacher.content.ut.UT;
import com.drametro.swift.teacher.net.EmptyResultError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fragment for course recommend of teaching page. */
public class NewRecommTabFragment extends BaseRefreshListFragment implements ClassPicker.ClassPickObserver {


    private Bitmap mPlaceHolderBitmap = null;
    /**
     * Created in onAttach from the host activity; every change to mIds and mEntities goes through
     * its postSafety.
     */
    private SafeHandler mHandle;

    /**
     * Rows in display order: a course label followed by its courses, then a resource label
     * followed by at most one resource item.
     */
    private List<IListTypesItem> dataList = new ArrayList<>();
    /**
     * Maps a course id to the raw JSON of its detail response. LessonDetailActivity receives it on
     * click, or null if the detail request failed or has not returned.
     */
    private HashMap<String, String> cacheCourseMap = new HashMap<>();
    /**
     * Maps a month resource id to the raw JSON of its detail response, used the same way for
     * RecResDetailActivity.
     */
    private HashMap<String, String> cacheResourceMap = new HashMap<>();
    /**
     * Read from the fragment arguments in onAttach and replaced by notifyForClassChange; loadData
     * does nothing while it is empty.
     */
    private String mClassId;
    private String mBoxInfo;
    /**
     * Ids whose detail request is still outstanding; the download starts in notifyVector once this
     * list is empty again.
     */
    private List<String> mIds = new ArrayList<>();
    /**
     * Download entries gathered from all detail responses of one load; cleared once the loader
     * reports completion.
     */
    private List<Entity> mEntities = new ArrayList<>();
    private HashMap<String, List<Entity>> mEntityMap = new HashMap<>();
    /**
     * Built lazily on the first loadData and reused for later loads.
     */
    public CommonProgress mProgressDialog;
    private static final String TAG = "RecommFragment#";

    /**
     * Paging is off, so onLoadingMore below is never needed and stays empty.
     */
    @Override protected boolean isEnableLoadingMore() {
        return false;
    }

    /**
     * Loads at once when the fragment is created; without a class id from the arguments nothing is
     * requested yet.
     */
    @Override protected void doCreate() {
        super.doCreate();


        loadData();
    }

    @Override protected void onLoadingMore(IListTypesItem lastItem, int page) {
    }



    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments are optional; without them mClassId stays null until a class change arrives.
        Bundle bd = getArguments();
        if (bd != null) {
            mClassId = bd.getString("argument_key_class_id");
            mBoxInfo = bd.getString("argument_key_box_info");
        }
        // An existing handler is kept unless isAccessable reports false, in which case one is
        // bound to the newly attached activity.
        if (mHandle == null || !mHandle.isAccessable()) {
            mHandle = new SafeHandler<>(activity);
        }
        mPlaceHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_mark);
    }

    @Override protected boolean isEnableRefresh() {

        return false;
    }

    @Override protected boolean isEnableLazyLoadFirstTime() {
        return false;
    }

    /**
     * The view type number is an ItemTypes ordinal, so this returns null for any number outside 0
     * to 2.
     */
    @Override public IListTypesViewHolder getViewHolderByMultiType(Activity act, int type) {
        return ItemTypes.getHolderByType(type);
    }

    /**
     * Three view types, one per ItemTypes constant.
     */
    @Override public int getTypeCount() {
        return ItemTypes.values().length;
    }

    /**
     * Every visibility change retries a deferred reload; refreshForNewClassId acts only when a
     * class change has flagged one.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshForNewClassId();
    }

    /**
     * Returns false and keeps the current data when both the class id and the box info match the
     * stored ones; the stored values pass through StringUtils.makeSafe before comparing. Otherwise
     * stores the new values and flags a reload.
     */
    @Override public boolean notifyForClassChange(String newClassId, String newBoxInfo) {
        boolean isNeedRefresh = true;
        if (StringUtils.makeSafe(mClassId).equals(newClassId)
                && StringUtils.makeSafe(mBoxInfo).equals(newBoxInfo)) {
            isNeedRefresh = false;
        } else {
            this.mClassId = newClassId;
            this.mBoxInfo = newBoxInfo;
            mIsNeedRefresh = true;
            // Reloads now if visible; if hidden, the flag stays set until setUserVisibleHint runs
            // while visible.
            refreshForNewClassId();
        }
        return isNeedRefresh;
    }

    /**
     * Set by notifyForClassChange and cleared when the deferred reload starts, so one class change
     * triggers at most one reload.
     */
    private boolean mIsNeedRefresh;

    private void refreshForNewClassId() {
        // Clearing the flag before loading keeps repeated visibility callbacks from starting a
        // second load for the same class.
        if (mIsNeedRefresh && isVisibleToUser()) {
            mIsNeedRefresh = false;
            loadData();
        }
    }



    /** Marks one detail request as done; once all are done, downloads the collected files and shows the list. */
    private void notifyVector(final String id) {
        // Posted through the handler after this response's own addEntity posts. A handler queue
        // runs in posting order, so those entries are already in mEntities when the count is
        // checked.
        mHandle.postSafety(new Runnable() {
            @Override public void run() {
                LogUtils.e("", "notifyVector # start  ---- " + id);
                // remove drops one matching occurrence, so an id registered twice needs two
                // notifications before the count can reach zero.
                mIds.remove(id);
                // Example: two courses and one month resource register three ids, and only the
                // third finished request starts the download.
                if (mIds.size() == 0) {

                    LogUtils.e(TAG, "notifyVector # start size ---- " + mIds.size());
                    TeachResourceLoader.getInstantce().loadFile(mEntities,
                            new SafeHandler<Activity>(getActivity()) {
                                @Override public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // Only a message whose what equals 3 ends the wait; any other
                                    // message leaves the dialog open and the list unset.
                                    if (msg.what == 3) {

                                        // Emptying the entries here keeps a later load from
                                        // downloading this load's files again.
                                        mEntities.clear();
                                        dissmissProgressDialog();
                                        setAdapterData(BaseRefreshListFragment.CompleteState.SUCCESS, dataList,
                                                true);

                                    }
                                }
                            });
                }
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment.
        dissmissProgressDialog();
    }

    private void dissmissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void addEntity(final Entity entity) {
        // Appending through the handler orders each add before the notifyVector posted later from
        // the same response.
        mHandle.postSafety(new Runnable() {
            @Override public void run() {
                mEntities.add(entity);
            }
        });
    }



    private void loadData() {
        if (!StringUtils.isEmpty(mClassId)) {
            if (mProgressDialog == null) {
                mProgressDialog = CommonProgress.build(getActivity());
            }
            // The dialog stays up until the list is shown or a request fails.
            mProgressDialog.show("提示", "课程加载中");
            HttpClientProxy httpProp = new HttpClientProxy(URLS.getCourseRecUrl());
            // The request sends the auth token, the class id and the client type; the response is
            // handled as a JSON object.
            httpProp.doGetJson(getActivity(), String.class,
                    new String[][] { { "auth_token", AppCtx.getInstance().getAuthToken() },
                            { "class_id", mClassId },
                            { "client_type", AppCtx.getInstance().getClientType() } },
                    new ApiJsonCallback() {
                        @Override public void result(@NonNull JSONObject data) {
                            // Cleared first so that a reload replaces the rows instead of
                            // appending duplicates.
                            dataList.clear();
                            JSONObject courseObj = data.optJSONObject("recommend_course");
                            // Without a recommend_course object an empty course label is still
                            // added, so the section header always appears.
                            if (courseObj != null) {
                                RecLabelItem courseLabel =
                                        new RecLabelItem(RecLabelItem.LabelType.COURSE);
                                courseLabel.setStartTime(courseObj.optString("start_time"));
                                courseLabel.setEndTime(courseObj.optString("end_time"));

                                JSONArray couseArray = courseObj.optJSONArray("course_list");
                                // The label comes before the courses; with a missing or empty
                                // course_list it is marked empty and appears alone.
                                if (couseArray != null && couseArray.length() > 0) {

                                    dataList.add(courseLabel);

                                    RecCourseItem courseItem;
                                    JSONObject itemObj;
                                    for (int i = 0; i < couseArray.length(); i++) {
                                        itemObj = couseArray.optJSONObject(i);
                                        if (itemObj != null) {
                                            // Each non-null array element is mapped to
                                            // RecCourseItem by Gson, and null elements are
                                            // skipped.
                                            courseItem = new Gson().fromJson(itemObj.toString(),
                                                    RecCourseItem.class);
                                            dataList.add(courseItem);
                                        }
                                    }
                                } else {
                                    courseLabel.setIsEmpty(true);
                                    dataList.add(courseLabel);
                                }
                            } else {
                                dataList.add(new RecLabelItem(RecLabelItem.LabelType.COURSE, true));
                            }

                            JSONArray monthArray = data.optJSONArray("month_source");
                            // Only the first month_source entry is used. Example: three entries
                            // yield one label and one resource row.
                            if (monthArray != null && monthArray.length() > 0) {
                                JSONObject monthObj = monthArray.optJSONObject(0);

                                // The label is added before parsing, so a null Gson result leaves
                                // a label without a month and no resource row.
                                RecLabelItem monthLabel =
                                        new RecLabelItem(RecLabelItem.LabelType.RESOUCE, false);
                                dataList.add(monthLabel);
                                RecResourceItem fromJson = new Gson().fromJson(monthObj.toString(),
                                        RecResourceItem.class);
                                if (fromJson != null) {
                                    monthLabel.setMonth(fromJson.getMonth());
                                    dataList.add(fromJson);
                                }

                            } else {

                                RecLabelItem monthLabel =
                                        new RecLabelItem(RecLabelItem.LabelType.RESOUCE, true);
                                dataList.add(monthLabel);
                            }


                            // Both sections always add a label before this point. The loop
                            // registers each id in mIds before starting its request, and removal
                            // happens only in a posted task.
                            if (!CheckUtils.isEmptyList(dataList)) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (dataList.get(i) instanceof RecCourseItem) {

                                        RecCourseItem course =
                                                (RecCourseItem) dataList.get(i);
                                        // An item with an empty id gets no detail request and is
                                        // not counted, so it cannot block the download.
                                        String cId = course == null ? "" : course.getId();
                                        if (!StringUtils.isEmpty(cId)) {
                                            LogUtils.e(TAG, "下载课程详细" + cId);
                                            mIds.add(cId);

                                            loadCourseDetail(cId, mClassId);
                                        }


                                    } else if (dataList.get(i) instanceof RecResourceItem) {
                                        RecResourceItem Recurce = (RecResourceItem) dataList.get(i);
                                        String rId = Recurce == null ? "" : Recurce.getId();
                                        if (!StringUtils.isEmpty(rId)) {
                                            LogUtils.e(TAG, "下载资源详细" + rId);
                                            mIds.add(rId);
                                            loadResourceDetail(rId, mClassId);
                                        }
                                    }
                                }
                                // With no ids to wait for, the list is shown at once and nothing
                                // is downloaded.
                                if (mIds.isEmpty()) {
                                    dissmissProgressDialog();
                                    setAdapterData(BaseRefreshListFragment.CompleteState.SUCCESS, dataList,
                                            true);
                                }
                            } else {
                                mProgressDialog.dismiss();
                                ToastUtils.show(getActivity(), "网络连接错误");
                            }

                        }

                        @Override public void error(Exception e) {
                            // The error type decides whether to toast and the state the adapter is
                            // set with. An empty result stays silent.
                            mProgressDialog.dismiss();
                            BaseRefreshListFragment.CompleteState state =
                                    EmptyResultError.class.isInstance(e)
                                            ? BaseRefreshListFragment.CompleteState.EMPTY
                                            : BaseRefreshListFragment.CompleteState.ERROR;
                            if (state == BaseRefreshListFragment.CompleteState.ERROR) {

                                ToastUtils.show(getActivity(), "加载失败，请检查您的手机是否连接了互联网");
                            }

                            // Only the state is passed here, so the adapter shows the empty or
                            // error state without rows.
                            setAdapterData(state, true);

                        }
                    });
        }

    }

    /**
     * The ordinals are the view type numbers, so reordering the constants changes which holder
     * each number maps to.
     */
    public enum ItemTypes {
        LABEL,
        COURSE, RESOURCE;

        static IListTypesViewHolder getHolderByType(int code) {
            if (code == LABEL.ordinal()) {
                return new RecLabelHolder();
            } else if (code == COURSE.ordinal()) {
                return new RecCourseHolder();
            } else if (code == RESOURCE.ordinal()) {
                return new RecResourceHolder();
            }
            // A number outside the three ordinals gets no holder.
            return null;
        }


    }

    @Override protected void onItemClick(View view, IListTypesItem item, int position) {
        String mJsonStr;
        // Clicks are ignored while the host activity is finishing.
        if (!getActivity().isFinishing()) {
            if (RecResourceItem.class.isInstance(item)) {
                UT.event(getActivity(), "home_course_recommendation_resource_use", new HashMap());
                // The cached detail JSON may be null if that resource's detail request failed; it
                // is passed on as is.
                mJsonStr = cacheResourceMap.get(((RecResourceItem) item).getId());
                RecResDetailActivity.launch(getActivity(), mClassId, mJsonStr,
                        ((RecResourceItem) item).getId(), mBoxInfo,
                        ((RecResourceItem) item).getTitle());
            } else if (RecCourseItem.class.isInstance(item)) {

                UT.event(getActivity(), "home_course_recommendation_lesson_detail", new HashMap());
                mJsonStr = cacheCourseMap.get(((RecCourseItem) item).getId());
                // The course branch passes the cached JSON as the last argument, unlike the
                // resource branch, where it comes third.
                LessonDetailActivity.launch(getActivity(), mClassId,
                        ((RecCourseItem) item).getId(), mBoxInfo,
                        ((RecCourseItem) item).getTitle(), mJsonStr);
            }

        }

    }

    /** loadCourseDetail */
    private void loadCourseDetail(final String courseId, String mClassId) {
        // The course id is part of the URL, and the query carries the auth token, the session id
        // and the class id.
        HttpClientProxy httpPro = new HttpClientProxy(URLS.getCourseDetailListUrl(courseId));
        httpPro.doGetJson(getActivity(), new String[][] {
                { "auth_token", AppCtx.getInstance().getAuthToken() },
                { "session_id", AppCtx.getInstance().getSessionId() },
                { "class_id", mClassId } }, new ApiJsonCallback() {
            // Both error kinds still call notifyVector, so one failed course does not stop the
            // download of the others; this happens only while an activity is attached.
            @Override public void error(Exception e) {
                if (getActivity() != null) {
                    if (EmptyResultError.class.isInstance(e)) {
                        ToastUtils.show(getActivity(), "没有推荐课程!");
                    } else {
                        ToastUtils.show(getActivity(), "获取失败!");
                    }
                    notifyVector(courseId);
                }

            }

            @Override public void result(@NonNull JSONObject dataObj) {
                if (getActivity() != null) {

                    // The JSON is cached before parsing, so a click can open the detail even when
                    // the course has no lessons.
                    cacheCourseMap.put(courseId, dataObj.toString());
                    JSONArray lessons = dataObj.optJSONArray("lesson_list");

                    // An empty lesson_list adds no download entries, but the request still counts
                    // as finished below.
                    if (lessons == null || lessons.length() == 0) {

                    } else {
                        JSONObject obj;
                        LessonItem resItem;
                        for (int i = 0; i < lessons.length(); i++) {
                            obj = lessons.optJSONObject(i);
                            resItem =
                                    new Gson().fromJson(obj.toString(), LessonItem.class);

                            // Each lesson contributes one content entry. Its local file comes from
                            // JASaveManager, keyed by lesson id and version, so a new version gets
                            // a new file.
                            Entity jaEntity = new Entity();
                            jaEntity.url = resItem.getContent_url();

                            File jaFile = JASaveManager.getStoreFile(resItem.getId(),
                                    String.valueOf(resItem.getVersion()));
                            jaEntity.path = jaFile.getParent();
                            jaEntity.name = jaFile.getName();
                            addEntity(jaEntity);
                            // An image entry is added only when both the picture URL and the file
                            // name derived from it are non-empty. It uses the small image size URL
                            // and the default image cache directory.
                            Entity imgEntity = null;
                            String picUrl = resItem.getPic_url();
                            if (!StringUtils.isEmpty(picUrl)) {
                                String mImgName = TeachResourceLoader.getImgUrlFromUrl(picUrl);
                                if (!StringUtils.isEmpty(mImgName)) {
                                    imgEntity = new Entity();
                                    imgEntity.url = ImageOprator.refixImageUrlByImageSize(picUrl,
                                            NetworkImgOprator.ImageSize.SMALL);
                                    imgEntity.path = AppCtx.getInstance().getDefaultImageCachePath();
                                    imgEntity.name = mImgName;
                                }

                            }
                            if (imgEntity != null) {
                                addEntity(imgEntity);
                            }

                        }

                    }
                    // Called after every addEntity of this response, so all of its entries are
                    // queued before the count drops.
                    notifyVector(courseId);
                }
            }
        });
    }

    /** getResourceDetail data */
    private void loadResourceDetail(final String mMonthId, String mClassId) {


        String auth_token = AppCtx.getInstance().getAuthToken();
        String clientType = AppCtx.getInstance().getClientType();

        // The month resource endpoint takes the month id as a query parameter instead of in the
        // path.
        HttpClientProxy httpProp = new HttpClientProxy(URLS.getMouthSourceUrl());
        httpProp.doGetJson(getActivity(),
                new String[][] { { "auth_token", auth_token }, { "client_type", clientType },
                        { "class_id", mClassId }, { "month_id", mMonthId } },
                new ApiJsonCallback() {
                    public void result(@NonNull JSONObject dataObj) {
                        if (getActivity() != null) {

                            // Cached before parsing, like the course detail, for
                            // RecResDetailActivity on click.
                            cacheResourceMap.put(mMonthId, dataObj.toString());
                            JSONArray lessons = dataObj.optJSONArray("lesson_list");
                            JSONObject obj;
                            LessonResItem resItem;
                            if (lessons == null || lessons.length() == 0) {

                            } else {
                                for (int i = 0; i < lessons.length(); i++) {
                                    obj = lessons.optJSONObject(i);
                                    // Built field by field with JSON opt getters, so an absent key
                                    // gives 0, false or an empty string instead of an exception.
                                    resItem = new LessonResItem();
                                    resItem.setVersion(obj.optInt("version"));
                                    resItem.setIs_down(obj.optBoolean("is_down"));
                                    resItem.setTime(obj.optLong("time"));
                                    resItem.setTitle(obj.optString("title"));
                                    resItem.setId(obj.optString("id"));
                                    resItem.setPic_url(obj.optString("pic_url"));
                                    resItem.setType_name(obj.optString("type_name"));
                                    resItem.setIs_new(obj.optBoolean("is_new"));
                                    resItem.setContent_url(obj.optString("content_url"));
                                    resItem.setOld_course_id(obj.optString("old_course_id"));
                                    resItem.setOld_lesson_id(obj.optString("old_lesson_id"));


                                    // The download entries follow the same rules as in
                                    // loadCourseDetail: one content file keyed by id and version,
                                    // plus an optional small image.
                                    Entity jaEntity = new Entity();
                                    jaEntity.url = resItem.getContent_url();

                                    File jaFile = JASaveManager.getStoreFile(resItem.getId(),
                                            String.valueOf(resItem.getVersion()));
                                    jaEntity.path = jaFile.getParent();
                                    jaEntity.name = jaFile.getName();
                                    addEntity(jaEntity);
                                    Entity imgEntity = null;
                                    String picUrl = resItem.getPic_url();
                                    if (!StringUtils.isEmpty(picUrl)) {
                                        String mImgName =
                                                TeachResourceLoader.getImgUrlFromUrl(picUrl);
                                        if (!StringUtils.isEmpty(mImgName)) {
                                            imgEntity = new Entity();
                                            imgEntity.url = ImageOprator.refixImageUrlByImageSize(picUrl,
                                                    NetworkImgOprator.ImageSize.SMALL);
                                            imgEntity.path =
                                                    AppCtx.getInstance().getDefaultImageCachePath();
                                            imgEntity.name = mImgName;
                                        }

                                    }
                                    if (imgEntity != null) {
                                        addEntity(imgEntity);
                                    }

                                }
                            }
                            // Counts this resource as finished only after all of its entries are
                            // queued.
                            notifyVector(mMonthId);
                        }
                    }

                    public void error(Exception e) {
                        if (getActivity() != null) {
                            // A failure still calls notifyVector, so the remaining downloads and
                            // the list are not held back.
                            ToastUtils.show(getActivity(), "信息获取失败!");
                            notifyVector(mMonthId);
                        }

                    }
                });

    }



}
