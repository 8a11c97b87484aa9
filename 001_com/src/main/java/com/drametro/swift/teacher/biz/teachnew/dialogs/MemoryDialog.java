/*
 * Shows a prompt text above a list of strings and a bottom button, styled as an action sheet, and
 * reports either the tapped row or a press of the bottom button. The constructor only stores its
 * inputs. onCreate runs initView before initList because initList needs the mList that initView
 * finds. The callback from setClickInterface must be set before any tap, since both click paths
 * call it without a null check. The dialog does not dismiss itself on either tap.
 */
package com.drametro.swift.teacher.biz.teachnew.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class MemoryDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Row labels, handed by reference to the adapter. They must be non-null because getCount reads
     * their length.
     */
    private String[] data;
    private String mTextInfo;
    private String mBottomBtnShowText;

    private ListView mList;
    private TextView mPormptText;
    private TextView mBottomBtn;

    private MyAdapter mAdapter;
    private OnItemClickListener mClickInterface;

    public interface OnItemClickListener {
        void clickListItemInterface(int position);

        void clickBottomBtn();
    }

    public MemoryDialog(Context context, String[] data, String textInfo, String bottomBtnText) {
        super(context, R.style.Action_Sheet);
        this.data = data;
        this.mContext = context;
        this.mTextInfo = textInfo;
        this.mBottomBtnShowText = bottomBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memory);
        initView();
        initList();
    }

    private void initList() {
        mAdapter = new MyAdapter(data, mContext);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, so the listener can look up data[position]
                // to get the tapped label.
                mClickInterface.clickListItemInterface(position);
            }
        });
    }

    private void initView() {
        mPormptText = (TextView) findViewById(R.id.memory_prompt_info_text);
        mBottomBtn = (TextView) findViewById(R.id.memory_prompt_info_bottom_btn);
        mList = (ListView) findViewById(R.id.memory_prompt_info_list);

        mBottomBtn.setOnClickListener(this);
        mPormptText.setText(mTextInfo);
        mBottomBtn.setText(mBottomBtnShowText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memory_prompt_info_bottom_btn:
                mClickInterface.clickBottomBtn();
                break;
            default:
                break;
        }
    }

    public void setClickInterface(OnItemClickListener clickInterface) {
        mClickInterface = clickInterface;
    }

    /**
     * Adapter over the label array. Each item's id is simply its position.
     */
    private class MyAdapter extends BaseAdapter {
        private String[] data;
        private Context mContext;

        public MyAdapter(String[] data, Context context) {
            this.data = data;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, and the ViewHolder kept in the tag avoids
            // repeating findViewById on each reused row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_memory_dialog_list, null);
                holder = new ViewHolder();
                holder.itemText = (TextView) convertView.findViewById(R.id.memory_prompt_info_list_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemText.setText(data[position]);
            // The background is set on every bind because a recycled row may still carry the other
            // shape. For example, with 3 labels rows 0 and 1 get shape_white_middle and row 2 gets
            // shape_white_down.
            if (position == data.length - 1) {
                holder.itemText.setBackgroundResource(R.drawable.shape_white_down);
            } else {
                holder.itemText.setBackgroundResource(R.drawable.shape_white_middle);
            }
            return convertView;
        }

        class ViewHolder {
            TextView itemText;
        }
    }
}
