/*
 * Adapter for a list of courses. Each row shows the name, lesson time, lesson count, description
 * and cover image. Tapping a row opens LibraryLessonActivity with that course's lessons, name,
 * uuid and the adapter's type. The owner supplies the data through updateList and sets type
 * directly.
 */
package com.drametro.swift.teacher.biz.teach.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.widgets.imageviews.LocalNetworkImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.album.utils.NetImageCache;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonCourse;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonLesson;
import com.drametro.swift.teacher.biz.teach.library.activity.LibraryLessonActivity;

import java.util.ArrayList;
import java.util.List;

public class LibraryCourseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<JsonCourse> mJsonCourseList;
    private Context mContext;

    public LibraryCourseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws; passing null shows an empty list.
     */
    public void updateList(List<JsonCourse> courseList) {
        mJsonCourseList = courseList;
        notifyDataSetChanged();
    }
    /**
     * Read when a row is clicked, not when it is bound, so a change applies to every later click.
     */
    public int type ;

    @Override
    public int getCount() {
        return mJsonCourseList != null ? mJsonCourseList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the course object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mycourse, null);
            holder.mCover = (LocalNetworkImageView) convertView.findViewById(R.id.cover_imageview);
            holder.mLessonName = (TextView) convertView.findViewById(R.id.course_name_textview);
            holder.mLessonTime = (TextView) convertView.findViewById(R.id.lesson_time_textview);
            holder.mLessonCount = (TextView) convertView.findViewById(R.id.lesson_count_textview);
            holder.mBrief=(TextView) convertView.findViewById(R.id.brief_textview);
            holder.mOpenOrClose=(TextView)convertView.findViewById(R.id.open_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JsonCourse jsonCourse = mJsonCourseList.get(position);
        holder.mLessonName.setText(jsonCourse.getName());
        holder.mLessonTime.setText(jsonCourse.getLesson_time());
        holder.mLessonCount.setText(jsonCourse.getLesson_count() + "课时");
        holder.mBrief.setText(jsonCourse.getDesc());
        // The placeholder is set first so a recycled row does not keep the previous course's
        // cover. Only covers beginning with "http" are then loaded from the network.
        holder.mCover.setImageResource(R.drawable.img_mark);
        if (jsonCourse.getCover() != null && jsonCourse.getCover().startsWith("http")) {
            // A new ImageLoader is built on each bind, but it uses the shared request queue and
            // image cache.
            holder.mCover.setImageUrl(jsonCourse.getCover() + "?id=23", new ImageLoader(AppCtx.getInstance().getRequestQueue(), NetImageCache.getImageCache()));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, and getLessons must return an ArrayList, or
                // these casts throw.
                LibraryLessonActivity.launchActivity((Activity) mContext, (ArrayList<JsonLesson>) jsonCourse.getLessons(),jsonCourse.getName(),jsonCourse.getUuid(),type);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LocalNetworkImageView mCover;
        TextView mLessonName;
        TextView mLessonTime;
        TextView mLessonCount;
        TextView mBrief;
        TextView mOpenOrClose;
    }

}
