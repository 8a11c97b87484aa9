/*
 * Holds one class record (name, id, head teacher name and id, creation time, opening date) so it
 * can be shown as a row in a multi-type list and passed between Android components in a Parcel.
 * The list reads getMultiType and getLayouts to pick the row kind and its item layout.
 * writeToParcel writes the six fields, and CREATOR rebuilds an object from a Parcel through the
 * Parcel constructor. Both sides must handle the fields in the same order.
 */
package com.drametro.swift.teacher.biz.manage.bean;

import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.os.Parcel;
import android.os.Parcelable;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.manage.menum.MessageTypeEnum;

/**
 * 班级相关属性
 *         类型名字:ClassModel
 */
public class ClassModel implements I_MultiTypesItem,Parcelable
{

    /**
     * 班级名字
     */
    public String name;
    /**
     * 班主任名字
     */
    public String master_name;
    /**
     * 班级创建时间
     */
    public long createClassTime;

    /**
     * 班级id
     */
    public String id;

    /**
     * 班主任id
     */

    public String master_id;

    /**
     * 开学时间
     */
    public String openSchoolDate;



    /**
     * Reads fields in exactly the order writeToParcel writes them: name, id, master_name,
     * master_id, createClassTime, openSchoolDate. Swapping two strings would quietly put a value
     * in the wrong field, and moving the long would misalign every read after it.
     */
    public ClassModel(Parcel in)
    {
        name = in.readString();
        id = in.readString();
        master_name = in.readString();
        master_id = in.readString();
        createClassTime = in.readLong();
        openSchoolDate = in.readString();

    }


    public String getOpenSchoolDate()
    {
        return openSchoolDate;
    }

    public void setOpenSchoolDate(String openSchoolDate)
    {
        this.openSchoolDate = openSchoolDate;
    }

    public ClassModel()
    {

    }

    public String getId()
    {
        return id;
    }

    public String getClassName()
    {
        return name;
    }

    public String getHeadmaster()
    {
        return master_name;
    }

    public long getCreateClassTime()
    {
        return createClassTime;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setMaster_name(String master_name)
    {
        this.master_name = master_name;
    }

    public void setCreateClassTime(long createClassTime)
    {
        this.createClassTime = createClassTime;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setMaster_id(String master_id)
    {
        this.master_id = master_id;
    }

    /**
     * Returns the position of CLASSINFO in MessageTypeEnum, which is 0 because it is the first
     * constant. Inserting a constant before it changes the type number the list sees.
     */
    @Override
    public int getMultiType()
    {
        return MessageTypeEnum.CLASSINFO.ordinal();
    }

    @Override
    public int getLayouts()
    {
        return R.layout.item_classlist;
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(master_name);
        dest.writeString(master_id);
        dest.writeLong(createClassTime);
        dest.writeString(openSchoolDate);
    }

    /**
     * Android uses this static field to rebuild ClassModel objects and arrays from a Parcel.
     * Single objects go through the Parcel constructor.
     */
    public static final Parcelable.Creator<ClassModel> CREATOR = new Creator<ClassModel>()
    {
        @Override
        public ClassModel createFromParcel(Parcel source)
        {
            return new ClassModel(source);
        }

        @Override
        public ClassModel[] newArray(int size)
        {
            return new ClassModel[size];
        }
    };

    @Override
    public String toString()
    {
        return "ClassModel{" +
                "name='" + name + '\'' +
                ", master_name='" + master_name + '\'' +
                ", createClassTime=" + createClassTime +
                ", id='" + id + '\'' +
                ", master_id='" + master_id + '\'' +
                ", openSchoolDate='" + openSchoolDate + '\'' +
                '}';
    }
}
