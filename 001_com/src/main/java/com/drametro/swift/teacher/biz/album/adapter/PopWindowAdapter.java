/*
 * Lists photo folder paths in a popup, each row showing a cover bitmap, the folder's last path
 * segment and how many entries the folder holds. Covers are loaded once per row position and kept
 * in mBitmapList, so a later bind of the same position reuses the bitmap instead of scanning the
 * folder again. The cover comes from ImageDBUtil first and, failing that, from the first file in
 * the listing whose name ends in "jpg" or "png".
 */
package com.drametro.swift.teacher.biz.album.adapter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.drametro.core.common.utils.LogUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.utils.ImageDBUtil;
import com.drametro.swift.teacher.common.mess.LtUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopWindowAdapter extends BaseAdapter {

    private static final String TAG = "PhotoSelector";
    public static final String PHOTOFOLDER_KEY = "photofolder";
    protected List<String> mPhotoFolder;//图片文件夹列表名字
    /**
     * Indexed by row position and padded with nulls, so it may be shorter than the folder list or
     * contain gaps.
     */
    protected List<Bitmap> mBitmapList;
    protected LayoutInflater mLayoutInflater;
    private ContentResolver mCr;

    public PopWindowAdapter(List<String> photoFolder, LayoutInflater layoutInflater) {
        mPhotoFolder = photoFolder;
        mLayoutInflater = layoutInflater;
        mBitmapList = new ArrayList<Bitmap>();
        mCr = layoutInflater.getContext().getContentResolver();
    }

    @Override
    public int getCount() {
        Log.i(TAG, "getCount " + (mPhotoFolder != null ? mPhotoFolder.size() : 0));
        if (mPhotoFolder != null) {
            return mPhotoFolder.size();
        }
        Log.e(TAG, "photo foler null");
        return 0;

    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_photofolder_list, null);
            holder = new Holder();
            holder.imageViewShow = (ImageView) convertView.findViewById(R.id.bucketCover);
            holder.folderName = (TextView) convertView.findViewById(R.id.bucketName);
            holder.imageNum = (TextView) convertView.findViewById(R.id.bucketSize);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Bitmap bmp = null;
        // A position beyond the cached list simply counts as not yet loaded.
        if (mBitmapList.size() > position) {
            bmp = mBitmapList.get(position);
        }

        String folderPath = mPhotoFolder.get(position);
        LogUtils.i(TAG, "folderPath:" + folderPath + " position:" + position);
        File f = new File(folderPath);
        // listFiles returns null for a path that is not a readable directory. Then no cover is
        // loaded and the count text is cleared.
        File[] photoFiles = f.listFiles();

        // A cached null, for example when scaling gave no bitmap, is retried on the next bind.
        if (bmp == null && photoFiles != null) {
            String findLastFile = null;

            findLastFile = ImageDBUtil.getFolderLastImageFile(mLayoutInflater.getContext().getContentResolver(), folderPath);

            if (findLastFile == null) {
                for (int i = 0; i < photoFiles.length; i++) {
                    // The suffix test is case-sensitive and has no dot, so "photo.JPG" is skipped
                    // while a name such as "xjpg" matches.
                    if (photoFiles[i].isFile() && (photoFiles[i].getName().endsWith("jpg") || photoFiles[i].getName().endsWith("png"))) {
                        findLastFile = photoFiles[i].getAbsolutePath();
                        break;
                    }
                }
            }
            // Scaled within 150x150. Whatever comes back is stored in the cache at this position.
            bmp = LtUtils.getScaledBitmap(findLastFile, 150, 150);
            // Pads with nulls so that set works for any position; binding row 3 first grows an
            // empty list to four slots.
            while (mBitmapList.size() <= position) {
                mBitmapList.add(null);
            }
            mBitmapList.set(position, bmp);
        }
        holder.imageViewShow.setImageBitmap(bmp);
        // File.getName gives the last segment, so "/sdcard/DCIM/Camera" shows as "Camera".
        holder.folderName.setText(f.getName());
        holder.imageNum.setVisibility(View.VISIBLE);
        if (photoFiles != null) {
            // Counts every entry from listFiles, including subfolders and non-image files.
            holder.imageNum.setText("" + photoFiles.length);
        } else {
            holder.imageNum.setText("");
        }
        return convertView;
    }

    /**
     * Returns the absolute path of the first jpg or png name in listing order, or null when there
     * is none or the path can't be listed.
     */
    private String getFolderLastImageFile(String folderName) {
        File f = new File(folderName);
        File[] photoFiles = f.listFiles();

        String findFristFile = null;

        if (photoFiles != null) {
            for (int i = 0; i < photoFiles.length; i++) {
                if (photoFiles[i].isFile() && (photoFiles[i].getName().endsWith("jpg") || photoFiles[i].getName().endsWith("png"))) {
                    findFristFile = photoFiles[i].getAbsolutePath();
                    return findFristFile;
                }
            }

            return findFristFile;
        }

        return findFristFile;
    }

    class Holder {
        ImageView imageViewShow;//相册文件夹封面图片
        TextView folderName;//相册文件夹名字
        TextView imageNum;//相册文件夹下文件个数
    }

}
