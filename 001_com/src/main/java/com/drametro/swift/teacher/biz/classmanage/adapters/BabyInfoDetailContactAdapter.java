/*
 * Binds a list of AccUser contacts for one child and shows each user's family relation, name and
 * phone number, with a call button on each row. Relation names come from a separate AccRelation
 * list, which getView joins to each user by comparing the user id with every relation's parent id.
 * Rows are recycled through a ViewHolder stored in the view's tag. A long press on a row reports
 * its position through the ClickDeleted callback, which the owner registers with
 * setmDeletedInterface.
 */
package com.drametro.swift.teacher.biz.classmanage.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccRelation;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.HashMap;
import java.util.List;

public class BabyInfoDetailContactAdapter extends BaseAdapter{
   /**
    * Both lists are held by reference, not copied, so changes the owner makes to them appear
    * whenever the list view rebinds its rows.
    */
   private List<AccUser> data;
    private Context mContext;
    private ClickDeleted mDeletedInterface;
    private List<AccRelation> relationList;
    public BabyInfoDetailContactAdapter(List<AccUser> data,List<AccRelation> relationList,Context mContext){
        this.data=data;
        this.mContext=mContext;
        this.relationList = relationList;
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
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if(view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.item_babyinfo_detail_contactlist,null);
            holder=new ViewHolder();
            holder.familyRelationTv= (TextView) view.findViewById(R.id.item_babyinfo_detail_contact_familyrelation);
            holder.mCallBtn= (Button) view.findViewById(R.id.item_babyinfo_detail_contact_call);
            holder.mNameTv= (TextView) view.findViewById(R.id.item_babyinfo_detail_contact_name);
            holder.mPhoneNoTv= (TextView) view.findViewById(R.id.item_babyinfo_detail_contact_phone);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }
        // The row's texts are cleared, then filled only when a relation's parent id equals this
        // user's id. If several relations match, the last one wins.
        holder.familyRelationTv.setText("");
        holder.mPhoneNoTv.setText("");
        holder.mNameTv.setText("");
        for(int i =0;i<relationList.size();i++){
            if(data.get(position).getUser_id().equals(relationList.get(i).getParent_id())){
                holder.familyRelationTv.setText(relationList.get(i).getRelation_name());
                holder.mPhoneNoTv.setText(data.get(position).getPhone_no());
                holder.mNameTv.setText(data.get(position).getUser_name());
            }
        }

            // The listener is replaced on each bind, so a recycled button dials the number of the
            // row it now shows and not the row it was created for.
            holder.mCallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UT.event(mContext, "home_class_homepage_kid_profile_call",new HashMap());
                    Intent phoneIntent = new Intent(  "android.intent.action.CALL",
                            Uri.parse("tel:"+data.get(position).getPhone_no()));
                    //启动
                    mContext.startActivity(phoneIntent);
                }
            });

        // Returning false leaves the long press unconsumed, so the view's other long-click
        // handling can still run after the callback.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UT.event(mContext, "home_class_homepage_kid_profile_delete",new HashMap());
                mDeletedInterface.click(position);
                return false;
            }
        });
        return view;
    }

    public void setmDeletedInterface(ClickDeleted mDeletedInterface) {
        this.mDeletedInterface = mDeletedInterface;
    }

    /**
     * The owner implements this to receive the position, in data, of a long-pressed row.
     */
    public  interface ClickDeleted{
        public void click(int index);
    }

    class ViewHolder{
        TextView familyRelationTv;
        Button mCallBtn;
        TextView mNameTv;
        TextView mPhoneNoTv;
    }
}
