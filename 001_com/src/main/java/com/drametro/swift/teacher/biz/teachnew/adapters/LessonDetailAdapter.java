/*
 * Binds a list of LessonItem rows to recycled list-item views showing a cover image, a duration, a
 * type mark and a start button styled by download state. getView fills a ViewHolder kept in the
 * row's tag and attaches two click listeners that both call startLesson: one to start the lesson
 * and one only to view its plan. startLesson shows a hint dialog when a start is requested for an
 * item that is not downloaded. Otherwise it looks for the stored file by id and version and, when
 * the file is absent, asks JASaveManager to download it, reporting failures as toasts.
 */
package com.drametro.swift.teacher.biz.teachnew.adapters;

import android.content.Context;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.drametro.core.content.AppCallback;
import android.drametro.core.content.NetworkImgOprator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.dialogs.StrongHintsDialog;
import com.drametro.swift.teacher.biz.teachnew.models.LessonItem;
import com.drametro.swift.teacher.biz.teachnew.utils.JASaveManager;
import com.drametro.swift.teacher.biz.teachnew.utils.TeachResourceLoader;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.ut.UT;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LessonDetailAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference; it must be non-null because getCount and getItem read it
     * directly.
     */
    private List<LessonItem> data;
    private Context mContext;
    //订课时的box
    private String mBoxInfo;
    //当前的班级
    private String mClassId;
    public LessonDetailAdapter(Context context, List<LessonItem> data) {
        this.mContext=context;
        this.data = data;
    }

    /**
     * Only stored here; the click listeners read this field when tapped, so a later call still
     * reaches rows that are already bound.
     */
    public void setBoxInfo(String boxId){
        this.mBoxInfo=boxId;
    }

    public void setClassId(String classId){
        this.mClassId=classId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LessonItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        SimpleDraweeView courseImage;//封面图片
        ImageView courseMark;//课程类型标识
        TextView courseName;//课程名字
        TextView courseTime;//建议时长
        TypefaceTextView courseTypeIcon;//课程类型
        TextView courseIntroduction;//简介（教案or目标）
        TextView playCourseBtn;//上课
        RelativeLayout seeCoursePlan;//查看教案or目标
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its holder is built once; a recycled row reuses the holder
        // stored in its tag.
        if(null==convertView){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_recommended_list, null);
            holder=new ViewHolder();
            holder.courseImage=(SimpleDraweeView) convertView.findViewById(R.id.recommended_simpledrawee_view);
            holder.courseMark=(ImageView) convertView.findViewById(R.id.recommended_course_category);
            holder.courseName=(TextView) convertView.findViewById(R.id.recommended_course_name);
            holder.courseTime=(TextView) convertView.findViewById(R.id.recommended_course_time);
            holder.courseTypeIcon=(TypefaceTextView) convertView.findViewById(R.id.recommended_course_category_icon);
            holder.courseIntroduction=(TextView) convertView.findViewById(R.id.recommended_course_introduction);
            holder.playCourseBtn=(TextView) convertView.findViewById(R.id.recommended_course_start);
            holder.seeCoursePlan=(RelativeLayout) convertView.findViewById(R.id.linearLayout);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        final LessonItem vo=getItem(position);
        // A null item skips all binding, so the row keeps what a recycled view last showed.
        if(null!=vo){
            holder.courseName.setText(vo.getTitle());
            String url = vo.getPic_url();
            // Prefers a locally cached copy: the file name comes from getImgUrlFromUrl under the
            // app's default image cache path, and an existing file's absolute path replaces the
            // URL; a null URL is passed on unchanged.
            if (url != null) {
                File localImageFile = new File(AppCtx.getInstance()
                        .getDefaultImageCachePath(), TeachResourceLoader
                        .getImgUrlFromUrl(url));//优先从本地读取图片
                if (localImageFile.exists()) {
                    url = localImageFile.getAbsolutePath();
                }
            }
            ImageOprator.setSimpleDraweeViewURI(holder.courseImage, url, NetworkImgOprator.ImageSize.MIDDLE);

            // The pattern prints only the minute-of-hour field of getTime() read as milliseconds;
            // for example 300000 gives "05分钟" in a zone with a whole-hour offset.
            SimpleDateFormat  formatter=new SimpleDateFormat("mm分钟", Locale.CHINA);
            String time=formatter.format(new Date(vo.getTime()));
            //去掉0
            if(time.startsWith("0")&& time.length()>=2){
                time=time.substring(1);
            }
            // Rows are recycled, so every bind must set these views. A type other than 1 or 2
            // clears the mark, icon and introduction, and the time gets no
            // prefix.
            if(vo.getType()==1){
                holder.courseMark.setImageResource(R.drawable.mainclass);
                holder.courseTypeIcon.setText(R.string.recommended_icon_jiaoan);
                holder.courseIntroduction.setText("查看教案");
                time="建议时长："+time;
            }else if(vo.getType()==2){
                holder.courseMark.setImageResource(R.drawable.miniclass);
                holder.courseTypeIcon.setText(R.string.recommended_icon_jiaoan);
                holder.courseIntroduction.setText("查看目标");
                time="时长："+time;
            }else{
                holder.courseMark.setImageDrawable(null);
                holder.courseTypeIcon.setText("");
                holder.courseIntroduction.setText("");
            }
            // A final copy, so the anonymous listeners can capture the prefixed text.
            final String time1 = time;
            holder.courseTime.setText(time1);
            // The button only shows the download state; startLesson checks is_down again at click
            // time.
            if(vo.is_down()){
                holder.playCourseBtn.setText("上课");
                holder.playCourseBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_title_bar_bg));
            }else{
                holder.playCourseBtn.setText("未下载");
                holder.playCourseBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_notice_list_item_lineColor));
            }


            //点击上课
            final int type=getActualType(vo.getType());
            // Listeners are replaced on every bind so a recycled row acts on its current position;
            // the item is fetched with getItem(position) when tapped, not captured from vo.
            holder.playCourseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type==0){
                        UT.event(mContext,"home_course_lesson_main_start",new HashMap<String ,String >());
                    }else {
                        UT.event(mContext,"home_course_lesson_micro_start",new HashMap<String ,String >());
                    }
                    LessonDetailAdapter.this.startLesson(mContext, mBoxInfo, mClassId, getItem(position), time1, false);
                }
            });
            //点击教案
            holder.seeCoursePlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type==0){
                        UT.event(mContext,"home_course_lesson_main_plan",new HashMap<String ,String >());
                    }else {
                        UT.event(mContext,"home_course_lesson_micro_plan",new HashMap<String ,String >());
                    }
                    // Passing true skips the is_down check in startLesson, so the plan path goes
                    // straight to the file lookup.
                    LessonDetailAdapter.this.startLesson(mContext, mBoxInfo, mClassId, getItem(position), time1, true);
                }
            });

        }
        return convertView;
    }
    /**
     * Flow depends on justJiaoAn and the item: a start on an undownloaded item ends at the hint
     * dialog; any other request checks the stored file and downloads it if missing.
     */
    private void startLesson(Context ctx, String boxInfo, String classId, final LessonItem lessonDetailItem, String mTime,boolean justJiaoAn) {
        //如果非教案，需要判断课程是否已下载,而查看教案就不用判断
        if (!justJiaoAn && !lessonDetailItem.is_down()){
            initAlertDialog(ctx);
        }else{
            //1.判断文件是否存在
            File file = JASaveManager.getStoreFile(lessonDetailItem.getId(),String.valueOf(lessonDetailItem.getVersion()));
            if (file.exists()){
                String filePath = file.getAbsolutePath();
            }else{
                // The success callback does nothing; onError picks the toast from the exception
                // type: IllegalArgumentException gives the re-scan message, FileNotFoundException
                // the download error, anything else the network error string.
                AppCallback<String> downloadCallback = new AppCallback<String>() {
                    @Override
                    public void callback(String target_url) {
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (IllegalArgumentException.class.isInstance(ex)) {
                            ToastUtils.show(ctx, "失效信息， 请退出当前页，重新扫描二维码！");
                        } else if(FileNotFoundException.class.isInstance(ex)){
                            ToastUtils.show(ctx, "下载出错");
                        } else {
                            ToastUtils.show(ctx, ctx.getResources().getString(R.string.connect_internet_error_prompt));
                        }
                    }
                };
                //2.如果不存在就去下载
                JASaveManager.downloadJAIfNotExsitWithNoOptions(ctx, lessonDetailItem.getContent_url(), lessonDetailItem.getId(),
                        String.valueOf(lessonDetailItem.getVersion()),downloadCallback);
            }

        }
    }

    /**
     * 简单弹窗
     */
    private void initAlertDialog(Context context) {
        // A one-button dialog whose confirm action only dismisses it.
        final StrongHintsDialog dialog = new StrongHintsDialog(context);
        dialog.setValue("您的宝盒中还没有这堂课程,请您将宝盒连接上网线进行升级!");
        dialog.setSureBtnValue("知道了");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private int getActualType(int itemType) {
        // Clamps itemType - 1 into 0..2, for example 0 to 0, 1 to 0, 2 to 1, 3 to 2 and 9 to 2.
        return Math.min(2, Math.max(0, itemType - 1));
    }



}
