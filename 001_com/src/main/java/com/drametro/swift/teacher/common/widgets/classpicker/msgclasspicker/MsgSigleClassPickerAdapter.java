/*
 * Single-choice list adapter whose rows show a class name, a check view and a badge with the
 * class's message count. getView reuses a recycled row through the ViewHolder in its tag and fills
 * it from mClassList. It then attaches a click listener that toggles the entry's checked flag and
 * passes the row position and check view to mOnItemClickListener.
 */
package com.drametro.swift.teacher.common.widgets.classpicker.msgclasspicker;

import android.app.Activity;
import android.drametro.core.common.widgets.ctextview.TypefaceTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.common.widgets.classpicker.ClassPickerAdapter;
import com.drametro.swift.teacher.common.widgets.classpicker.SigleClassPickerAdapter;

import java.util.List;

public class MsgSigleClassPickerAdapter extends SigleClassPickerAdapter {

	public MsgSigleClassPickerAdapter(Activity context,
			List<ClassPickerAdapter.CSI2> data, ClassPickerAdapter.OnItemClick itemClickListener) {
		super(context, data, itemClickListener);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// A row is inflated only when there is no recycled view, and its child views are cached in
		// a ViewHolder tag so later calls skip findViewById.
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.item_class_selector_dialog_msg, null);
			TypefaceTextView checkBoxView = (TypefaceTextView) convertView.findViewById(R.id.class_selector_checkbox);
			TextView classNameView = (TextView) convertView.findViewById(R.id.class_name_textview);
			TextView classMsgs = (TextView)convertView.findViewById(R.id.class_name_textview_msgcount);
			ClassPickerAdapter.ViewHolder holder = new ClassPickerAdapter.ViewHolder();
			holder.checkBoxView = checkBoxView;
			holder.classNameView = classNameView;
			holder.classMsgs = classMsgs;
			convertView.setTag(holder);
		}
		final ClassPickerAdapter.ViewHolder holder = (ClassPickerAdapter.ViewHolder) convertView.getTag();
		// The position is written onto the holder because the click listener reads it back from
		// the view's tag rather than from this call's argument.
		holder.position = position;
		final ClassPickerAdapter.CSI2 csi = mClassList.get(position);
		if(csi != null){
			holder.classNameView.setText(csi.getName());
			
			int msgCount = csi.period.getMessage_count();
			// A count of zero or less hides the badge, and counts above 99 are capped, so 150
			// shows as "99+" while 42 shows as "42".
			if(msgCount > 0){
			    holder.classMsgs.setVisibility(View.VISIBLE);
			    if(msgCount > 99){
		                holder.classMsgs.setText("99+");
		            } else {
		                holder.classMsgs.setText(String.valueOf(msgCount));
		            }
			    
			} else{
			    holder.classMsgs.setVisibility(View.GONE);
			}
			
			setChecked(holder, csi.checked);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// itemClick gets the holder before csi.checked is flipped, and the outside
					// listener is told only after the flip.
					itemClick((ClassPickerAdapter.ViewHolder) v.getTag());
					csi.checked = !csi.checked;
					if(mOnItemClickListener != null){
						ClassPickerAdapter.ViewHolder holder = (ClassPickerAdapter.ViewHolder) v.getTag();
						mOnItemClickListener.onItemClick(holder.position,holder.checkBoxView);
					}
				}
			});
		}
		return convertView;
	}
}
