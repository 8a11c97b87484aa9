package com.drametro.swift.teacher.biz.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotifyInternal;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.swift.teacher.biz.album.model.SPM;

import java.util.ArrayList;

/**
 * The photo grid of the "all photos" bucket: a camera cell first, then the photos. A tap on the
 * camera cell is broadcast (NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_CAEMRA_ITEM_CLICK) for the
 * screen to open the camera; the photo cells behave as in PhotoSelecterAdapter.
 */
public class CameraPhotoSelecterAdapter extends PhotoSelecterAdapter {
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_CAMERA = 1;

    public CameraPhotoSelecterAdapter(Context ctx, Cursor cursor, ArrayList<SPM> selectList) {
        super(ctx, cursor, selectList);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            View cameraView = convertView != null ? convertView : newCameraView(parent.getContext());
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyInternal.getInstance().sendNotification(
                            E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_CAEMRA_ITEM_CLICK);
                }
            });
            return cameraView;
        }
        // the photos sit one cell later than their rows in the cursor
        return super.getView(position - 1, convertView, parent);
    }

    private static View newCameraView(Context context) {
        TextView cameraView = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        cameraView.setGravity(Gravity.CENTER);
        cameraView.setText("拍照");
        cameraView.setTextColor(Color.WHITE);
        cameraView.setBackgroundColor(Color.parseColor("#555555"));
        return cameraView;
    }
}
