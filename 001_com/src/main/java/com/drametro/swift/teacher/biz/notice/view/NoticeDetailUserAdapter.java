/*
 * Supplies a grid of user avatars for a notice's detail view, one cell per User in the list given
 * at construction. Each cell loads the user's avatar URL through the app's shared image loader,
 * with a default image for loading and errors. The read flag chosen at construction dims every
 * avatar when false. Tapping an avatar only records an analytics event.
 */
package com.drametro.swift.teacher.biz.notice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.drametro.core.content.NetworkImgOprator;
import android.drametro.core.db.User;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.content.ut.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDetailUserAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Replaced by the constructor with the caller's own list, not a copy. getCount, getItem and
     * getView read that list directly.
     */
    private List<User> mUserList = new ArrayList<User>();
    private LayoutInflater mLayoutInflater;
    /**
     * One flag for the whole adapter, so a single instance shows either all readers or all
     * non-readers.
     */
    private boolean mIsRead = false;

    public NoticeDetailUserAdapter (Context context, List<User> list, boolean isRead) {
        this.mContext = context;
        this.mUserList = list;
        this.mIsRead = isRead;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeDetailViewHolder viewHolder = null;
        // A new cell is inflated and its holder stored as the view tag. A recycled cell takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.notice_detail_grid_item_layout, null);
            // init viewHolder
            viewHolder = new NoticeDetailViewHolder();

            viewHolder.avatar = (NetworkImageView) convertView.findViewById(R.id.notice_detail_item_avatar);
            convertView.setTag(viewHolder);
        } else {
            // init viewHolder
            viewHolder = (NoticeDetailViewHolder) convertView.getTag();
        }

        if (mUserList != null && mUserList.size() > 0) {
            // Both branches load the same image with the same placeholders. Only the unread branch
            // sets alpha 75 out of 255, about 29 percent opacity.
            if (mIsRead) {
                viewHolder.avatar.setDefaultImageResId(R.drawable.default_img);
                viewHolder.avatar.setErrorImageResId(R.drawable.default_img);
                NetworkImgOprator.setImageUrl(viewHolder.avatar, mUserList.get(position).getAvatar_url(), AppCtx.getInstance().getImageLoader());
            } else {
                viewHolder.avatar.setDefaultImageResId(R.drawable.default_img);
                viewHolder.avatar.setErrorImageResId(R.drawable.default_img);
                NetworkImgOprator.setImageUrl(viewHolder.avatar, mUserList.get(position).getAvatar_url(), AppCtx.getInstance().getImageLoader());
                viewHolder.avatar.setAlpha(75);
            }
        }


        // A new listener is attached on every bind, and it sends the event with an empty parameter
        // map.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UT.event(mContext, "lbar_notify_avatar_touch",new HashMap<>());
            }
        });

        return convertView;
    }

    /**
     * Decodes a drawable and rebuilds it with one alpha value for every pixel. transparent is a
     * percentage, so 30 gives 255*30/100 = 76 after integer division, and each pixel keeps its low
     * 24 RGB bits with that alpha in the top byte.
     */
    private Bitmap getTransparentBitmap(int resource, int transparent) {
        Bitmap sourceImg = BitmapFactory.decodeResource(
                mContext.getResources(), resource);
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0,
                sourceImg.getWidth(), sourceImg.getHeight());
        int alpha = 255 * transparent / 100;
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);// 透明度
        }
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(),
                sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    /**
     * Caches the avatar view so recycled cells skip findViewById.
     */
    private static class NoticeDetailViewHolder {
        NetworkImageView avatar;
    }
}
