/*
 * Shows one week of days in a seven-column grid, bounded by a course's start and end times, and
 * reports the chosen day to a listener. The constructor stores the bounds and calls onCreate,
 * which picks a starting time clamped into the course, builds the first grid from getWeek and sets
 * the header label. Arrow clicks and horizontal flings compute the adjacent week, build a fresh
 * grid with a new DateAdapter, swap it into the ViewFlipper with an animation and report the day
 * at the kept column. The isEnablePre and isEnableNext flags, mirrored by the arrow images, decide
 * whether a move may happen. setChangeCalendarInterface must be called before any day tap or week
 * change, because onChange is invoked directly on the stored listener.
 */
package com.drametro.swift.teacher.biz.teachv1.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.drametro.core.common.utils.DateUtils;
import android.drametro.core.common.utils.LogUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teachv1.adapters.DateAdapter;
import com.drametro.swift.teacher.content.ut.UT;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class WeekCalendarView extends LinearLayout implements
		GestureDetector.OnGestureListener,View.OnClickListener {
	private static String TAG = "ZzL";
	private ViewFlipper flipper1 = null;
	private GridView gridView = null;
	private GestureDetector gestureDetector = null;
	private DateAdapter dateAdapter = null;
	/**
	 * Column index 0 to 6, kept across week changes so the same weekday stays selected in each new
	 * week.
	 */
	private int selectPostion = 0;
	private TextView tvDate=null;
	/**
	 * Anchor time from which the first week is built; it is today, or a course bound when today
	 * lies outside the course.
	 */
	private long initTime;
	//为false时,左箭头点击后,就进入限制状态了
	private boolean isEnablePre=true;
	//为false时,右箭头点击后,就进入限制状态了
	private boolean isEnableNext=true;
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy年M月d日");
	private long mCourseEndTime;
	private long mCourseStartTime;
	private ChangeCalendar mChangeCalendarInterface;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private Context mContext;
	
	

        public WeekCalendarView(Context context,long starttime,long endtime) {
		super(context);
		mCourseEndTime = endtime;
		mCourseStartTime = starttime;
		mContext = context;
		onCreate();
	}

	 /**
	  * Returns seven times, Monday through Sunday, for the week containing time; each keeps the
	  * time of day of the input because only whole days are added. For a Wednesday, DAY_OF_WEEK is
	  * 4, so it adds 2 minus 4, which is -2 days, reaching Monday.
	  */
	 public long[] getWeek(long time) {
	        long[] times = new long[7];
	        Calendar cal =Calendar.getInstance();
	        cal.setTimeInMillis(time);
			int dayWeek = cal.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天 
	        // Calendar numbers Sunday as 1, so a Sunday would fall into the following Monday-based
	        // week; stepping back to Saturday keeps it in the week that ends on it.
	        if(1 == dayWeek) {
	           cal.add(Calendar.DAY_OF_MONTH, -1);
	        }
	        cal.setFirstDayOfWeek(Calendar.MONDAY);//设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一 
	        int day = cal.get(Calendar.DAY_OF_WEEK);//获得当前日期是一个星期的第几天
	        cal.add(Calendar.DATE, cal.getFirstDayOfWeek()-day);//根据日历的规则，给当前日期减去星期几与一个星期第一天的差值 
	        for (int i = 0; i < times.length; i++) {
	        	times[i] = cal.getTimeInMillis();
	            cal.add(Calendar.DAY_OF_WEEK, 1);
	        }
	        return times;
	    }


    /**
     * Expects the last day of the shown week: adding one day lands on the next Monday, which
     * normalizes to itself (2 minus 2 is 0). Moving forward always reopens the backward direction.
     */
    public long[] getNextWeek(long time){
        isEnablePre = true;
        long[] times = new long[7];
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.add(Calendar.DAY_OF_WEEK, 1);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        for (int i = 0; i < times.length; i++) {
            times[i] = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }
        return times;
    }


    /**
     * Expects the first day of the shown week: one day back from Monday is Sunday, which steps
     * back again to Saturday and then normalizes to the previous Monday. Moving back always
     * reopens the forward direction.
     */
    public long[] getPreWeek(long time){
        isEnableNext = true;
        long[] times = new long[7];
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.add(Calendar.DAY_OF_WEEK, -1);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 根据日历的规则，给当前日期减去星期几与一个星期第一天的差值
        for (int i = 0; i < times.length; i++) {
            times[i] = cal.getTimeInMillis();
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        return times;
    }

	/**
	 * The arrow views must be found before the range checks below, since those checks gray out the
	 * arrows.
	 */
	protected  void onCreate() {
	    View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_main, null);
	    addView(view);
		mLeftBtn = (ImageView)view.findViewById(R.id.left);
		mLeftBtn.setOnClickListener(this);
		mRightBtn = (ImageView)view.findViewById(R.id.right);
		mRightBtn.setOnClickListener(this);
		tvDate=(TextView)view.findViewById(R.id.tv_date);
		flipper1 = (ViewFlipper) view.findViewById(R.id.flipper1);
		long time = System.currentTimeMillis();
		// On or before the course start day, the week opens at the start and cannot go back; on or
		// after the end day, it opens at the end and cannot go forward.
		if (DateUtils.isSameDay(time, mCourseStartTime) ||
				time < mCourseStartTime) {
			initTime = mCourseStartTime;
			isEnablePre = false;
			setLeftBtnUnEnableClick();
		}else if ( DateUtils.isSameDay(time, mCourseEndTime) ||
					time > mCourseEndTime ) {
			initTime = mCourseEndTime;
			isEnableNext = false;
			setRightBtnUnEnableClick();
		}else
		{
			initTime = time;
			long [] values=getWeek(initTime);
			// Today is strictly inside the range; an arrow is disabled when today's week reaches
			// or passes that end of the course, and both may be.
			if (DateUtils.isSameDay(values[values.length-1],mCourseEndTime) ||
					values[values.length-1] >= mCourseEndTime) {
				isEnableNext = false;
				setRightBtnUnEnableClick();
			}
			if (DateUtils.isSameDay(values[0], mCourseStartTime) ||
					values[0] <= mCourseStartTime) {
				isEnablePre = false;
				setLeftBtnUnEnableClick();
			}
		}

		gestureDetector = new GestureDetector(this);
		// Only this first adapter receives the course bounds; later weeks use the constructor that
		// takes the days alone.
		dateAdapter = new DateAdapter(getContext(),getWeek(initTime),mCourseStartTime,mCourseEndTime);
		addGridView(); // 添加一个gridView
		gridView.setAdapter(dateAdapter);
		// The initial column comes from the adapter's today position and is then carried to each
		// following week.
		selectPostion = dateAdapter.getTodayPosition();
		gridView.setSelection(selectPostion);
		// The flipper holds a single grid at index 0 between week changes.
		flipper1.addView(gridView, 0);
		tvDate.setText(getAWeekTimeSlot(getWeek(initTime)));

	}





	/**
	 * Builds the header label from the first and last day. A week inside one month prints the
	 * month once, as in MM月dd日-dd日, while a week spanning two months prints it on both ends. It
	 * returns an empty label when either end is 0.
	 */
	private String getAWeekTimeSlot(long [] times)
	{
		String str = "";
		if (times[0]==0||times[times.length-1]==0) {
			return str;
		}
		long statrtTime = times[0];
		long endTime = times[times.length - 1];
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(statrtTime);
		int startMonth=calendar.get(Calendar.MONTH);
		calendar.setTimeInMillis(endTime);
		int endMonth=calendar.get(Calendar.MONTH);
		SimpleDateFormat sdf=new SimpleDateFormat("MM月dd日");
		SimpleDateFormat sdf1=new SimpleDateFormat("dd日");
		String startStr,endStr;
		if (startMonth==endMonth) {
			startStr=sdf.format(statrtTime);
			endStr=sdf1.format(endTime);
		}else
		{
			startStr=sdf.format(statrtTime);
			endStr=sdf.format(endTime);
		}
		return startStr+"-"+endStr;
	}


    /**
     * Creates a new grid on each call and replaces the gridView field, so the caller must attach
     * the adapter and add it to the flipper.
     */
    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        gridView = new GridView(getContext());
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // 事件处理
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
				// 将该touch事件交给GestureDetector处理
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap moves the kept column, redraws the highlight and reports that day's time to
            // the listener.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buriedPointDayChange();
                Log.i(TAG, "day:"+dateAdapter.getDayNumbers()[position]);
                selectPostion = position;
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();
				mChangeCalendarInterface.onChange(dateAdapter.
						getDayNumbers()[position]);
            }
        });
        gridView.setLayoutParams(params);
    }

    @Override
    public boolean onDown(MotionEvent e) {
	return false;
    }

    // 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
    @Override
    public void onShowPress(MotionEvent e) {
    }

    // 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
	return false;
    }

    // 用户按下触摸屏并拖动时触发这个事件
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	return false;
    }

    // 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
    @Override
    public void onLongPress(MotionEvent e) {
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	if (e1.getX() - e2.getX() > 80) { // 像左滑动
		buriedPointWeekChange();
		LogUtils.e("abcdef", "-------------右滑-----------");
		long[] values=getNextWeek(dateAdapter.getEndWeek());
		showNextWeekView(values);
		return true;
		
	} else if (e1.getX() - e2.getX() < -80) {
		buriedPointWeekChange();
		LogUtils.e("abcdef","-------------左滑-----------");
		long[] preValues = getPreWeek(dateAdapter.getStartWeek());
		showPreWeekView(preValues);
		return true;
	}
	return false;
    }

	/**
	 * If moving forward is blocked, only the arrow images are refreshed and the shown week is left
	 * unchanged.
	 */
	private void showNextWeekView(long [] values)
	{
		LogUtils.e("abcdef", "---------showNextWeekView--------"+isEnableNext);
		if(isEnablePre) setLeftBtnEnableClick();
		if (!isEnableNext) {
			setRightBtnUnEnableClick();
			return;
		}else
			setRightBtnEnableClick();
		addGridView();
		dateAdapter = new DateAdapter(getContext(), values);
		gridView.setAdapter(dateAdapter);
		tvDate.setText(getAWeekTimeSlot(values));
		// The listener is told the day at the kept column, so a Wednesday selection stays on
		// Wednesday in the new week.
		mChangeCalendarInterface.onChange(dateAdapter.
				getDayNumbers()[selectPostion]);
		
		// The new grid goes in at index 1 next to the shown one at index 0 so the flipper can
		// animate between them.
		flipper1.addView(gridView,1);
		dateAdapter.setSeclection(selectPostion);
		// 设置动画
		flipper1.setInAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out));
		flipper1.showNext();

		// Dropping the old grid returns the flipper to one child, with the new week at index 0.
		flipper1.removeViewAt(0);
		// After arriving, forward movement is blocked when this week's Sunday is on or past the
		// course end day.
		if (DateUtils.isSameDay(values[values.length-1], mCourseEndTime) ||
				values[values.length-1] >= mCourseEndTime) {
			isEnableNext = false;
			setRightBtnUnEnableClick();
		}
	}



	/**
	 * Mirrors showNextWeekView. With the shown grid at index 0 and the new one at index 1,
	 * showPrevious wraps from 0 around to the last child, which is the new grid.
	 */
	private void showPreWeekView(long [] values)
	{
		LogUtils.e("abcdef", "---------showPreWeekView--------"+isEnablePre);
		if(isEnableNext) setRightBtnEnableClick();
		if (!isEnablePre) {
			setLeftBtnUnEnableClick();
			return;
		}else{
			setLeftBtnEnableClick();
		}

		addGridView();
		dateAdapter = new DateAdapter(getContext(), values);

		gridView.setAdapter(dateAdapter);
		tvDate.setText(getAWeekTimeSlot(values));
		mChangeCalendarInterface.onChange(dateAdapter.
				getDayNumbers()[selectPostion]);

		flipper1.addView(gridView, 1);

		dateAdapter.setSeclection(selectPostion);
		// 设置动画
		flipper1.setInAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out));
		flipper1.showPrevious();
		flipper1.removeViewAt(0);
		// Backward movement is blocked once this week's Monday is on or before the course start
		// day.
		if (DateUtils.isSameDay(values[0], mCourseStartTime) ||
				values[0] <= mCourseStartTime) {
			isEnablePre = false;
			setLeftBtnUnEnableClick();
		}
	}

	public void setChangeCalendarInterface(
			ChangeCalendar mChangeCalendarInterface) {
		this.mChangeCalendarInterface = mChangeCalendarInterface;
	}

	/**
	 * Each arrow helper pairs the image with clickability, so a grayed arrow never delivers a
	 * click.
	 */
	private void setLeftBtnEnableClick()
	{
		mLeftBtn.setImageResource(R.drawable.btn_before);
		mLeftBtn.setClickable(true);
	}

	private void setLeftBtnUnEnableClick()
	{
		mLeftBtn.setImageResource(R.drawable.btn_before_gray);
		mLeftBtn.setClickable(false);
	}

	private void setRightBtnEnableClick()
	{
		mRightBtn.setImageResource(R.drawable.btn_next);
		mRightBtn.setClickable(true);
	}

	private void setRightBtnUnEnableClick()
	{
		mRightBtn.setImageResource(R.drawable.btn_next_gray);
		mRightBtn.setClickable(false);
	}

	/**
	 * Touches on the rest of the view also go to the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Reads a stored preference. The values "1" and "0" choose which analytics event name is sent,
	 * and any other value sends nothing.
	 */
	private void buriedPointDayChange()
	{
		String whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
		if (whereFrom.equals("1")) {
			UT.event(mContext, "course_schedule_daychange_touch", new HashMap());
		}else if (whereFrom.equals("0")) {
			UT.event(mContext, "teaching_course_table_day_switch", new HashMap());
		}

	}

	private void buriedPointWeekChange()
	{
		String whereFrom = AppCtx.getInstance().getSharedPrefencesValue("sharedperfence_select_class_todo");
		if (whereFrom.equals("1")) {
			UT.event(getContext(), "course_schedule_weekchange_touch", new HashMap());
		}else if (whereFrom.equals("0")) {
			UT.event(getContext(), "teaching_course_table_week_switch", new HashMap());
		}
	}

	/**
	 * Arrows take the same paths as flings. A grayed arrow is not clickable, while flings are
	 * stopped instead by the flags checked in the show methods.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left:
				buriedPointWeekChange();
				long[] preValues = getPreWeek(dateAdapter.getStartWeek());
				showPreWeekView(preValues);
				break;
			case R.id.right:
				buriedPointWeekChange();
				long[] values = getNextWeek(dateAdapter.getEndWeek());
				showNextWeekView(values);
				break;
			default:
				break;
		}
	}
	/**
	 * Returns the time of the selected column in the week currently shown.
	 */
	public long getSelectTime()
	{
		return dateAdapter.getDayNumbers()[selectPostion];
	}

	
	/**
	 * Receives the selected day's time in milliseconds after a tap or any week change.
	 */
	public interface ChangeCalendar
	{
		public void onChange(long timeInMillis);
	}
}
