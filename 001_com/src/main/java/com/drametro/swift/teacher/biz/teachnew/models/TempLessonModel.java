package com.drametro.swift.teacher.biz.teachnew.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

/**
 * A lesson that the box sent for the new course lists (subject, micro or resource lesson): a
 * Lesson with the box's lesson id (its xml file's name) and a row in the typed lists.
 */
public class TempLessonModel extends Lesson implements IListTypesItem {
    private String lessonId;

    public TempLessonModel() {
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    public int getMultiType() {
        return ConnectingBoxActivity.ItemTypes.TEMP_LESSON.ordinal();
    }

    @Override
    public int getLayouts() {
        return R.layout.item_recommended_list;
    }

    protected TempLessonModel(Parcel in) {
        super(in);
        this.lessonId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.lessonId);
    }

    public static final Parcelable.Creator<TempLessonModel> CREATOR = new Parcelable.Creator<TempLessonModel>() {
        public TempLessonModel createFromParcel(Parcel source) {
            return new TempLessonModel(source);
        }

        public TempLessonModel[] newArray(int size) {
            return new TempLessonModel[size];
        }
    };
}
