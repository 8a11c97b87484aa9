package com.drametro.swift.teacher.biz.userimport.adapters;

import android.content.Context;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotifyInternal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.userimport.items.TeacherListItem;

import java.util.List;

/**
 * 显示班级成员列表适配器
 */
public class TeacherListAdapter extends BaseAdapter {
    
    private List<TeacherListItem> data;
    private Context mContext;
    private int selPositon;
    private String classId;
    /**
     * Decides which placeholder name is shown and which of the parent or teacher notifications the
     * buttons send.
     */
    private boolean isParent;          // true is parent, false is teacher

    public TeacherListAdapter(List<TeacherListItem> data, Context ct, boolean isparet) {
        this.data = data;
        this.mContext = ct;
        this.isParent = isparet;
    }
 
    public void setClassId(String classId) {
        this.classId = classId;
    }
    
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        selPositon = position;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_teacherlist, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) contentView.findViewById(R.id.teacherlist_name);
            viewHolder.statusTv = (TextView) contentView.findViewById(R.id.teacherlist_status);
            viewHolder.phoneNumTv = (TextView) contentView.findViewById(R.id.teacherlist_phonenum);
            viewHolder.inviteRightLinear = (LinearLayout) contentView.findViewById(R.id.invite_right_linear);
            viewHolder.applyRightLinear = (LinearLayout) contentView.findViewById(R.id.apply_right_linear);
            viewHolder.closeLinear = (LinearLayout) contentView.findViewById(R.id.invite_close_linear);
            viewHolder.joinLinear = (LinearLayout) contentView.findViewById(R.id.invite_join_linear);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        String name = data.get(position).getName();
        String phoneNum = data.get(position).getPhone_num();
        
        // An empty name sets no text. When the name equals the phone number, a generic "家长" or
        // "老师" label is shown instead, so the number is not printed twice.
        if (!StringUtils.isEmpty(name)) {
            if (!StringUtils.isEmpty(phoneNum)) {
                if (name.equals(phoneNum)) {
                    if (isParent) {
                        viewHolder.nameTv.setText("家长");
                    } else {
                        viewHolder.nameTv.setText("老师");
                    }
                } else {
                    viewHolder.nameTv.setText(name);
                }
            }else {
                viewHolder.nameTv.setText(name);
            }
        }
        // The phone text is set from the item every time, whatever its value.
        viewHolder.phoneNumTv.setText(data.get(position).getPhone_num());
        int status = data.get(position).getStatus();
        // Status 0 is a joined member, 1 a pending application and 2 a pending invitation. Any
        // other value only updates the name and phone texts.
        switch (status) {
            case 0:
                viewHolder.statusTv.setText("已加入班级");
                viewHolder.applyRightLinear.setVisibility(View.GONE);
                viewHolder.inviteRightLinear.setVisibility(View.GONE);
                // The long-press listener is attached only for parent lists with status 0.
                // Long-press sends the delete-parent notification with the row's item.
                if (isParent) {
                    contentView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // The listener captured the final position, so it sends whatever item
                            // sits at that index when the press happens.
                            NotifyInternal.getInstance().sendNotification(
                                    E_NotifyCategoryDefine.NOTIFY_DEL_PARENT_FROM_CLASS, TeacherListAdapter.this.data.get(position));
                            return true;
                        }
                    });
                }
                break;
            case 1:
                viewHolder.applyRightLinear.setVisibility(View.VISIBLE);
                viewHolder.inviteRightLinear.setVisibility(View.GONE);
                // In status 1 the close button refuses the application and the join button accepts
                // it. The P or T notification is picked by isParent, and the row's item is the
                // payload.
                viewHolder.closeLinear.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (isParent) {
                            NotifyInternal.getInstance().sendNotification(
                                    E_NotifyCategoryDefine.NOTIFY_HOMEPAGE_REFUSE_P_JOIN_TO_CLASS,
                                    TeacherListAdapter.this.data.get(position));
                       
                        } else {
                            NotifyInternal.getInstance().sendNotification(
                                    E_NotifyCategoryDefine.NOTIFY_HOMEPAGE_REFUSE_T_JOIN_TO_CLASS,
                                    TeacherListAdapter.this.data.get(position));
                         
                        }
                    }
                });
                viewHolder.statusTv.setText("申请加入");
                viewHolder.joinLinear.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (isParent) {
                            NotifyInternal.getInstance().sendNotification(
                                    E_NotifyCategoryDefine.NOTIFY_HOMEPAGE_AGREE_P_JOIN_TO_CLASS,
                                    TeacherListAdapter.this.data.get(position));
                          
                        } else {
                            NotifyInternal.getInstance().sendNotification(
                                    E_NotifyCategoryDefine.NOTIFY_HOMEPAGE_AGREE_T_JOIN_TO_CLASS,
                                    TeacherListAdapter.this.data.get(position));
                        }
                    }
                });
                break;
            case 2:
                // Status 2 only swaps the visible panel and attaches no click listeners.
                viewHolder.statusTv.setText("已被邀请");
                viewHolder.inviteRightLinear.setVisibility(View.VISIBLE);
                viewHolder.applyRightLinear.setVisibility(View.GONE);
                break;

        }
        return contentView;
    }
    
    class ViewHolder {
        TextView nameTv;
        TextView statusTv;
        TextView phoneNumTv;
        LinearLayout inviteRightLinear;
        LinearLayout applyRightLinear;
        LinearLayout closeLinear;
        LinearLayout joinLinear;

    }


}
