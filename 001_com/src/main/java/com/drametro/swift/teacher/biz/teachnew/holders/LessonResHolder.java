/*
 * Binds a lesson-resource row and routes its two click targets into the lesson-start flow. set
 * fills the cover, title, duration, a state-dependent right button and a tag image, then attaches
 * listeners that log a UT event and call doStartLesson. The detail button passes justJiaoAn as
 * true and the right button passes false. doStartLesson either shows the hint dialog built in
 * initAlertDialog or hands the item's content URL, id and version to JASaveManager with a
 * callback. That callback checks the adapter's arguments bundle and turns failures into toasts.
 */
package com.drametro.swift.teacher.biz.teachnew.holders;

import android.content.Context;
import android.graphics.Color;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teachnew.models.LessonResItem;
import com.drametro.swift.teacher.biz.teachnew.utils.JASaveManager;
import com.drametro.swift.teacher.biz.tvbox.content.BoxDescriptor;
import com.drametro.swift.teacher.common.widgets.typesListView.adapter.ListTypesAdapter;
import com.drametro.swift.teacher.common.widgets.typesListView.holders.IListTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Row holder for a lesson resource. The button label, its colour and the start button's click
 * result all follow isIs_down; the detail button fetches the plan whatever isIs_down says.
 */
public class LessonResHolder implements IListTypesViewHolder {

    protected SimpleDraweeView mSimpleDraweeView;
    protected View             mResDetailButton;
    protected TextView         mTitle;
    /**
     * Holds the duration text, which startLesson reads back as a description argument.
     */
    protected TextView         mDesc;
    protected TextView         mRightButton;
    protected ImageView        mImageTag;

