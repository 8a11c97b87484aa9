/*
 * Lists a child's contacts from BabyInfoDetailContactModel items, showing relation, name and phone
 * on each row with a delete button. Pressing delete only reports the row's position through the
 * ClickDeleted callback, which the owner registers with setmDeletedInterface; the adapter removes
 * nothing itself. Rows reuse their views through a ViewHolder kept in each view's tag.
 */
package com.drametro.swift.teacher.biz.classmanage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.classmanage.models.BabyInfoDetailContactModel;

import java.util.List;

public class ManageBabyContactsAdapter  extends BaseAdapter{
    private Context mContext;
    private ClickDeleted mDeletedInterface;
    private List<BabyInfoDetailContactModel> data;

    public ManageBabyContactsAdapter(List<BabyInfoDetailContactModel> data,Context context) {
        // The list is kept by reference, so positions passed to the callback index into the
        // owner's own list.
        this.data = data;
        this.mContext = context;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder ;
        // Views are inflated and looked up only on first use, and recycled views bring their
        // holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_babyinfo_management_contactlist, null);
            holder = new ViewHolder();
            holder.mDeleted = (Button) view.findViewById(R.id.item_babyinfo_management_contact_deleted);
            holder.mName = (TextView) view.findViewById(R.id.item_babyinfo_management_contact_name);
            holder.mPhone = (TextView) view.findViewById(R.id.item_babyinfo_management_contact_phone);
            holder.mFamilyRelation = (TextView) view.findViewById(R.id.item_babyinfo_management_contact_familyrelation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.mFamilyRelation.setText(data.get(position).getFamily_relation());
        holder.mName.setText(data.get(position).getName());
        holder.mPhone.setText(data.get(position).getPhone_no());
        // A new listener is set on each bind, so a recycled delete button reports the position of
        // the row it currently shows.
        holder.mDeleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeletedInterface.click(position);
            }
        });
        return view;
    }

    public void setmDeletedInterface(ClickDeleted mDeletedInterface) {
        this.mDeletedInterface = mDeletedInterface;
    }

    /**
     * The owner implements this to act on a delete press, where index is the row's position in
     * data.
     */
    public  interface ClickDeleted{
        public void click(int index);
    }

    class ViewHolder {
        Button mDeleted;
        TextView mName;
        TextView mPhone;
        TextView mFamilyRelation;
    }
}
