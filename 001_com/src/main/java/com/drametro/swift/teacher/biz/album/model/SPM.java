/*
 * Parcelable record of a picked photo: file path, date and selection position. addInOrder inserts
 * a pick and re-sorts the list by position, existInList checks membership through equals, which
 * matches on date plus path, and getPaths pulls the paths out in list order. The parcel format
 * writes path, date and position in that order.
 */
package com.drametro.swift.teacher.biz.album.model;

import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.StringUtils;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Selected photo model
 *
 */
public class SPM implements Parcelable {
    private String mPath;
    /**
     * 照片时间信息
     */
    private long mDate;
    /**
     * 选取照片index+1,为0时表示未选中
     */
    private int mExtraPosition;

    public SPM(String path, long date, int extraPosition) {
        mDate = date;
        mPath = path;
        mExtraPosition = extraPosition;
    }

    public String getPath() {
        return mPath;
    }

    public long getDate() {
        return mDate;
    }

    public int getExtraPosition() {
        return mExtraPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the Parcel constructor below, which reads path, then date,
     * then position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeLong(mDate);
        dest.writeInt(mExtraPosition);
    }

    private SPM(Parcel in) {
        mPath = in.readString();
        mDate = in.readLong();
        mExtraPosition = in.readInt();
    }

    public static final Creator<SPM> CREATOR = new Creator<SPM>() {
        @Override
        public SPM createFromParcel(Parcel source) {
            return new SPM(source);
        }

        @Override
        public SPM[] newArray(int size) {
            return new SPM[size];
        }
    };

    /**
     * Does nothing when CheckUtils flags either argument as null or when the target's file does
     * not exist. Otherwise it appends the target and rebuilds the list sorted by position: entries
     * at 3 and 1 plus a target at 2 come out as 1, 2, 3. Entries that share a position collapse to
     * the last one put into the map, which is then added once for each shared slot.
     */
    public static void addInOrder(List<SPM> lists, SPM target) {
        if (CheckUtils.isNull(lists, target)) {
            return;
        } else {
            String path = target.getPath();
            File file = new File(path);

            if (file.exists()) {
                lists.add(target);
                Map<Long, SPM> map = new HashMap<>();
                long[] positions = new long[lists.size()];

                for (int i = 0; i < lists.size(); ++i) {
                    SPM spm = lists.get(i);
                    positions[i] = spm.getExtraPosition();

                    map.put(positions[i], spm);
                }

                Arrays.sort(positions);
                lists.clear();

                for (int i = 0; i <= positions.length - 1; ++i) {
                    lists.add(map.get(positions[i]));
                }
            }
        }
    }

    /**
     * Linear scan that stops at the first element equal to tar; null arguments give false.
     */
    public static boolean existInList(SPM tar, Iterable<SPM> lists) {
        boolean result = false;

        if (CheckUtils.isNull(tar, lists)) {
            return result;
        } else {
            Iterator<SPM> iter = lists.iterator();

            while (iter.hasNext()) {
                SPM spm = iter.next();

                if (tar.equals(spm)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * An empty list, as judged by CheckUtils, yields a new empty list rather than null.
     */
    public static ArrayList<String> getPaths(List<SPM> lists) {
        ArrayList<String> paths = new ArrayList<String>();
        if (CheckUtils.isEmptyList(lists)) {
            return paths;
        } else {
            for (SPM spm : lists) {
                paths.add(spm.getPath());
            }
        }

        return paths;
    }

    /**
     * Equal when the other object is an SPM with the same date and the same path, both paths
     * passed through StringUtils.makeSafe before comparing; the position is ignored.
     */
    @Override
    public boolean equals(Object target) {
        return target != null && target instanceof SPM ? ((SPM) target).getDate() == this.getDate()
                && StringUtils.makeSafe(((SPM) target).getPath()).equals(StringUtils
                .makeSafe(this.getPath())) : false;
    }
}
