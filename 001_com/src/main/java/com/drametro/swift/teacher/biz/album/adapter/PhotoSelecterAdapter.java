/*
 * Binds a cursor of gallery images to grid cells that show a thumbnail and, when selection is
 * enabled, a checkbox. mSelectedPics is the adapter's own selection list: callers seed or replace
 * it, check events add or remove SPM items in it, and each change is broadcast through
 * NotifyInternal. Cell clicks are also broadcast, carrying the position in selection mode or the
 * file path otherwise. getView reads the columns "_data" and "date_added", so the cursor must
 * contain both.
 */
package com.drametro.swift.teacher.biz.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.content.ViewOprator;
import android.drametro.core.notification.internal.NotifyInternal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.album.content.PH;
import com.drametro.swift.teacher.biz.album.model.SPM;
import com.drametro.swift.teacher.content.ImageOprator;

import java.util.ArrayList;

public class PhotoSelecterAdapter extends BaseAdapter {

    protected static final String TAG = "PhotoSelector";
    protected LayoutInflater mLayoutInflater;
    private Cursor mCursor;
    /**
     * Holds the SPM instances that checkboxes compare against, so a rebound cell's SPM and the
     * listed one can be the same object.
     */
    private ArrayList<SPM> mSelectedPics = new ArrayList<>();

    class ViewHolder {
        SimpleDraweeView imageView;
        CheckBox selected;
    }

    private boolean mIsEnableSelect = true;
    private Context mCtx;

    public void setEnableSelect(boolean is_enable){
        // Checkbox visibility is decided only when a cell is first inflated, while click handling
        // reads this flag at click time.
        mIsEnableSelect = is_enable;
    }

    public PhotoSelecterAdapter(Context ctx, Cursor cursor, ArrayList<SPM> selectList) {
        mCtx = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
        mCursor = cursor;
        if(selectList!=null){
            refreshSelectedPics(selectList);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null or closed cursor reports no cells, which is how releaseCursor empties the grid.
        if(mCursor!=null && !mCursor.isClosed()){
            count = mCursor.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    public void resetSelectList(ArrayList<SPM> selectedSpms){
        if(selectedSpms!=null){
            // A null list is ignored and no refresh is requested.
            refreshSelectedPics(selectedSpms);
            notifyDataSetChanged();
        }
    }

    private void refreshSelectedPics(ArrayList<SPM> selectedSpms) {
        // Clears and refills the existing list rather than replacing it, so listeners created
        // earlier keep working on the same object.
        mSelectedPics.clear();
        mSelectedPics.addAll(selectedSpms);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_photoselector_girdlayout, null);
            holder = new ViewHolder();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.imageView);
            holder.selected = (CheckBox) convertView.findViewById(R.id.checkBox);

            if(mIsEnableSelect) {
                holder.selected.setVisibility(View.VISIBLE);
            }else{
                holder.selected.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a cursor that was closed or shrank after the grid asked for this
        // position; the recycled cell is returned untouched.
        if(mCursor.isClosed() || position>=mCursor.getCount()){
            return convertView;
        }

        mCursor.moveToPosition(position);

        final String photoPath = mCursor.getString(mCursor.getColumnIndex("_data"));
        long photoTime = mCursor.getLong(mCursor.getColumnIndex("date_added"));

        if (StringUtils.isNotEmpty(photoPath)) {
            if (mIsEnableSelect) {

                // Reuses the instance already in the selection when an equal one exists, so
                // existInList and a later remove match it.
                SPM spm = generateSPMWithSelectList(mSelectedPics, photoPath, photoTime, position);
                ViewOprator.safeChecked(holder.selected,SPM.existInList(spm,mSelectedPics),getCheckListener(spm));
            }
            ImageOprator.setSimpleDraweeViewURI(holder.imageView, photoPath, NetworkImgOprator.ImageSize.SMALL);


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mIsEnableSelect) {
                        NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_CLICK, position);

                    }else{
                        NotifyInternal.getInstance().sendNotification(E_NotifyCategoryDefine.NOTIFY_FOR_ALBUM_DETAIL_SET_USERPHOTO_GRID_ITEM_CLICK,photoPath);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 保证check时的SPM是实例是和selectList中的实例同一个
     * @param selectList
     * @param photoPath
     * @param photoTime
     * @param position
     * @return
     */
    private SPM generateSPMWithSelectList(ArrayList<SPM> selectList, String photoPath, long photoTime, int position) {
        SPM tar = new SPM(photoPath, photoTime, position);
        // Linear scan using SPM.equals. When nothing matches, the freshly built SPM is returned
        // and is not added to the list here.
        for (SPM spm : selectList) {
            if (tar.equals(spm)) {
                return spm;
            }
        }
        return tar;
    }

    private CompoundButton.OnCheckedChangeListener getCheckListener(final SPM spm) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When PH.maxChecking returns true for the current selection size, the box is set
                // back to unchecked with a fresh listener for the same SPM. The selection and
                // notifications are then left unchanged.
                if (isChecked && PH.maxChecking(mCtx,mSelectedPics.size())) {
                    ViewOprator.safeChecked(compoundButton, false, getCheckListener(spm));
                    return;
                }
                if(isChecked){
                    mSelectedPics.add(spm);
                }else{
                    mSelectedPics.remove(spm);
                }
                // Sends the checked or unchecked category together with the SPM, so other screens
                // can mirror the selection.
                NotifyInternal.getInstance().sendNotification(isChecked?E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_CHECKED:E_NotifyCategoryDefine.NOTIFY_FOR_PARENT_ALBUM_PHOTOS_SELECT_GRID_ITEM_UNCHECKED,spm);
            }
        };
    }

    public void releaseCursor(){
        // Only drops the reference; the cursor is not closed here.
        mCursor = null;
    }
}
