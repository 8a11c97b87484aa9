/*
 * Adapter for a course's lessons, with a checkbox on each row. Checked lessons are tracked by uuid
 * in mSelectedId, in the order they were checked. getSelected returns that live list, and
 * getSelectedLesson maps the ids back to lesson objects. Tapping a row outside the checkbox
 * broadcasts a detail command with the lesson id, then opens LibraryLessonDetailActivity for the
 * lesson's XML url.
 */
package com.drametro.swift.teacher.biz.teach.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teach.jsonmodule.JsonLesson;
import com.drametro.swift.teacher.biz.teach.library.activity.LibraryLessonDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class LibraryLessonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<JsonLesson> mLessonList;
    /**
     * Selected uuids in click order. The contains check in the checkbox listener keeps duplicates
     * out, and getSelected shares this list with callers.
     */
    private List<String> mSelectedId;
    private Context mContext;

    public LibraryLessonAdapter(Context context, List<JsonLesson> lessonList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLessonList = lessonList;
        mSelectedId = new ArrayList<String>();
    }

    /**
     * For each selected id in order, takes the first lesson whose uuid matches, so selecting B
     * then A returns [B, A]. Ids with no matching lesson are skipped.
     */
    public List<JsonLesson> getSelectedLesson() {
        List<JsonLesson> selectedLesson = new ArrayList<JsonLesson>();
        for (int i = 0; i < mSelectedId.size(); i++) {
            String id = mSelectedId.get(i);
            for (int j = 0; j < mLessonList.size(); j++) {
                if (mLessonList.get(j).getUuid().equals(id)) {
                    selectedLesson.add(mLessonList.get(j));
                    break;
                }
            }
        }
        return selectedLesson;
    }
    /**
     * Returns the live list, so later checks and unchecks show up in it.
     */
    public List<String> getSelected(){
        return mSelectedId;
    }

    @Override
    public int getCount() {
        return mLessonList != null ? mLessonList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the lesson.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Broadcasts on the action_hope_service action with command 13 and the lesson id boxed as an
     * Integer.
     */
    private void detailLesson(int lid) {
        Intent detailLesson = new Intent("action_hope_service");
        detailLesson.putExtra("extra_cmd", 13);
        detailLesson.putExtra("Serializable_extra_data", new Integer(lid));
        mContext.sendBroadcast(detailLesson);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_librarylesson, null);
            holder.mLessonName = (TextView) convertView.findViewById(R.id.lesson_name_textview);
            holder.mLessonTime = (TextView) convertView.findViewById(R.id.lesson_time_textview);
            holder.mCheckbox = (CheckBox) convertView.findViewById(R.id.lesson_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JsonLesson lesson = mLessonList.get(position);
        // Rows are recycled, so the checkbox is reset from mSelectedId on every bind rather than
        // kept from the view.
        if (mSelectedId.contains(lesson.getUuid())) {
            holder.mCheckbox.setChecked(true);
        } else {
            holder.mCheckbox.setChecked(false);
        }

        holder.mLessonName.setText(lesson.getName());
        holder.mLessonTime.setText(lesson.getTime());
        // Final copy for the listener. By the time onClick runs, the checkbox has already toggled,
        // so isChecked gives the new state.
        final ViewHolder clickHolder = holder;
        holder.mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickHolder.mCheckbox.isChecked()){
                    if(!mSelectedId.contains(lesson.getUuid())){
                        mSelectedId.add(lesson.getUuid());
                    }
                }else{
                    // Removes by equals on the uuid string; removing an id that is not present
                    // does nothing.
                    mSelectedId.remove(lesson.getUuid());
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out before the detail screen starts, and both use this row's
                // lesson.
                detailLesson(lesson.getId());
                LibraryLessonDetailActivity.launchActivity((Activity) mContext, lesson.getXmlurl());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mLessonName;
        TextView mLessonTime;
        CheckBox mCheckbox;
    }

}
