/*
 * Drives a topic header and a seven-slot date strip. updateData stores the topic and calendar
 * lists, selects the first entries flagged as current, and redraws the title, the date range, the
 * arrow states and the day buttons. The arrows step through topics, clear the calendar list and
 * report the new topic to the TileActionListener; new days arrive only through the one-argument
 * updateData. Tapping a day selects it, restyles the strip and reports that day when a calendar
 * list is present. init binds the views and must come first.
 */
package com.drametro.swift.teacher.biz.interaction.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.biz.interaction.models.InteractionTopicCalendar;
import com.drametro.swift.teacher.biz.interaction.models.InteractionTopics;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class InteractionTitleView {

  /**
   * Callbacks for the host: the topic reached by an arrow together with that arrow's id, and the
   * tapped day with its calendar entry.
   */
  public interface TileActionListener{
    public void onChangeToTopic(int topicIndex, InteractionTopics topic,int tappedBtnId);
    public void onTapCalendar(int dayIndex,InteractionTopicCalendar calendar);
  }

  private TextView mInteractionTitleName;
  private TextView mInteractionTitleDate;
  private WeakReference<Context> mAct;
  /**
   * Position in mTopics of the shown topic; it is kept when no topic is flagged current.
   */
  private int mCurrentTopicIndex=0;
  /**
   * Selected slot in the date strip, 0 to 6; also used as a position in the calendar list.
   */
  private int mCurrentDayIndex=0;
  private ImageView imgBtnTopicLeft;
  private ImageView imgBtnTopicRight;

  public TileActionListener getTileActionListener() {
    return mTileActionListener;
  }

  public void setTileActionListener(TileActionListener listener) {
    this.mTileActionListener = listener;
  }

  private TileActionListener mTileActionListener;

  private TextView[] mInteractionDateTextViews;
  private TextView[] mInteractionDateTitles;

  private int[] mTitleIds = {R.id.tv_date_title_0,
      R.id.tv_date_title_1, R.id.tv_date_title_2, R.id.tv_date_title_3,
      R.id.tv_date_title_4, R.id.tv_date_title_5, R.id.tv_date_title_6};

  /**
   * Day-button ids in slot order; the click listener maps a tapped view back to its slot through
   * this table.
   */
  private int[] mValueIds = {R.id.tv_date_select_0,
      R.id.tv_date_select_1, R.id.tv_date_select_2, R.id.tv_date_select_3,
      R.id.tv_date_select_4, R.id.tv_date_select_5, R.id.tv_date_select_6};


  private List<InteractionTopics> mTopics;
  private View mRootView;

  /**
   * Leaves the root hidden until updateView finds topics. The context is held weakly and read only
   * when the days are restyled.
   */
  public void init(Context context,View convertView) {
    mInteractionTitleName = (TextView) (convertView.findViewById(
        R.id.tv_interaction_title_name));
    mInteractionTitleDate = (TextView) (convertView.findViewById(
        R.id.tv_interaction_title_date));
    int[] dateTitleIds = new int[]{R.id.tv_date_title_0,
        R.id.tv_date_title_1, R.id.tv_date_title_2, R.id.tv_date_title_3,
        R.id.tv_date_title_4, R.id.tv_date_title_5, R.id.tv_date_title_6};

    int[] dateValueIds = new int[]{R.id.tv_date_select_0,
        R.id.tv_date_select_1, R.id.tv_date_select_2, R.id.tv_date_select_3,
        R.id.tv_date_select_4, R.id.tv_date_select_5, R.id.tv_date_select_6};
    mInteractionDateTitles = new TextView[dateTitleIds.length];
    mInteractionDateTextViews = new TextView[dateTitleIds.length];
    // Slot i pairs the i-th title view and value view; every value view shares one click listener.
    for (int i=0;i<dateTitleIds.length;i++){
      mInteractionDateTitles[i] = (TextView) (convertView.findViewById(
              dateTitleIds[i]));
      mInteractionDateTextViews[i] = (TextView) (convertView.findViewById(
              dateValueIds[i]));
      mInteractionDateTextViews[i].setOnClickListener(mDateSelectedListener);
    }
    imgBtnTopicLeft = (ImageView) (convertView.findViewById(R.id
            .iv_interaction_title_left));
    imgBtnTopicLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing happens on the first topic. The calendar list is cleared before the callback, so
        // days of the old topic are no longer reported.
        if (mCurrentTopicIndex>0){
          mCurrentTopicIndex--;
          if (getTileActionListener()!=null){
            mCurrentTopicCalendar=null;
            updateCalenderButtonStatus();
            getTileActionListener().onChangeToTopic(
                mCurrentTopicIndex,
                mTopics.get(mCurrentTopicIndex), R.id.iv_interaction_title_left);
          }
        }
      }
    });
    imgBtnTopicRight = (ImageView) (convertView.findViewById(R.id
        .iv_interaction_title_right));
    imgBtnTopicRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Needs mTopics to be set; stops at the last topic.
        if (mCurrentTopicIndex<mTopics.size()-1){
          mCurrentTopicIndex++;
          if (getTileActionListener()!=null){
            mCurrentTopicCalendar=null;
            updateCalenderButtonStatus();
            getTileActionListener().onChangeToTopic(mCurrentTopicIndex,
                mTopics.get(mCurrentTopicIndex), R.id.iv_interaction_title_right);
          }
        }
      }
    });
    convertView.setVisibility(View.GONE);
    mRootView=convertView;
    this.mAct = new WeakReference<Context>(context);
  }


  /**
   * Days of the shown topic; null after an arrow tap until the one-argument updateData supplies
   * new ones.
   */
  private List<InteractionTopicCalendar> mCurrentTopicCalendar;

  /**
   * A tap on a view whose id is not in mValueIds keeps the selection but still reports the current
   * day.
   */
  View.OnClickListener mDateSelectedListener=new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int viewId = v.getId();
      for (int i=0;i<mValueIds.length;i++){
        if (viewId==mValueIds[i]){
          mCurrentDayIndex=i;
          updateDaySelectedStatus();
          break;
        }
      }
      // The list is read by slot number, so it needs an entry at each slot's position, in the same
      // order as the strip.
      if (getTileActionListener()!=null && mCurrentTopicCalendar!=null){
        getTileActionListener().onTapCalendar( mCurrentDayIndex,
            mCurrentTopicCalendar.get(mCurrentDayIndex));
      }
    }
  };

  /**
   * Replaces both lists and recomputes both selections before redrawing.
   */
  public void updateData(List<InteractionTopics> topics, List<InteractionTopicCalendar> calendars) {
    mTopics = topics;
    mCurrentTopicCalendar = calendars;
    updateCurrentTopicIndex();
    updateCurrentDayIndex();
    updateView();
  }

  /**
   * Selects the first entry flagged current; if none is flagged, the previous index stays. The
   * list must not be null.
   */
  private void updateCurrentDayIndex() {
    int i=0;
    for (InteractionTopicCalendar calendar:mCurrentTopicCalendar){
      if (calendar.isCurrent()){
        mCurrentDayIndex=i;
        break;
      }
      i++;
    }
  }

  private void updateCurrentTopicIndex() {
    int i=0;
    for (InteractionTopics topic:mTopics){
      if (topic.isCurrent()){
        mCurrentTopicIndex=i;
        break;
      }
      i++;
    }
  }

  /**
   * Keeps the topic and its selection and replaces only the days, as needed after an arrow tap.
   */
  public void updateData(List<InteractionTopicCalendar> calendars) {
    mCurrentTopicCalendar = calendars;
    updateCurrentDayIndex();
    updateView();
  }

  public void updateView()  {
    if (mRootView==null){
      return;
    }
    if (mTopics==null || mTopics.size()==0){
      mRootView.setVisibility(View.GONE);
      return;
    }
    // An index beyond the list skips the header, but the strip below is still drawn.
    if (mTopics.size()>mCurrentTopicIndex){
      mRootView.setVisibility(View.VISIBLE);
      InteractionTopics topic = mTopics.get(mCurrentTopicIndex);
      if (topic!=null){
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(topic.getStart_date());
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(topic.getEnd_date());
        mInteractionTitleName.setText(topic.getTitle());
        // Calendar months start at 0, hence the +1: a topic running from 5 March to 11 March shows
        // 3月5日－3月11日.
        mInteractionTitleDate.setText(
            String.format("%d月%d日－%d月%d日",
                calendarStart.get(Calendar.MONTH) + 1,
                calendarStart.get(Calendar.DAY_OF_MONTH),
                calendarEnd.get(Calendar.MONTH) + 1,
                calendarEnd.get(Calendar.DAY_OF_MONTH)));
      }
      updateCalenderButtonStatus();
    }


    if (mCurrentTopicCalendar!=null && mCurrentTopicCalendar.size()>0){
      showCalendar(true);
      Calendar calendar=Calendar.getInstance();
      for (InteractionTopicCalendar calendarDate : mCurrentTopicCalendar) {
        calendar.setTime(calendarDate.getDate());
        // day_of_week runs from 1 to 7 and picks the slot, so 3 fills slot 2; a value outside that
        // range throws. Each slot is tagged with its entry for styling.
        int dayOfWeek = calendarDate.getDay_of_week()-1;
        TextView dayTextView = mInteractionDateTextViews[dayOfWeek];
        dayTextView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        dayTextView.setTag(calendarDate);
      }
      updateDaySelectedStatus();
    }else{
      showCalendar(false);
    }
  }

  /**
   * Left is disabled at index 0 and right at the last index; with a single topic both are
   * disabled.
   */
  private void updateCalenderButtonStatus() {
    if (mCurrentTopicIndex==0){
      imgBtnTopicLeft.setEnabled(false);
      imgBtnTopicLeft.setImageResource(R.drawable.subject_change_prev_disabled);
    }else{
      imgBtnTopicLeft.setEnabled(true);
      imgBtnTopicLeft.setImageResource(R.drawable.subject_change_prev);
    }
    if (mCurrentTopicIndex<mTopics.size()-1){
      imgBtnTopicRight.setEnabled(true);
      imgBtnTopicRight.setImageResource(R.drawable.subject_change_next);
    }else{
      imgBtnTopicRight.setEnabled(false);
      imgBtnTopicRight.setImageResource(R.drawable.subject_change_next_disabled);
    }
  }

  /**
   * Every slot needs a tag from a calendar entry, and tags from earlier lists stay in place. Today
   * and the selection choose the background; unselected days get black text when they have an
   * activity id and gray text otherwise.
   */
  private void updateDaySelectedStatus() {
    for (int i=0;i<mInteractionDateTextViews.length;i++){
      TextView tv = mInteractionDateTextViews[i];
      InteractionTopicCalendar calendarTag = (InteractionTopicCalendar) tv.getTag();
      if (calendarTag.isToday()){
        if (i==mCurrentDayIndex){
          //Now in Today , and selected
          tv.setBackgroundResource(R.drawable.date_today_selected);
          tv.setTextColor( mAct.get().getResources().getColor(R.color.white));
        }else{
          //Now in Today , still selected other day
          tv.setBackgroundResource(R.drawable.date_today_red);
          if  (calendarTag.getActivity_id()!=null && calendarTag.getActivity_id().length()>0){
            tv.setTextColor(mAct.get().getResources().getColor(
                R.color.black_text));
          }else{
            tv.setTextColor(mAct.get().getResources().getColor(
                R.color.gray_text));
          }


        }
      }else{
        if (i==mCurrentDayIndex){
          //Now Not today , but selected
          tv.setBackgroundResource(R.drawable.date_selector);
          tv.setTextColor( mAct.get().getResources().getColor(R.color.white));

        }else{
          //Not today , and not selected
          tv.setBackgroundColor( mAct.get().getResources().getColor(R.color.white));
          if  (calendarTag.getActivity_id()!=null && calendarTag.getActivity_id().length()>0){
            tv.setTextColor(mAct.get().getResources().getColor(
                R.color.black_text));
          }else{
            tv.setTextColor(mAct.get().getResources().getColor(
                R.color.gray_text));
          }
        }
      }
    }
  }

  /**
   * Returns the slot as 1 to 7 to match day_of_week, so slot 2 returns 3.
   */
  public int getCurrentDayIndex() {
    return mCurrentDayIndex+1;
  }

  /**
   * Only the week row is toggled; the title stays as it is.
   */
  public void showCalendar(boolean isShow) {
    mRootView.findViewById(R.id.ll_week).setVisibility(isShow?View.VISIBLE:View.GONE);
  }
}
