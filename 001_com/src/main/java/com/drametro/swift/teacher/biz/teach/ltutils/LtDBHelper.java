/*
 * Records user interaction events (key presses, clicks, long touches, swipes) as rows in a SQLite
 * table. Each public insert method formats its millisecond times as hh:mm:ss, fixes the type code
 * and name text, and hands everything to insertData, which writes one row through
 * getWritableDatabase. The table is created in onCreate when the database file is first made, and
 * point columns hold Point.toString text.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LtDBHelper extends SQLiteOpenHelper {
    public final static String TAG = LtDBHelper.class.getSimpleName();
    // 数据库名称
    public final static String DB_NAME = "behavior.db";
    // 表名称
    public final static String TABLE_NAME = "behavior";
    // 数据表的数据
    public final static int TYPE_KEY_CLICK = 1;
    public final static int TYPE_KEY_LONG_TOUCH = 2;
    public final static int TYPE_CLICK = 3;
    public final static int TYPE_LONG_TOUCH = 4;
    public final static int TYPE_SWIPTING = 5;
    /**
     * Codes 6 to 9 are also the results of swipingType, which returns 0 when no direction
     * qualifies.
     */
    public final static int TYPE_SWIPTING_UP = 6;
    public final static int TYPE_SWIPTING_DOWN = 7;
    public final static int TYPE_SWIPTING_LEFT = 8;
    // 划动
    public final static int TYPE_SWIPTING_RIGHT = 9;
   // 创建数据表的 sql 语句
	public final static String CREATE_TABLE = "create table behavior(id integer primary key autoincrement,type integer,name text, page_name text,view_name text,start_time text,end_time text,start_point text,end_point text, key_code integer ,key_name text )";
	// 数据导入的sql
	public static final String INSERT_SQL_FORMAT = "insert into behavior(type,name,page_name,view_name,start_time,end_time,start_point,end_point,key_code,key_name) values(%d,\"%s\", \"%s\",\"%s\", \"%s\",\"%s\", \"%s\",\"%s\", %d,\"%s\");";
	/**
	 * Text stored in the name column next to the matching type code.
	 */
	public final static String KEY_CLICK_NAME = "按键"; // 按键
	public static final String KEY_LONG_TOUCH_NAME = "按键按下";
	public static final String CLICK_NAME = "点击";
	public static final String LONG_TOUCH_NAME = "长按";
	public static final String SWIPTING_NAME = "划动";
	public static final String SWIPTING_UP_NAME = "上划"; // 划动
	public static final String SWIPTING_DOWN_NAME = "下划"; // 划动
	public static final String SWIPTING_LEFT_NAME = "左划"; // 划动
	public static final String SWIPTING_RIGHT_NAME = "右划"; // 划动

	public LtDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public LtDBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the first getWritableDatabase call creates the database file.
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * startPoint and endPoint must be non-null because toString is called on them. The formatted
	 * sql is only logged; the row itself is written with bound arguments, and String.valueOf
	 * stores a null name, view or time as the text null.
	 */
	private void insertData(final int type, final String name, final String pageName,
			final String viewName, final String startTime, final String endTime,
			final Point startPoint, final Point endPoint, final int keycode, final String keyName) {
		String sql = String.format(INSERT_SQL_FORMAT, type, name, pageName, viewName, startTime, endTime, startPoint.toString(), endPoint.toString(), keycode, keyName);
		LtLog.i(TAG, "execsql:" + sql);
		// 数值通过参数绑定传入，不直接拼接进 sql 语句
		getWritableDatabase().execSQL("insert into behavior(type,name,page_name,view_name,start_time,end_time,start_point,end_point,key_code,key_name) values(?,?,?,?,?,?,?,?,?,?);",
				new Object[] { type, String.valueOf(name), String.valueOf(pageName), String.valueOf(viewName),
						String.valueOf(startTime), String.valueOf(endTime), startPoint.toString(), endPoint.toString(),
						keycode, String.valueOf(keyName) });
	}

	/**
	 * 插入点击事件
	 */
	public void insertClickEvent(final String pageName, final String viewName, final long time, Point point) {
		// hh is the 12-hour clock with no AM/PM marker, so 09:00 and 21:00 both store 09:00:00.
		final String timeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(time));
		// A click has one instant and one point, so start and end get the same values; key code 0
		// and a null key name fill the key columns.
		insertData(TYPE_CLICK, CLICK_NAME, pageName, viewName, timeStr,
				timeStr, point, point, 0, null);
	}

	/**
	 * 长按，起始点和终点相同
	 */
	public void insertLongTouch(final String pageName, final String viewName, final Point point,
			final long startTime, final long endTime) {
		final String startTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(startTime));
		final String endTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(endTime));
		insertData(TYPE_LONG_TOUCH, LONG_TOUCH_NAME, pageName, viewName, startTimeStr, endTimeStr,
				point, point, 0, null);
	}

	/**
	 * Vertical movement wins: a dy beyond ±150 picks down or up before a dx beyond ±100 is
	 * checked. Example: from (0,0) to (120,200) gives down, though dx also exceeds 100; to
	 * (80,-100) gives 0. Screen y grows downward, so a positive dy means down.
	 */
	private int swipingType(Point dest, Point src) {
		int type = 0;
		/// 首先考虑下划
		if (dest.y - src.y > 150) { // 下划
			type = TYPE_SWIPTING_DOWN;
		} else if (dest.y - src.y < -150) { // 上划
			type = TYPE_SWIPTING_UP;
		} else if (dest.x - src.x > 100) {
			type = TYPE_SWIPTING_RIGHT;
		} else if (dest.x - src.x < -100) {
			type = TYPE_SWIPTING_LEFT;
		}
		return type;
	}

	public void insertSwiping(final String pageName, final Point startPoint, final Point endPoint,
			final long startTime, final long endTime) {
		final String startTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(startTime));
		final String endTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(endTime));

		int type = swipingType(endPoint, startPoint);
		// A type of 0 matches no case, so a short swipe writes no row; each swipe row gets a null
		// view name.
		switch (type) {
		case TYPE_SWIPTING_DOWN:
			insertData(TYPE_SWIPTING_DOWN, SWIPTING_DOWN_NAME, pageName, null, startTimeStr, endTimeStr, startPoint,
                    endPoint, 0, null);
			break;
		case TYPE_SWIPTING_UP:
			insertData(TYPE_SWIPTING_UP, SWIPTING_UP_NAME, pageName, null, startTimeStr, endTimeStr, startPoint,
					endPoint, 0, null);
			break;
		case TYPE_SWIPTING_LEFT:
			insertData(TYPE_SWIPTING_LEFT, SWIPTING_LEFT_NAME, pageName, null, startTimeStr, endTimeStr, startPoint,
					endPoint, 0, null);
			break;
		case TYPE_SWIPTING_RIGHT:
			insertData(TYPE_SWIPTING_RIGHT, SWIPTING_RIGHT_NAME, pageName, null, startTimeStr, endTimeStr, startPoint,
					endPoint, 0, null);
			break;
		}
	}

	/**
	 * Stores an up swipe whatever the points are, without calling swipingType; insertDownSwiping
	 * does the same for down.
	 */
	public void insertUpSwiping(final String pageName, final Point startPoint, final Point endPoint,
			final long startTime, final long endTime) {
		final String startTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(startTime));
		final String endTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(endTime));
		insertData(TYPE_SWIPTING_UP, SWIPTING_UP_NAME, pageName, null, startTimeStr, endTimeStr, startPoint,
                endPoint, 0, null);
	}

	public void insertDownSwiping(final String pageName, final Point startPoint, final Point endPoint,
			final long startTime, final long endTime) {
		final String startTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(startTime));
		final String endTimeStr = new SimpleDateFormat("hh:mm:ss").format(new Date(endTime));
		insertData(TYPE_SWIPTING_DOWN, SWIPTING_DOWN_NAME, pageName, null, startTimeStr, endTimeStr, startPoint,
                endPoint, 0, null);
	}
}
