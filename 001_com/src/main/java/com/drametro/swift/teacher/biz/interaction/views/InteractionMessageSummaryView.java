/*
 * Binds a summary line and an unread count to a container view and hides the container when
 * nothing is new; init must run before either setter.
 */
package com.drametro.swift.teacher.biz.interaction.views;

import android.view.View;
import android.widget.TextView;

import com.drametro.swift.teacher.R;

public class InteractionMessageSummaryView {
  private TextView mSummaryTextView;
  private TextView mNewMessageCountTextView;
  private View mRootView;

  public void init(View contentView) {
    mRootView=contentView;
    mSummaryTextView = (TextView) (contentView.findViewById(
        R.id.tv_interaction_new_message));
    mNewMessageCountTextView = (TextView) (contentView.findViewById(
        R.id.tv_interaction_new_message_count));
  }

  /**
   * Counts above 99 show as 99+, so 150 shows 99+ and 99 shows 99; zero or a negative count clears
   * the texts and hides the view.
   */
  public void setMessageSummaryAndCount(String summary, int count) {
    if (count>0){
      mSummaryTextView.setText(summary);
      mNewMessageCountTextView.setText((count > 99) ? "99+" : String.valueOf(count));
      mRootView.setVisibility(View.VISIBLE);
    }else{
      setNoMessage();
    }
  }

  public void setNoMessage(){
    mSummaryTextView.setText("");
    mNewMessageCountTextView.setText("");
    mRootView.setVisibility(View.GONE);
  }
}
