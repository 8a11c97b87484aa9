/*
 * A RecyclerView adapter over one caller-supplied list of typed items: each item's getMultiType
 * picks the view type, and a MultipleBuilder turns that type into a holder. Holders get a back
 * reference to this adapter and receive each item with its position and the list size on bind. The
 * list is the one passed in, so add, remove, refresh and clear also change the caller's list, and
 * each change redraws everything with notifyDataSetChanged. Bound holders that implement
 * ListFloatingLabel are recorded by position, so the label after or before a position can be
 * looked up.
 */
package com.drametro.swift.teacher.common.widgets.recyclerView.adapter;

import android.app.Activity;
import android.content.Context;
import android.drametro.core.common.widgets.infoflow.ListFloatingLabel;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drametro.swift.teacher.common.widgets.recyclerView.holders.RecyclerTypesViewHolder;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;

import java.util.ArrayList;
import java.util.List;

public class RecyclerTypesAdapter extends RecyclerView.Adapter<RecyclerTypesViewHolder> {
	
	private static final String TAG = "MultipleTypesAdapter#";

	/**
	 * The constructor replaces this with the caller's list, and subclasses read and edit it
	 * directly.
	 */
	protected List<IRecyclerTypesItem> mData = new ArrayList<>();
	protected Activity mStartActivity;
	protected Context mContext;
	
	protected MultipleBuilder mMultipleBuilder;
	/**
	 * Keyed by the adapter position at which each label holder was bound; entries are only added
	 * or overwritten, never removed.
	 */
	private SparseArray<RecyclerView.ViewHolder> mFloatingLabels = new SparseArray<>();
	
	public RecyclerTypesAdapter(Activity startAct,List<IRecyclerTypesItem> data,MultipleBuilder builder) {
		// All three arguments are required, and a null one throws IllegalArgumentException.
		if (data == null || startAct == null || builder == null) {
			throw new IllegalArgumentException(TAG + "illegal builder or data or null activity passed! ");
		} 
		mData = data;
		mStartActivity = startAct;
		mContext = mStartActivity;
		mMultipleBuilder = builder;	
	}
	
	/**
	 * A null list leaves the data untouched. After clearing, addMore (which may be a subclass
	 * override) fills and redraws, but an empty list does not trigger its redraw, so one is issued
	 * here.
	 */
	public void refresh(List<IRecyclerTypesItem> data) {
		if (data != null) {
			mData.clear();
			addMore(data);
			if (data.isEmpty()) {
				notifyDataSetChanged();
			}
		}
	}
	
	public void addMore(List<IRecyclerTypesItem> data) {
		if (data != null && data.size() > 0) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
	/**
	 * add one item to list
	 * @param data
	 */
	public void addOne(IRecyclerTypesItem data){
		mData.add(data);
		 notifyDataSetChanged();
	}
	
	public void clear() {
		mData.clear();
		 notifyDataSetChanged();
	}
	
	public  List<IRecyclerTypesItem> getData() {
		return mData;
	}
	
	/**
	 * @warn please not invoke this method frequently, it is a heavy work.
	 * @param item target
	 * @return
	 */
	public int getPositionByItem(IRecyclerTypesItem item){
		// Returns -1 for a null item or one not in the list, and otherwise the first index
		// matching by equals; each call scans the list linearly.
		return item != null && mData != null &&mData.contains(item) ? mData.indexOf(item) : -1;
	}

	public IRecyclerTypesItem getItem(int arg0) {
		return mData.get(arg0);
	}
	
	
	public int getItemViewType(int position){
		return mData.get(position).getMultiType();
	}

	@Override
	public RecyclerTypesViewHolder onCreateViewHolder(ViewGroup arg0, int multiType) {
		// The builder may return null for a type it does not know, and that null is passed on
		// unchanged.
		RecyclerTypesViewHolder holder = getMultipleBuilder().getViewHolderByMultiType(mStartActivity, multiType);
		if (holder != null) {
			holder.setAdapter(this);
			holder.init(holder.itemView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerTypesViewHolder viewHolder, int position) {
		// Records a label holder under its bound position, overwriting any holder recorded there
		// before.
		if(viewHolder instanceof ListFloatingLabel){
			mFloatingLabels.put(position, viewHolder);
		}
		viewHolder.set(mContext, viewHolder.itemView, getItem(position), position, getItemCount());
	}

	@Override
	public long getItemId(int arg0) {
		// Returns 0 for every position.
		return 0;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
	
	private MultipleBuilder getMultipleBuilder(){
		return mMultipleBuilder;
	}
	
	
	public interface MultipleBuilder{
		public RecyclerTypesViewHolder getViewHolderByMultiType(Activity act,int multiType);
	}
	
	/**
	 * removes the item at pos; out-of-range positions are ignored
	 * @param pos
	 */
	public void removeDataByPostion(int pos){
		// Out-of-range positions are ignored, including the -1 that getPositionByItem returns for
		// a missing item.
		if (pos >= 0 && pos < mData.size()) {
			mData.remove(pos);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * whether if there is FloatingLabel Item in the datalist or not
	 * @return
	 */
	public boolean hasFloatingLabelItem() {
		return mFloatingLabels.size() > 0;
	}
	
	/**
	 * SparseArray keys iterate in ascending order, so the first key above targetPos is the nearest
	 * later label. With labels at 0, 5 and 9 and targetPos 6, this returns the holder at 9; past
	 * the last label it returns null.
	 */
	public RecyclerView.ViewHolder getNextFloatingLabelHolder(int targetPos){
		RecyclerView.ViewHolder nextLabelHolder = null;
		for (int i = 0; i < mFloatingLabels.size(); i++) {
			int key = mFloatingLabels.keyAt(i);
			// get the object by the key.
			if (key > targetPos ) {
				nextLabelHolder = mFloatingLabels.get(key);
				break;
			}
		}
		return nextLabelHolder;
	}
	
	/**
	 * Finds the first recorded label after targetPos and returns the item at the label recorded
	 * just before it. With labels at 0, 5 and 9 and targetPos 6, key 9 matches with previous key
	 * 5, so mData.get(5) is returned. Before the first label the previous key is -1 and the result
	 * is null. Positions at or after the last label give null, and so does a targetPos equal to a
	 * label position, since it must lie strictly between the two keys.
	 */
	public IRecyclerTypesItem getLastFloatingLabelItem(int targetPos){
		IRecyclerTypesItem  lastLabelItem = null;
		for (int i = 0; i < mFloatingLabels.size(); i++) {
			int key = mFloatingLabels.keyAt(i);
			// get the object by the key.
			int realLastKey  = -1;
			if (i > 0) realLastKey = mFloatingLabels.keyAt(i-1);
			if (key > targetPos && targetPos > realLastKey) {
				// no label before the first one
				lastLabelItem = realLastKey >= 0 ? mData.get(realLastKey) : null;
				break;
			}
		}
		return lastLabelItem;
	}
	
	/**
	 * used to get datasize without LoadmoreFooter Item
	 * @return
	 */
	public int getDataSize(){
		return  mData.size();
	}
}
