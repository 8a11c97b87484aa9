/*
 * Lays out a list of image paths as a grid with a fixed number of columns. Each row is a
 * horizontal row layout holding exactly mColumn equally weighted cells. Paths starting with "http"
 * load through the app's shared Volley image loader, and other paths are decoded locally. Column
 * count and padding are read only while building, so set them before setImagePath.
 */
package com.drametro.swift.teacher.biz.album.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.common.mess.LtUtils;

import java.util.List;

public class SimpleImageGridView extends LinearLayout {

	public interface OnItemClickListener {
		void onClickListener(View v, int position);
	}

	private OnItemClickListener mListener;
	private int mColumn = 4;
	private Context mContext;
	private int mPadding = 0;

	public SimpleImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		mContext = context;
	}

	/**
	 * Rows are added after any already present. With 6 paths and 4 columns, the first row holds
	 * indices 0–3. The second holds 4 and 5 plus two blank ImageViews that keep the columns
	 * aligned.
	 */
	public void setImagePath(List<String> pathList) {
		for (int i = 0; i < pathList.size(); i += mColumn) {
			LinearLayout l = new LinearLayout(mContext);
			l.setOrientation(LinearLayout.HORIZONTAL);
			// One params object is shared by every cell of the row, and weight 1 with width 0
			// gives each cell an equal share.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(l);
			for (int j = 0; j < mColumn; j++) {
				p.weight = 1;
				p.width = 0;
				int index = j + i;
				if (pathList.size() > index) {
					String path = pathList.get(index);
					ImageView iv;
					if (path.startsWith("http")) {
						iv = new NetworkImageView(mContext);
						((NetworkImageView) iv).setImageUrl(path, AppCtx.getInstance().getImageLoader());
					} else {
						iv = new ImageView(mContext);
						iv.setImageBitmap(LtUtils.getScaledBitmap(path, 150, 180));
					}
					// The tag holds the list index, which the click handler reads back and passes
					// to the listener.
					iv.setTag(index);
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onClickListener(v, (Integer) v.getTag());
							}
						}
					});
					iv.setPadding(mPadding, mPadding, mPadding, mPadding);
					l.addView(iv, p);
				} else {
					l.addView(new ImageView(mContext), p);
				}
			}
		}
	}

	public void setColumn(int count) {
		setWeightSum(count);
		mColumn = count;
	}

	/**
	 * This overloads rather than overrides View.setPadding. The grid keeps its own padding, and
	 * the value pads each image built afterwards.
	 */
	public void setPadding(int padding) {
		mPadding = padding;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}
}
