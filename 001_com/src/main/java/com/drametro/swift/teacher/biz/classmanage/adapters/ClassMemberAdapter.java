/*
 * Flattens a teacher list and a child list into one list view: position 0 is the teacher header,
 * the teachers follow, then a second header and then the children. All index arithmetic depends on
 * the cached sizes mTeacherListSize and mChildListSize, which each mutator refreshes after it
 * changes a list. getView picks one of three recycled row layouts by view type. The pinned-header
 * methods, driven from onScroll, tell PinnedHeaderListView which section title to show at the top
 * and when the next header should push it up. Lists are created lazily, so items can be added
 * before any set call.
 */
package com.drametro.swift.teacher.biz.classmanage.adapters;

import android.content.Context;
import android.drametro.core.content.NetworkImgOprator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.account.models.AccKid;
import com.drametro.swift.teacher.biz.account.models.AccRelation;
import com.drametro.swift.teacher.biz.account.models.AccUser;
import com.drametro.swift.teacher.biz.classmanage.views.PinnedHeaderListView;
import com.drametro.swift.teacher.content.ImageOprator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the class member list: a teacher section and a child section, each under a pinned header.
 */
public class ClassMemberAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
    /**
     * This must equal the number of distinct non-negative types that getItemViewType returns (0, 1
     * and 2), because the list view sizes its recycling pools from it.
     */
    private static final int COUNT_VIEW_TYPE = 3;
    /**
     * Returned only for positions outside 0..getCount()-1. getView matches no case for it and
     * returns convertView unchanged.
     */
    public static final int VIEW_TYPE_INVLID = -1;
    public static final int VIEW_TYPE_GROUP_HEADER = 0;
    public static final int VIEW_TYPE_TEACHER = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AccUser> mTeacherList;
    private List<AccKid> mChildList;
    /**
     * These are cached copies of the list sizes. They must be refreshed whenever a list changes
     * size, or getCount and the position arithmetic fall out of step with the data.
     */
    private int mTeacherListSize = 0;
    private int mChildListSize = 0;

    public ClassMemberAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The extra 2 are the two section headers, which stay present even when both lists are
        // empty. With 3 teachers and 2 children the count is 7: a header at 0, teachers at 1–3, a
        // header at 4 and children at 5–6.
        return mTeacherListSize + mChildListSize + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position<0 || position>getCount()-1) {
            return null;
        }

        // Teachers occupy positions 1..T, so position p maps to teacher p-1; with T=3, position 2
        // is teacher index 1.
        if (position>0 && position<mTeacherListSize+1) {
            return getTeacherList().get(position-1);
        }
        else if (position>mTeacherListSize+1) {
            return getChildList().get(position-mTeacherListSize-2);
        }
        else {
            // Reached only for the two header positions, which have no backing item.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The headers at 0 and T+1 are not clickable, while every teacher and child row is.
        return position>=1 && position!=mTeacherListSize+1 && position<=getCount()-1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position<0 || position>getCount()-1) {
            return VIEW_TYPE_INVLID;
        }
        // With no teachers, the two headers sit next to each other at positions 0 and 1.
        if (position == 0 || position == mTeacherListSize + 1) {
            return VIEW_TYPE_GROUP_HEADER;
        }
        else if (position>0 && position<mTeacherListSize+1) {
            return VIEW_TYPE_TEACHER;
        }
        else {
            return VIEW_TYPE_CHILD;
        }
    }

    @Override
    public int getViewTypeCount() {
        return COUNT_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            // 教师、学生的头部
            case VIEW_TYPE_GROUP_HEADER:
                ViewHolderGroupHeader holderGroupHeader;
                if (convertView==null) {
                    convertView = mInflater.inflate(R.layout.item_group_header, null);
                    holderGroupHeader = new ViewHolderGroupHeader();

                    holderGroupHeader.textTitle = (TextView) convertView.findViewById(R.id.text_title);
                    holderGroupHeader.textSubTitle = (TextView) convertView.findViewById(R.id.text_sub_title);

                    convertView.setTag(holderGroupHeader);
                }
                else {
                    holderGroupHeader = (ViewHolderGroupHeader) convertView.getTag();
                }
                // Only position 0 is the teacher header; any other header position is the child
                // header at T+1.
                if (position<1) {
                    holderGroupHeader.textTitle.setText(R.string.teacher);
                    holderGroupHeader.textSubTitle.setText("");
                }
                else {
                    holderGroupHeader.textTitle.setText(R.string.baby);
                    holderGroupHeader.textSubTitle.setText("");
                }
                break;
            // 教师
            case VIEW_TYPE_TEACHER:
                ViewHolderTeacher holderTeacher;
                if (convertView==null) {
                    convertView = mInflater.inflate(R.layout.item_teacher, null);
                    holderTeacher = new ViewHolderTeacher();

                    holderTeacher.imageAvatar = (SimpleDraweeView) convertView.findViewById(R.id.image_avatar);
                    holderTeacher.textName = (TextView) convertView.findViewById(R.id.text_name);

                    convertView.setTag(holderTeacher);
                }
                else {
                    holderTeacher = (ViewHolderTeacher) convertView.getTag();
                }
                // Index p-1 matches getItem's mapping. A teacher row exists only when the cached
                // size is above 0, and that size is taken from a non-null mTeacherList.
                holderTeacher.textName.setText(mTeacherList.get(position-1).getUser_name());

                String avatar_url = mTeacherList.get(position-1).getAvatar_url();
                ImageOprator.setSimpleDraweeViewURI(holderTeacher.imageAvatar, avatar_url,NetworkImgOprator.ImageSize.MIDDLE);

                break;
            // 学生
            case VIEW_TYPE_CHILD:
                ViewHolderChild holderChild;
                if (convertView==null) {
                    convertView = mInflater.inflate(R.layout.item_child, null);
                    holderChild = new ViewHolderChild();

                    holderChild.imageAvatar = (SimpleDraweeView) convertView.findViewById(R.id.image_avatar);
                    holderChild.textName = (TextView) convertView.findViewById(R.id.text_name);
                    holderChild.textTagMother = (ImageView) convertView.findViewById(R.id.text_tag_mother);
                    holderChild.textTagFather = (ImageView) convertView.findViewById(R.id.text_tag_father);
                    holderChild.textTagRelative = (ImageView) convertView.findViewById(R.id.text_tag_relative);

                    convertView.setTag(holderChild);
                }
                else {
                    holderChild = (ViewHolderChild) convertView.getTag();
                }
                holderChild.textName.setText(mChildList.get(position-mTeacherListSize-2).getKid_name());
                String kid_avatar_url = mChildList.get(position-mTeacherListSize-2).getKid_avatar_url();
                ImageOprator.setSimpleDraweeViewURI(holderChild.imageAvatar,kid_avatar_url,NetworkImgOprator.ImageSize.MIDDLE);
                // All three tags are first reset to their _gray drawables, because a recycled row
                // may still show the previous child's coloured tags.
                holderChild.textTagMother.setImageResource(R.drawable.ma_gray);
                holderChild.textTagFather.setImageResource(R.drawable.ba_gray);
                holderChild.textTagRelative.setImageResource(R.drawable.qin_gray);
                // Each relation's order selects which tag is coloured: 1 for the mother tag, 2 for
                // the father tag and 3 for the relative tag, while any other value changes
                // nothing. A child with relations of orders 1 and 3 shows mother and relative
                // coloured and father gray.
                if(mChildList.get(position-mTeacherListSize-2).getRelation_list() != null && mChildList.get(position-mTeacherListSize-2).getRelation_list().size() != 0){
                    for(int i = 0;i<mChildList.get(position-mTeacherListSize-2).getRelation_list().size();i++){
                        AccRelation accRelation = mChildList.get(position-mTeacherListSize-2).getRelation_list().get(i);
                        switch (accRelation.getRelation_order()){
                            case 1:
                                holderChild.textTagMother.setImageResource(R.drawable.ma);
                                break;
                            case 2:
                                holderChild.textTagFather.setImageResource(R.drawable.ba);
                                break;
                            case 3:
                                holderChild.textTagRelative.setImageResource(R.drawable.qin);
                                break;
                        }
                    }
                }else{
                    // This repeats the reset above and leaves all three tags gray when the child
                    // has no relations.
                    holderChild.textTagMother.setImageResource(R.drawable.ma_gray);
                    holderChild.textTagFather.setImageResource(R.drawable.ba_gray);
                    holderChild.textTagRelative.setImageResource(R.drawable.qin_gray);
                }
                break;
        }
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The first visible position is passed on so the pinned header is re-evaluated at each
        // scroll step; other list views are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Updates the pinned header for position s directly, the same way onScroll does for the first
     * visible item.
     */
    public void setSelectioned(PinnedHeaderListView PinnedHeaderListView,int s){
        PinnedHeaderListView.configureHeaderView(s);
    }

    /**
     * Computes the state of the pinned header: 0 gone, 1 fully visible,
     * 2 partially pushed up out of view.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (position<0 || position>getCount()-1) {
            return PINNED_HEADER_GONE;
        }
        // A header that is itself at the top is shown fully.
        if (getItemViewType(position)==VIEW_TYPE_GROUP_HEADER) {
            return PINNED_HEADER_VISIBLE;
        }

        // The row just before a header reports pushed-up, so the current title slides out as the
        // next header arrives; with T=3, position 3 gives PUSHED_UP because position 4 is the
        // child header. For the last row, position+1 is out of range and yields VIEW_TYPE_INVLID,
        // so the state is visible.
        int nextViewType = getItemViewType(position+1);
        if (nextViewType==VIEW_TYPE_GROUP_HEADER) {
            return PINNED_HEADER_PUSHED_UP;
        }
        else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Position 0 and the teacher rows get the teacher title with the deleted-teacher prompt as
        // subtitle. The child header at T+1 and every child row get the child title with an empty
        // subtitle.
        if (position<1 || getItemViewType(position)==VIEW_TYPE_TEACHER) {
            ((TextView) header.findViewById(R.id.text_title)).setText(R.string.teacher);
            ((TextView) header.findViewById(R.id.text_sub_title)).setText(R.string.deleted_teacher_prompt_info);
        }
        else {
            ((TextView) header.findViewById(R.id.text_title)).setText(R.string.baby);
            ((TextView) header.findViewById(R.id.text_sub_title)).setText("");
        }
    }

    // 设置教师列表数据
    public void setTeachers(List<AccUser> teacherList) {
        // The caller's list itself is stored, so later insert, append and remove calls modify that
        // same list. Unlike those methods, this does not call notifyDataSetChanged, so the list
        // view picks up the new data only when it is next refreshed.
        mTeacherList = teacherList;
        updateTeacherListSize();
    }

    // 头部插入单个教师信息
    public void insertTeacher(AccUser teacher) {
        // Going through getTeacherList lets an insert work before setTeachers has ever been
        // called.
        getTeacherList().add(0, teacher);
        updateTeacherListSize();
        notifyDataSetChanged();
    }

    // 头部插入多个教师信息
    public void insertTeachers(List<AccUser> teacherList) {
        getTeacherList().addAll(0, teacherList);
        updateTeacherListSize();
        notifyDataSetChanged();
    }

    // 尾部添加单个教师信息
    public void appendTeacher(AccUser teacher) {
        getTeacherList().add(teacher);
        updateTeacherListSize();
        notifyDataSetChanged();
    }

    // 尾部添加多个教师信息
    public void appendTeachers(List<AccUser> teacherList) {
        getTeacherList().addAll(teacherList);
        updateTeacherListSize();
        notifyDataSetChanged();
    }

    // 更新+
    public void updateTeacher(int index, AccUser teacher) {
        if (index<0 || index>mTeacherListSize-1) {
            return;
        }
        // set keeps the size unchanged, so the cached size needs no refresh here.
        getTeacherList().set(index, teacher);
        this.notifyDataSetChanged();
    }

    // 删除
    public void removeTeacher(int index) {
        // Out-of-range indexes are ignored without notice. The index counts within the teacher
        // list, not list positions, so the row at position p is index p-1.
        if (index<0 || index>mTeacherListSize-1) {
            return;
        }
        getTeacherList().remove(index);
        updateTeacherListSize();
        this.notifyDataSetChanged();
    }

    // 设置学生列表数据
    public void setChildren(List<AccKid> childList) {
        // Same contract as setTeachers: the list is kept by reference and no refresh is triggered.
        mChildList = childList;
        updateChildListSize();
    }

    // 头部插入单个学生信息
    public void insertChild(AccKid child) {
        getChildList().add(0, child);
        updateChildListSize();
        notifyDataSetChanged();
    }

    // 头部插入多个学生信息
    public void insertChildren(List<AccKid> childList) {
        getChildList().addAll(0, childList);
        updateChildListSize();
        notifyDataSetChanged();
    }

    // 尾部添加单个学生信息
    public void appendChild(AccKid child) {
        getChildList().add(child);
        updateChildListSize();
        notifyDataSetChanged();
    }

    // 尾部添加多个学生信息
    public void appendChildren(List<AccKid> childList) {
        getChildList().addAll(childList);
        updateChildListSize();
        notifyDataSetChanged();
    }

    public void updateChild(int index, AccKid child) {
        if (index<0 || index>mChildListSize-1) {
            return;
        }
        getChildList().set(index, child);
        this.notifyDataSetChanged();
    }

    public void removeChild(int index) {
        // The index counts within the child list, so the row at list position p has index p-T-2.
        if (index<0 || index>mChildListSize-1) {
            return;
        }
        getChildList().remove(index);
        updateChildListSize();
        this.notifyDataSetChanged();
    }

    public int getTeacherListSize() {
        return mTeacherListSize;
    }

    public int getChildListSize() {
        return mChildListSize;
    }

    private List<AccUser> getTeacherList() {
        // The list is created on first use so the mutators never work on null; a null passed to
        // setTeachers is replaced here at the next mutation.
        if (mTeacherList==null) {
            mTeacherList = new ArrayList<AccUser>();
        }
        return mTeacherList;
    }

    private List<AccKid> getChildList() {
        if (mChildList==null) {
            mChildList = new ArrayList<AccKid>();
        }
        return mChildList;
    }

    private void updateTeacherListSize() {
        // A null list counts as empty, which keeps getCount at 2 for the two headers.
        if (mTeacherList==null) {
            mTeacherListSize = 0;
        }
        else {
            mTeacherListSize = mTeacherList.size();
        }
    }

    private void updateChildListSize() {
        if (mChildList==null) {
            mChildListSize = 0;
        }
        else {
            mChildListSize = mChildList.size();
        }
    }

    class ViewHolderGroupHeader {
        TextView textTitle;
        TextView textSubTitle;
    }

    class ViewHolderTeacher {
        SimpleDraweeView imageAvatar;
        TextView textName;
    }

    class ViewHolderChild {
        SimpleDraweeView imageAvatar;
        TextView textName;
        ImageView textTagMother;
        ImageView textTagFather;
        ImageView textTagRelative;
    }
}