    @Override
    public void init(View convertView) {
        mSimpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.imageCover);
        mImageTag = (ImageView) convertView.findViewById(R.id.imageTag);
        mTitle = (TextView) convertView.findViewById(R.id.title);
        mDesc = (TextView) convertView.findViewById(R.id.desc);
        mResDetailButton = convertView.findViewById(R.id.resDetailButton);
        mRightButton = (TextView) convertView.findViewById(R.id.right_drawer);
    }

    @Override
    public void set(final ListTypesAdapter adapter, final Context ctx, View convertView, IListTypesItem item, int position, int listitemsNum) {
        // Null or non-LessonResItem items return before any view or listener is touched.
        if (item == null || !LessonResItem.class.isInstance(item)) return;
        final LessonResItem lessonResItem = (LessonResItem) item;

        ImageOprator.setSimpleDraweeViewURI(mSimpleDraweeView, lessonResItem.getPic_url(), NetworkImgOprator.ImageSize.MIDDLE);
        mTitle.setText(lessonResItem.getTitle());
        mDesc.setText("时长：" + lessonResItem.getTimeStr());

        // The label and the background colour both follow isIs_down and are set on every bind, so
        // recycled rows always match their current item.
        mRightButton.setText(lessonResItem.isIs_down() ? "上课" : "未下载");
        mRightButton.setBackgroundColor(lessonResItem.isIs_down() ? Color.parseColor("#FC6B4E") : Color.parseColor("#CCCCCC"));


        // Recommended takes priority over new, so an item that is both shows only the recommended
        // tag; an item that is neither gets the transparent drawable.
        if (lessonResItem.isIs_recommend()) {
            mImageTag.setImageResource(R.drawable.course_tag_tuijian);
        } else if (lessonResItem.is_new()) {
            mImageTag.setImageResource(R.drawable.new_resource);
        } else {
            mImageTag.setImageResource(R.drawable.TRANSPARENT);
        }

        // The listeners are recreated on every bind, replacing the previous ones, and capture this
        // bind's adapter, context and item, so a click acts on the item currently shown.
        mResDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is logged before doStartLesson runs, so it is recorded whatever the
                // outcome.
                UT.event(ctx, "home_course_resource_introduction");

                doStartLesson(adapter, ctx, lessonResItem, true);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sent with an empty parameter map and before the download check, so clicks on
                // rows that are not downloaded are still counted.
                UT.event(ctx, "home_course_resource_start", new HashMap<String, String>());

                doStartLesson(adapter, ctx, lessonResItem, false);
            }
        });
    }

    /**
     * Synchronous variant: it checks isIs_down whatever justJiaoAn is, and calls
     * downloadJAIfNotExsit with the RES type, the title and the description. It checks the
     * arguments bundle only when the returned directory is non-empty.
     */
    @Deprecated
    private void startLesson(ListTypesAdapter adapter, Context ctx, LessonResItem lessonResItem, boolean justJiaoAn) {
        if (!lessonResItem.isIs_down()) {
            initAlertDialog(ctx);
        } else {
            // The description comes from mDesc's current text, so this is only meaningful after
            // set has bound the same item.
            String jsDir = JASaveManager.downloadJAIfNotExsit(JASaveManager.CourseMimeType.RES, ctx, lessonResItem.getContent_url(), lessonResItem.getId(), String.valueOf(lessonResItem.getVersion()), lessonResItem.getTitle(), mDesc.getText().toString());
            if (!StringUtils.isEmpty(jsDir)) {
                Bundle bundle = adapter.getArguments();
                // A missing bundle, or an empty value under BoxDescriptor.TAG or "classId", shows
                // the rescan toast.
                if (bundle == null
                        || StringUtils.isEmpty(bundle.getString(BoxDescriptor.TAG))
                        || StringUtils.isEmpty(bundle.getString("classId"))) {
                    ToastUtils.show(ctx, "失效信息， 请退出当前页，重新扫描二维码！");
                }
            }
        }
    }

    /**
     * If a lesson is started whose item is not downloaded, only the hint dialog appears and
     * JASaveManager is never called. Viewing the plan skips that check. Otherwise the outcome
     * arrives through the callback below.
     */
    private void doStartLesson(final ListTypesAdapter adapter, final Context ctx, final LessonResItem lessonResItem, boolean justJiaoAn) {
        // Trace: with justJiaoAn false and isIs_down false the dialog opens; with justJiaoAn true,
        // or with the item downloaded, the request goes to JASaveManager.
        if (!justJiaoAn && !lessonResItem.isIs_down()) {
            initAlertDialog(ctx);
        } else {

            // Its success path checks the adapter's arguments in the same way as startLesson, but
            // reports a failure through onError rather than toasting directly.
            AppCallback<String> callback = new AppCallback<String>() {
                @Override
                public void callback(String jsDir) {
                    Bundle bundle = adapter.getArguments();
                    if (bundle == null
                            || StringUtils.isEmpty(bundle.getString(BoxDescriptor.TAG))
                            || StringUtils.isEmpty(bundle.getString("classId"))) {
                        // Routing through onError as an IllegalArgumentException sends this case
                        // down the same toast mapping as the download errors.
                        this.onError(new IllegalArgumentException());
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Mapping: IllegalArgumentException gives the rescan message,
                    // FileNotFoundException gives the download-error message, and any other
                    // exception gives the connection-error string resource.
                    if (IllegalArgumentException.class.isInstance(e)) {
                        ToastUtils.show(ctx, "失效信息， 请退出当前页，重新扫描二维码！");
                    } else if (FileNotFoundException.class.isInstance(e)) {
                        ToastUtils.show(ctx, "下载出错");
                    } else {
                        ToastUtils.show(ctx, ctx.getResources().getString(R.string.connect_internet_error_prompt));
                    }
                }
            };

            // Unlike startLesson, this call takes no type, title or description, and its result
            // arrives through the callback instead of a return value.
            JASaveManager.downloadJAIfNotExsitWithNoOptions(ctx, lessonResItem.getContent_url(), lessonResItem.getId(), String.valueOf(lessonResItem.getVersion()), callback);
        }
    }

    /**
     * 未下载提示框
     */
    private void initAlertDialog(Context ctx) {
        // A new dialog is built on each call; its confirm button only dismisses it and changes
        // nothing on the item.
        final StrongHintsDialog dialog = new StrongHintsDialog(ctx);
        dialog.setValue("您的宝盒中还没有这堂课程,请您将宝盒连接上网线进行升级!");
        dialog.setSureBtnValue("知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
