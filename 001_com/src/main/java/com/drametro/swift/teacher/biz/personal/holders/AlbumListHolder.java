/*
 * Binds one album row: the bucket's name, its item count as text, and its cover loaded through
 * ImageWorker at 200 by 200 with a bundled default bitmap passed in. Tapping the row opens the
 * album detail screen for that bucket's name and id.
 */
package com.drametro.swift.teacher.biz.personal.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.common.widgets.infoflow.holders.I_MultiTypesViewHolder;
import android.drametro.core.common.widgets.infoflow.models.I_MultiTypesItem;
import android.drametro.core.content.ImageWorker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.personal.activities.AlbumDetailActivity_new;
import com.drametro.swift.teacher.biz.personal.activities.AlbumListActivity_new;
import com.drametro.swift.teacher.biz.personal.model.AlbumListModel;

public class AlbumListHolder implements I_MultiTypesViewHolder {
    Bitmap mDefaultImage;
    private ImageWorker mImageWork;

    AlbumListModel oAlbumModel;

    TextView bucketName;
    TextView bucketSize;
    ImageView bucketCover;

    @Override
    public void init(View view) {
        bucketName = (TextView) view.findViewById(R.id.bucketName);
        bucketSize = (TextView) view.findViewById(R.id.bucketSize);
        bucketCover = (ImageView) view.findViewById(R.id.bucketCover);
    }

    @Override
    public void set(final Context context, View view, I_MultiTypesItem iMultiTypesItem, int position, int typeId) {
        // A new ImageWorker and a freshly decoded default bitmap are created on every bind, not
        // once per holder.
        mImageWork = new ImageWorker(context);

        oAlbumModel = (AlbumListModel) iMultiTypesItem;

        bucketName.setText(oAlbumModel.bucket_name);
        bucketSize.setText(String.valueOf(oAlbumModel.bucket_size));
        mDefaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img);
        mImageWork.loadBitmap(oAlbumModel.coverPath, bucketCover, mDefaultImage, 200, 200);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the oAlbumModel field when tapped, so it uses whatever item
                // was last bound to this holder; the context must be an AlbumListActivity_new or
                // the cast throws ClassCastException.
                AlbumDetailActivity_new.launch((AlbumListActivity_new) context, oAlbumModel.bucket_name, oAlbumModel.bucket_id);


            }
        });
    }
}
