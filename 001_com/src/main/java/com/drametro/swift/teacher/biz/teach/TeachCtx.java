/*
 * Central constants and static helpers for talking to a box. Every command is sent on one
 * broadcast action with an int code and optional extras. Connection details arrive as a QR string,
 * either an http URL or JSON. saveBoxInfo files the raw string under the box name and appends the
 * name to a ':'-separated list. saveTvInfo or setSelectedBox copy ssid, password, ip and port into
 * the current keys that the getters read. Path helpers build course, cover and tmp locations under
 * the app's files directory or the app's default root path, and copyAssetsFile places the bundled
 * box app there.
 */
package com.drametro.swift.teacher.biz.teach;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.drametro.core.content.AppCallback;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.ltnetutils.NetClientInterface;
import com.drametro.swift.teacher.biz.teach.ltnetutils.TcpClient;
import com.drametro.swift.teacher.biz.teach.ltutils.HttpUrl;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.common.mess.LtNetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeachCtx {

	/**
	 * 普通播放模式
	 */
	public static final int TYPE_COMMON = 0;
	/**
	 * 播放微型课模式
	 */
	public static final int TYPE_MICRO = 1;

	/**
	 * All commands share this action, so receivers can tell them apart only by the int under
	 * BROAD_EXTRA_CMD. A new code must not reuse an existing value; note that BROAD_EXIT (0x0f)
	 * and BROAD_TINYLESSON_SCENE (0x13) sit out of textual order.
	 */
	public static final String BROAD_ACTION_HOPE_SERVICE = "action_hope_service";
	/** 创建table */
	public static final int BROAD_ACTIVIT_CREATE = 0x01;
	/** 开始/重新播放table */
	public static final int BROAD_ACTIVIT_RESUME = 0x02;
	/** 暂停table */
	public static final int BROAD_ACTIVIT_PAUSE = 0x03;
	/** 关闭table */
	public static final int BROAD_ACTIVIT_STOP = 0x04;
	/** 长点击 */
	public static final int BROAD_LONGTOUCH = 0x05;
	/** 向左 */
	public static final int BROAD_LEFT = 0x06;
	/** 向右 */
	public static final int BROAD_RIGHT = 0x07;
	/** 下一步 */
	public static final int BROAD_NEXT = 0x08;
	/** 上一步 */
	public static final int BROAD_LAST = 0x09;
	/** 开机时状态恢复 */
	public static final int BROAD_EXIT = 0x0f;
	/** 音量+ */
	public static final int BROAD_VOLUMEUP = 0x0a;
	/** 音量- */
	public static final int BROAD_VOLUMEDOWN = 0x0b;
	/** 显示所选课程 */
	public static final int BROAD_START_LESSON = 0x0c;
	/** 显示每步的具体内容，进入详情页面 */
	public static final int BROAD_LESSON_DETAIL = 0x0d;
	/** 服务器信息改变 */
	public static final int BROAD_SERVERINFO_CHANGED = 0x0e;
	/** 点击执行按钮 */
	public static final int BROAD_EXEC_STEP = 0x10;
	/** 点击微型课程时会发送此广播 */
	public static final int BROAD_CLICK = 0x11;
	/** 进入微型课详情页或微型课添加课包页面 */
	public static final int BROAD_START_TINYLESSON = 0x12;
	/** 传递整个课程的图片列表 */
	public static final int BROAD_LESSON_SCENE = 0x14;
	/** 传递某个具体的课程步骤图片列表 */
	public static final int BROAD_TEACH_SCENE = 0x15;
	/** 传递某个微型课程的图片列表 */
	public static final int BROAD_TINYLESSON_SCENE = 0x13;
	/** 课程reset */
	public static final int BROAD_RESET = 0x65;
	/** 课程增加 */
	public static final int BROAD_LESSON_ADD = 0x66;
	/** 步骤增加 */
	public static final int BROAD_STEP_ADD = 0x67;
	/** 获取服务器更新的当前课程id */
	public static final int BROAD_CURRENT_LESSON = 0x69;
	/** 获取服务器更新的当前课程步骤 */
	public static final int BROAD_CURRENT_STEP = 0x68;
	/** wifi开始连接 */
	public static final int BROAD_WIFICONNECT_START = 0x6a;
	/** wifi连接完成 */
	public static final int BROAD_WIFICONNECT_FINISH = 0x6b;
	/** 请求开始上课 */
	public static final int BROAD_REQUEST_LESSON_START = 0x6c;
	/** 请求结束上课 */
	public static final int BROAD_REQUEST_LESSON_FINISH = 0x6d;
	/** 文件改变 */
	public static final int BROAD_FILE_CHANGED = 0x6e;
	/** 链接创建 */
	public static final int BROAD_CONNECT = 0x6f;
	/** 链接断开 */
	public static final int BROAD_DISCONNECT = 0x70;
	/** 开机自动升级,开始下载父盒子的app */
	public static final int BROAD_UPDATEINGBOXAPP = 0x71;
	/** 开机自动升级,结束下载父盒子的app */
	public static final int BROAD_UPDATEAPPOVER = 0x72;
	/** 进度 */
	public static final int BROAD_PROGRESS = 0x73;
	/** 课程改变 */
	public static final int BROAD_COURSE_CHANGE = 0x74;
	/** hope 封面 */
	public static final int BROAD_COVER_FINISH = 0x75;
	/** wifi连接失败 */
	public static final int BROAD_WIFICONNECT_FAIL = 0x76;
	/** 请求tinyid */
	public static final int BROAD_REQUEST_TINYID = 0x77;
	/** 请求课程列表 */
	public static final int BROAD_REQUEST_COURSES = 0x78;
	/** 请求课程步骤列表 */
	public static final int BROAD_REQUEST_LESSONS = 0x79;
	/** 请求课程封面 */
	public static final int BROAD_REQUEST_COVER = 0x7b;
	/** 黑屏 */
	public static final int BROAD_SCREEN_BLACK = 0x7c;
	/** 亮屏 */
	public static final int BROAD_SCREEN_BRIGHT = 0x7d;
	/** 下载成功,以封包形式发送, filename, filepath */
	public static final int BROAD_RECVED_FILE = 0x7A;
	/** 下载成功,由文件夹发送, ProgressActionModule */
	public static final int BROAD_RECVED_FILE_NEW = 0x7E;
	/** 启动课程（进度界面），ProgressActionModule */
	public static final int BROAD_START_LESSON_NEW = 0x7F;
	/** 获取历史课程 */
	public static final int BROAD_HISTORY_LESSON = 0x80;
	/** 获取历史步骤 */
	public static final int BROAD_INTNET_HISTORY_STEP = 0x81;
	/** 循环播放 */
	public static final int BROAD_SET_LOOP_PLAYING = 0x82;
	/** 课程是否存在 */
	public static final int BROAD_CHECK_LESSON_EXIST = 0x83;
	/** 课程是否存在 */
	public static final int BROAD_INTENT_EXIST = 0x84;
	/** 总课程数 */
	public static final int BROAD_REQUEST_LESSON_COUNT = 0x86;
	/** intent总课程数 */
	public static final int BROAD_INTENT_LESSON_COUNT = 0x87;
	/** intent完成数 */
	public static final int BROAD_INTENT_FINISH = 0x88;

	/** ------------- 广播传递数据 解析key START------------- */
	public static final String BROAD_EXTRA_CMD = "extra_cmd";
	/**
	 * The keys below match the three payload slots that broadIntent fills.
	 */
	public static final String BROAD_EXTRA_DATA_LIST = "extra_data_list";
	public static final String BROAD_EXTRA_DATA_Parcelable = "Parcelable_extra_data";
	public static final String BROAD_EXTRA_DATA_Serializable = "Serializable_extra_data";

	/** ------------- 广播传递数据 解析key END------------- */

	/** 样式类型 */
	public static final String SHARED_CLASS_TYPE = "class";
	/**
	 * The value "ssid" also serves as the key read from QR content in getNamefromQrcode and
	 * setSelectedBox.
	 */
	public static final String SHARED_SSID = "ssid";

	/** app的名字 */
	public static final String TVBOX_APP_NAME = "tv_box.apk";

	/**
	 * Mode 0 passed with this name is MODE_PRIVATE. Box names are also written as keys in this
	 * same file.
	 */
	private static final String SHARED_NAME = "teacher_ctx";
	/**
	 * Holds box names joined by ':'. Each name is in turn a key whose value is that box's raw QR
	 * string.
	 */
	private static final String SHARED_BOXLIST = "boxlist";
	private static final String SHARED_PWD = "pwd";
	private static final String SHARED_IP = "ip";
	private static final String SHARED_PORT = "port";

	public static NetClientInterface getNetClient() {
		// Builds a new TcpClient on every call; nothing is cached.
		return new TcpClient();
	}

	public static void saveTvInfo(Context ctx, String strInfo) {
		// This runs first, so the box is listed and reported even when the parsing below fails.
		saveBoxInfo(ctx, strInfo);
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		SharedPreferences.Editor editor = shares.edit();
		String ssid = null;
		String passwd = null;
		String ip = null;
		int port = 0;

		// Any string starting with "http", including "https", is read as a URL; everything else is
		// parsed as JSON.
		if (strInfo.startsWith("http")) {
			HttpUrl url = new HttpUrl(strInfo);
			ssid = url.get("ssid");
			passwd = url.get("pwd");
			ip = url.get("ip");
			try {
				// Integer.parseInt throws NumberFormatException for null or non-numeric text, so
				// port stays 0 while the other fields are still saved.
				port = Integer.parseInt(url.get("port"));
			} catch (NumberFormatException e) {
				LtLog.e("tes", "error qr code");
			}
		} else {
			try {
				JSONObject object = new JSONObject(strInfo);
				// optString gives "" for a missing key, while a parse failure returns without
				// changing the stored values.
				ssid = object.optString("ssid");
				passwd = object.optString("pwd");
				ip = object.optString("ip");
				port = object.optInt("port");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
		editor.putString(SHARED_SSID, ssid);
		editor.putString(SHARED_PWD, passwd);
		editor.putString(SHARED_IP, ip);
		editor.putInt(SHARED_PORT, port);

		// commit writes synchronously before returning.
		editor.commit();
	}

	public static void setSelectedBox(Context ctx, String box) {
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		SharedPreferences.Editor editor = shares.edit();
		// Reads the raw QR string that saveBoxInfo stored under this box name; an unknown name
		// leaves the current settings untouched.
		String strInfo = shares.getString(box, null);
		if (strInfo != null) {
			String ssid = null;
			String passwd = null;
			String ip = null;
			int port = 0;

			if (strInfo.startsWith("http")) {
				HttpUrl url = new HttpUrl(strInfo);
				ssid = url.get("ssid");
				passwd = url.get("pwd");
				ip = url.get("ip");
				try {
					port = Integer.parseInt(url.get("port"));
				} catch (NumberFormatException e) {
					LtLog.e("tes", "error qr code");
				}
			} else {
				try {
					JSONObject object = new JSONObject(strInfo);
					// These constants have the same values as the literal keys in saveTvInfo, so
					// both methods read the same JSON fields.
					ssid = object.optString(SHARED_SSID);
					passwd = object.optString(SHARED_PWD);
					ip = object.optString(SHARED_IP);
					port = object.optInt(SHARED_PORT);
				} catch (JSONException e) {
					// Unlike saveTvInfo, there is no return here, so a parse failure writes null
					// ssid, pwd and ip and port 0 over the current settings.
					e.printStackTrace();
				}
			}
			editor.putString(SHARED_SSID, ssid);
			editor.putString(SHARED_PWD, passwd);
			editor.putString(SHARED_IP, ip);
			editor.putInt(SHARED_PORT, port);

			editor.commit();
		}
	}

	/**
	 * 根据二维码内容，找出盒子的id
	 */
	public static String getNamefromQrcode(String strInfo) {
		// Returns null when JSON parsing fails, and "" when valid JSON has no ssid.
		String ssid = null;
		if (strInfo.startsWith("http")) {
			HttpUrl url = new HttpUrl(strInfo);
			ssid = url.get(SHARED_SSID);
		} else {
			try {
				JSONObject object = new JSONObject(strInfo);
				ssid = object.optString(SHARED_SSID);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return ssid;
	}

	public static void saveBoxInfo(Context ctx, String strInfo) {

		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		String boxIdsInfo = shares.getString(SHARED_BOXLIST, null);
		String boxName = getNamefromQrcode(strInfo);
		// The scan is reported to the server with the session id and token before the null check
		// below, so the report goes out even when no name was found. The callback only logs.
		AppCtx.getInstance()
				.getTeachHttpService()
				.saveBoxScaned(ctx, LtNetUtils.getSessionId(),
						LtNetUtils.getAuthToken(), boxName, new AppCallback() {
							@Override
							public void callback(Object o) {
								LtLog.i("cs", "saveBoxScaned callback " + o);
							}

							@Override
							public void onError(Exception e) {
								LtLog.i("ee", "saveBoxScaned callback error "
										+ e);
							}
						});

		if (boxName == null) {
			return;
		}

		if (boxIdsInfo != null && boxIdsInfo.length() > 0) {
			// match whole ':'-separated entries only
			if (!(":" + boxIdsInfo + ":").contains(":" + boxName + ":")) {
				// With the list "A:B", the name "B" finds ":B:" inside ":A:B:" and the list is
				// left as is; "AB" is not found, so the list becomes "A:B:AB".
				boxIdsInfo = boxIdsInfo + ":" + boxName;
			}
		} else {
			boxIdsInfo = boxName;
		}

		SharedPreferences.Editor editor = shares.edit();
		editor.putString(SHARED_BOXLIST, boxIdsInfo);
		// Stores the raw string so that setSelectedBox can later re-parse it by name.
		editor.putString(boxName, strInfo);
		editor.commit();
	}

	public static String[] getBoxList(Context ctx) {
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		String strList = shares.getString(SHARED_BOXLIST, null);
		// Names come back in the order they were first saved; null means no box has been saved
		// yet.
		return strList == null ? null : strList.split(":");
	}

	public static String getSSID(Context ctx) {
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		// This and the getters below return null, or 0 for the port, until saveTvInfo or
		// setSelectedBox has run.
		return shares.getString(SHARED_SSID, null);
	}

	public static String getPwd(Context ctx) {
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		return shares.getString(SHARED_PWD, null);
	}

	public static String getIp(Context ctx) {
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		return shares.getString(SHARED_IP, null);
	}

	public static int getPort(Context ctx) {
		SharedPreferences shares = ctx.getSharedPreferences(SHARED_NAME, 0);
		return shares.getInt(SHARED_PORT, 0);
	}

	public static String getTvBoxAppPath(Context ctx) {
		String path = null;
		File f = ctx.getFilesDir();
		if (f.exists()) {
			// The file is not checked to exist; this is the same file name that copyAssetsFile
			// writes under getFilePath().
			path = f.getAbsolutePath() + "/" + TVBOX_APP_NAME;
		}
		return path;
	}

	public static void broadIntent(Context ctx, int command,
			Parcelable parcelable_extra, Serializable serializable_extra,
			ArrayList extra_list) {

		Intent intent = new Intent(BROAD_ACTION_HOPE_SERVICE);
		intent.putExtra(BROAD_EXTRA_CMD, command);
		// Each payload slot is attached even when its argument is null. The raw ArrayList goes
		// through the Serializable overload of putExtra, so its elements must be serializable for
		// the broadcast to be delivered.
		intent.putExtra(BROAD_EXTRA_DATA_Parcelable, parcelable_extra);
		intent.putExtra(BROAD_EXTRA_DATA_Serializable, serializable_extra);
		intent.putExtra(BROAD_EXTRA_DATA_LIST, extra_list);

		ctx.sendBroadcast(intent);
	}

	public static void V2NormalPlay(Context ctx, int command, Bundle b) {
		Intent intent = new Intent(BROAD_ACTION_HOPE_SERVICE);
		intent.putExtra(BROAD_EXTRA_CMD, command);
		// The Bundle is merged after the command is set, so a bundle entry named extra_cmd would
		// replace the command.
		intent.putExtras(b);
		ctx.sendBroadcast(intent);

	}

	/**
	 * Carries an int type and a directory string as a Serializable payload, for example through
	 * broadIntent's serializable argument.
	 */
	public static class HopeSerializableModule implements Serializable {
		public HopeSerializableModule(int type, String dir) {
			this.type = type;
			this.dir = dir;
		}

		public int type;
		public String dir;
	}

	public static String getFilePath() {
		File f = AppCtx.getBaseInstance().getFilesDir();
		if (!f.exists()) {
			// mkdir creates only this one level. The returned path has no trailing slash, so
			// callers append "/".
			f.mkdir();
		}
		return f.getAbsolutePath();
	}

	public static String getTmpPath() {
		File f = AppCtx.getBaseInstance().getFilesDir();
		if (!f.exists()) {
			f.mkdir();
		}
		// Unlike getFilePath, this ends with a slash, and the tmp directory itself is not created
		// here.
		return f.getAbsolutePath() + "/tmp/";
	}

	public static String getXmlPath() {
		// The path ends with a slash, so mkCoursePath("42") gives <files>/hope/42.
		return getFilePath() + "/hope/";
	}

	public static String getXmlNewPath() {
		// Built from AppCtx's default root path, not the files directory. getAbsolutePath returns
		// it without a trailing slash, and the directory is not created.
		File f = new File(  AppCtx.getInstance().getDefaultRootPath()  + "/hope/new_subject");
		return f.getAbsolutePath();
	}

	public static String getXmlNewMicPath() {
		File f = new File(  AppCtx.getInstance().getDefaultRootPath()  + "/hope/new_mic");
		return f.getAbsolutePath();
	}
	
	public static String getXmlResPath() {
		File f = new File(  AppCtx.getInstance().getDefaultRootPath()  + "/hope/new_res");
		return f.getAbsolutePath() ;
	}

	public static String getTinyXmlPath() {
		// Ends with a slash, so mkTinyCoursePath appends the id directly.
		return getFilePath() + "/new_ty/";
	}

	public static String mkCoursePath(String courseId) {
		return getXmlPath() + courseId;
	}

	public static String mkTinyCoursePath(String tinyId) {
		return getTinyXmlPath() + tinyId;
	}

	public static String getCoverBasePath() {
		return getFilePath() + "/hope_cover/";
	}

	public static String getCoverPath(String courseId) {
		// The path ends with a slash, so a file name can be appended directly, for example
		// <files>/hope_cover/42/cover.png.
		return getCoverBasePath() + courseId + "/";
	}

	public static void copyAssetsFile() {
		AssetManager assets = AppCtx.getBaseInstance().getAssets();
		try {
			// Lists only the top level of assets and copies the first entry named TVBOX_APP_NAME.
			// FileOutputStream overwrites any existing copy.
			String[] fileNames = assets.list("");
			if (fileNames != null && fileNames.length > 0) {
				for (int i = 0; i < fileNames.length; i++) {
					if (fileNames[i].equals(TVBOX_APP_NAME)) {
						InputStream is = assets.open(fileNames[i]);
						try {
							OutputStream os = new FileOutputStream(new File(
									getFilePath() + "/" + fileNames[i]));
							try {
								LtLog.i("ltutil", "copy asset to :" + getFilePath()
										+ "/" + fileNames[i]);

								// Copies in 10 KB chunks until read reports no more bytes. The
								// nested finally blocks close the output and then the input even
								// if a write fails.
								int len = 10 * 1024;
								byte[] b = new byte[len];
								int bl = is.read(b);
								while(bl > 0){
									os.write(b, 0, bl);
									bl = is.read(b);
								}
							} finally {
								os.close();
							}
						} finally {
							is.close();
						}
						break;
					}
				}
			}
		} catch (IOException e) {
			// An IOException from listing, opening or copying is only printed, so a failed copy
			// can leave a partial file behind.
			e.printStackTrace();
		}
	}

	public static String getConnectedWifiName(Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo != null) {
			// WifiInfo.getSSID() may return the name wrapped in double quotes, so compare it with
			// that in mind.
			return wifiInfo.getSSID();
		} else {
			return null;
		}
	}

}
