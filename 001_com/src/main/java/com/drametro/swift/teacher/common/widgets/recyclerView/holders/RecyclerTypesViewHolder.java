/*
 * Base for the holders built by the multi-type adapter: each inflates its own layout from an
 * activity, looks up its views in init, and fills them in set on every bind. A back reference to
 * the adapter lets holder code trigger redraws, and each notify helper does nothing until
 * setAdapter has been called.
 */
package com.drametro.swift.teacher.common.widgets.recyclerView.holders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.drametro.swift.teacher.common.widgets.recyclerView.adapter.RecyclerTypesAdapter;
import com.drametro.swift.teacher.common.widgets.recyclerView.models.IRecyclerTypesItem;

public abstract class RecyclerTypesViewHolder extends RecyclerView.ViewHolder {

	private RecyclerTypesAdapter mAdapter;
	
	public RecyclerTypesViewHolder(Activity act, int layoutId) {
		// The layout is inflated without a parent view, so the root's layout parameters from the
		// XML are not applied at this step.
		super(LayoutInflater.from(act).inflate(layoutId, null));
	}
	
	public abstract void init(View convertView);
		
	public abstract void set(Context ctx, View convertView, IRecyclerTypesItem item,  int pos, int size);
	
	/**
	 * Both adapters call this in onCreateViewHolder, so the back reference is set on every holder
	 * they create.
	 */
	public void setAdapter(RecyclerTypesAdapter adapter){
		mAdapter = adapter;
	}
	
	
	public final void notifyDataSetChanged() {
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public final void  notifyItemChanged(int position){
		if (mAdapter != null) {
			mAdapter.notifyItemChanged(position);
		}
	}

	public final void  notifyItemRangeChanged(int positionStart,int itemCount){
		if (mAdapter != null) {
			mAdapter.notifyItemRangeChanged(positionStart, itemCount);
		}
	}

	public final void notifyItemInserted(int position){
		if (mAdapter != null) {
			mAdapter.notifyItemInserted(position);
		}
	}

	public final void notifyItemMoved(int fromPosition,int toPosition){
		if (mAdapter != null) {
			mAdapter.notifyItemMoved(fromPosition, toPosition);
		}
	}

	public final void notifyItemRangeInserted(int positionStart,int itemCount){
		if (mAdapter != null) {
			mAdapter.notifyItemRangeInserted(positionStart, itemCount);
		}
	}

	/**
	 * Unlike the other helpers, this first removes the item at that position from the adapter's
	 * list, and that removal already redraws through notifyDataSetChanged.
	 */
	public final void  notifyItemRemoved(int position){
		if (mAdapter != null) {
			mAdapter.removeDataByPostion(position);
			mAdapter.notifyItemRemoved(position);
		}
	}
	
	public final void  notifyItemRangeRemoved(int positionStart,int itemCount){
		if (mAdapter != null) {
			mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
		}
	}



}
