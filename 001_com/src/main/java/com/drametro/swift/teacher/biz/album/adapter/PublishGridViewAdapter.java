/*
 * Feeds a grid of chosen photos followed by one trailing "add" tile, and reports every tile click
 * to the AdapterClickCallback with its index and tile type. The selected SPM list is copied at
 * construction. The position equal to its size is the add tile, and getCount includes that tile
 * only while the list is below PH.MAX_PIC_NUM. Photo tiles load their images through ImageWorker,
 * using a default bitmap decoded once in the constructor.
 */
package com.drametro.swift.teacher.biz.album.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.content.ImageWorker;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.biz.album.utils.SquareImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishGridViewAdapter extends BaseAdapter{
	private static final String TAG = "PhotoSelector";
	@Override
	public int getViewTypeCount() {
		// Two view types keep the list view from handing an add tile to a photo slot for
		// recycling, or the reverse.
		return ViewType.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 3 photos, positions 0 to 2 are TypeNormal and position 3 is TypeAddItem.
		return (position == mSelectedPics.size())?ViewType.TypeAddItem.ordinal() : ViewType.TypeNormal.ordinal();
	}
	
	private Activity mActivity;
	private ArrayList<SPM> mSelectedPics = new ArrayList<SPM>();
	private ImageWorker mImageWorker;
	protected Bitmap mDefaultImage;
	private Map<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();
	private AdapterClickCallback mCallback;
	public interface AdapterClickCallback
	{
		public void onClick(View parent, int index, ViewType type);	
	}
	public enum ViewType
	{
		TypeNormal,
		TypeAddItem,
	}
	public PublishGridViewAdapter(Activity activity, ArrayList<SPM> photoList, AdapterClickCallback callback)
	{
		mActivity = activity;
		mCallback = callback;
		mImageWorker = new ImageWorker(activity);
		mDefaultImage = BitmapFactory.decodeResource(
	        	activity.getResources(), R.drawable.default_img);
		if(!CheckUtils.isEmptyList(photoList))
		{
			// Copies the references into this adapter's own list, so later changes to photoList
			// are not reflected.
			mSelectedPics.addAll(photoList);
		}
	}
	@Override
	public int getCount() {
		int itemCount = mSelectedPics.size();
		// one extra slot for the "add" item while below the limit
		if(itemCount < PH.MAX_PIC_NUM)
		{
			// For example, 3 photos below the limit give 4 cells. At the limit the count equals
			// the list size, so the add-tile position is never reached.
			itemCount +=1;
		}
		return itemCount;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Uses the same size test as getItemViewType, so the builder chosen here always matches
		// the view type the list expects.
		return (position == mSelectedPics.size())? addItem(position, convertView, parent) : normalGetView(position, convertView, parent);
	}
	
	private View normalGetView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) { // if it's not recycled, initialize some attributes
			convertView = new SquareImageView(mActivity);
        	((ImageView)convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
		ImageView imageView = (ImageView)convertView;
		// The listener is replaced on every bind, so a recycled view reports its current position.
		imageView.setTag(position);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallback.onClick(v, position , ViewType.TypeNormal);
			}
		});
		SPM sPM = mSelectedPics.get(position);
		if(sPM != null)
		{
			String path = sPM.getPath();
			if(!TextUtils.isEmpty(path))
			{
				// Requests a 240 by 240 decode with mDefaultImage as the placeholder; a null SPM
				// or an empty path leaves the image view as it was.
				mImageWorker.loadBitmap(path, imageView, mDefaultImage, 240, 240);
			}
		}
		
		return convertView;
	}
	
	private View addItem(final int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = new SquareImageView(mActivity);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onClick(v, position , ViewType.TypeAddItem);
				}
			});
        }
		// The background is reapplied on every bind, while the click listener is attached only
		// when the view is created.
		convertView.setBackgroundResource(R.drawable.add);
		return convertView;
	}
	
}
