/*
 * Shows one row per StarDetail using the item_stars layout, filling in the student name, flower
 * count and leaf count, and a star image for top week stars. Each row view is inflated once and
 * then reused, with its child views cached in a ViewHolder kept in the view's tag. The adapter
 * reads the list it was given on every call and does not copy it.
 */
package com.drametro.swift.teacher.biz.performance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.performance.model.StarDetail;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
	private Context context;
	private List<StarDetail> details;
	public ChildAdapter(Context context,List<StarDetail> details){
		this.context=context;
		this.details=details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			// Inflating with a null parent means layout params on the layout's root are not
			// applied to the row.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_stars, null);
			holder.starstyle=(ImageView) convertView.findViewById(R.id.starstyle);
			// The layout's own drawable is captured only when the row is first inflated, because a
			// recycled row may already be showing star_s by the time it is bound again.
			holder.defaultStar=holder.starstyle.getDrawable();
			holder.child_name=(TextView) convertView.findViewById(R.id.child_name);
			holder.flowers=(TypefaceTextView) convertView.findViewById(R.id.flowers);
			holder.leaves=(TypefaceTextView) convertView.findViewById(R.id.leaves);
			holder.flowersNum=(TextView) convertView.findViewById(R.id.flowersNum);
			holder.leavesNum=(TextView) convertView.findViewById(R.id.leavesNum);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Only week stars within the first three positions get the star_s image; any other row
		// gets back the image its layout was inflated with.
		if(details.get(position).isIs_week_star()&&position<3){
			holder.starstyle.setImageResource(R.drawable.star_s);
		}
		else {
			holder.starstyle.setImageDrawable(holder.defaultStar);
		}
		holder.child_name.setText(details.get(position).getStudent_name());
		
		// A count of 3 is shown as "x 3"; the trailing empty string adds nothing.
		holder.flowersNum.setText("x "+details.get(position).getFlower_nums()+"");
		holder.leavesNum.setText("x "+details.get(position).getLeaf_nums()+"");
		return convertView;
	}
	
	/**
	 * One holder belongs to each inflated row and lives in that row's tag for as long as the view
	 * is recycled.
	 */
	final static class ViewHolder{
		private ImageView starstyle;
		private Drawable defaultStar;
		private TextView child_name;
		private TypefaceTextView flowers;
		private TypefaceTextView leaves;
		private TextView flowersNum;
		private TextView leavesNum;
	}

}
