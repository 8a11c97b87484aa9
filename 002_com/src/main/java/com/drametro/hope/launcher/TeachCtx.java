/*
 * Holds the launcher's shared static context: storage paths, device identity, hotspot details,
 * broadcast command codes and a local event log. getBasePath resolves a base directory once. It
 * checks a configured card folder, then USB candidates holding type.txt, then /proc/mounts, and
 * every course, lesson and media path helper builds on that cached value until resetBasePath
 * clears it. The hotspot name comes from the serial, which is read over JNI and cached in the
 * appctx preferences. createQrStr combines that name with the IP, port, card id and class type.
 * dataOnEvent appends events to an XML file, and reportData hands the file out and renames it
 * aside.
 */
package com.drametro.hope.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Parcelable;

import com.lanbelix.dragonsn.jni.ReadPrivateJNI;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.drametro.hope.launcher.application.BaseApplication;
import com.drametro.hope.launcher.ltutils.AppProperties;
import com.drametro.hope.launcher.ltutils.HopeXml2;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.ltutils.WifiAP;
import com.drametro.hope.launcher.ltutils.ltnetutils.NetServerInterface;
import com.drametro.hope.launcher.ltutils.ltnetutils.TcpServer;
import com.drametro.hope.launcher.module.TeacherInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class TeachCtx {
	private static final String TAG = TeachCtx.class.getSimpleName();

	public static final String TIMER_SERVICE_ACTION = "timer_action";
	public static final String COUSE_FILE_NAME = "/course.xml";

	/**
	 * Port returned by getPort, which callers pass into createQrStr.
	 */
	public static final int DEFAULT_PORT = 12332;
	/**
	 * Preferences file where getWifiApName caches the serial and the SSID.
	 */
	private static final String SHARED_NAME = "appctx";

	private static final String SHARED_SSID = "ssid";
	private static final String SHARED_PWD = "pwd";
	/**
	 * Serves both as the preferences key and as the parameter key passed to the native store, so
	 * the cached serial and the device serial share one name.
	 */
	private static final String DEVICE_SN = "sn";
	private static final String SHARED_LASTMODIFY = "course_last_modigy";
	public static final String BROAD_EXTRA_DATA_Serializable = "Serializable_extra_data";
	public static final String BROAD_EXTRA_DATA_LIST = "list_extra_data";
	/**
	 * Single request queue, created on first use by getQueue.
	 */
	private static RequestQueue sQueue;

	/**
	 * Order sets priority: getBasePath and findSdpath both take the first entry that matches.
	 */
	private static final String[] STORAGE_PATHS = { // 可能的U盘路径，从这些路径中循环查找
	"/mnt/usbhost/Storage01/", "/mnt/usbhost/Storage02/", "/mnt/usbhost/Storage03/", "/mnt/usbhost/Storage04/"
			, "/mnt/usbhost0/", "/mnt/usbhost1/", "/mnt/usbhost2/", "/mnt/usbhost3/"
			, "/mnt/sda/sda1", "/mnt/sda/sdb1", "/mnt/extsd/", "/mnt/mmcblk1/mmcblk1p1"
	};
	public static final String UPDATE_SERVICE_CLASS = "com.drametro.hope.update.UpdateService";
	public static final String UPATE_SERVICE_LABLE = "HOPE Box Updater";

	/**
	 * Connection flags are kept only here; other classes set and read them through the accessors
	 * below, and each is false until set.
	 */
	private static boolean sSocketConnectAvailable = false;
	private static boolean sNetworkAvailable = false;
	private static boolean sInternetAvailable = false;

	/**
	 * Action of every intent built by broadIntent; receivers read the command code from
	 * BROAD_EXTRA_CMD.
	 */
	public static final String BROAD_ACTION_HOPE_SERVICE = "action_hope_service";
	/** Signature level: receivers of BROAD_ACTION_HOPE_SERVICE take broadcasts from this app only. */
	public static final String BROAD_PERMISSION_HOPE_SERVICE = "com.drametro.hope.permission.HOPE_SERVICE";
	public static final String BROAD_EXTRA_CMD = "extra_cmd";
	public static final String BROAD_EXTRA_DATA_Parcelable = "extra_data";
	/**
	 * Command codes carried in BROAD_EXTRA_CMD; every value in this list is distinct, and a new
	 * code must not reuse one.
	 */
	public static final int BROAD_LESSON_CHANGED = 1;
	public static final int BROAD_LESSON_ADD = 3;
	public static final int BROAD_TEACHER_INFO = 6;
	public static final int BROAD_LESSON = 4;
	public static final int BROAD_START_ACTIVITY = 5;
	public static final int BROAD_NEXT = 7;
	public static final int BROAD_LAST = 8;
	public static final int BROAD_LEFT = 9;
	public static final int BROAD_RIGHT = 10;
	public static final int BROAD_LONGTOUCH = 11;
	public static final int BROAD_DISCONNECT = 12;
	public static final int BROAD_CONNECT = 13;
	public static final int BROAD_EXIT = 14;
	public static final int BROAD_EXEC_STEP = 15;

	public static final int BROAD_CLICK = 16;
	public static final int BROAD_ALARM = 17;
	public static final int BROAD_STARTINYLESSON = 18;
	public static final int BROAD_TINYLESSON_STARTED = 19;
	public static final int BROAD_LESSONDOWNLOADSTART = 20;
	public static final int BROAD_LESSONDCOUNTCHANGE = 21;
	public static final int BROAD_SHOW_TOAST_INFO = 22;
	public static final int BROAD_SCREEN_BLACK = 23;
	public static final int BROAD_SCREEN_BRIGHT = 24;
	public static final int BROAD_VIDEO_LOOP = 25;
	public static final int BROAD_CARD_CHANGE = 26;
	public static final int BROAD_NET_CHANGE = 27;
	public static final int BROAD_DB_INIT = 28;

	public static final int BROAD_CURRENT_STEP = 111;
	public static final int BROAD_ACTIVITY_CREATE = 112;
	public static final int BROAD_ACTIVITY_RESUME = 113;
	public static final int BROAD_ACTIVITY_PAUSE = 114;
	public static final int BROAD_STEP_OVER = 115;
	public static final int BROAD_STEP_PROGRESS = 116;

	public static final int BROAD_COURSE_CHANGED = 117;

	public static final int MAIN_SCENE = -1;

	public static final int CORE_LESSON = 0;
	public static final int TINY_LESSON = 1;

	/**
	 * Cache for getBasePath; null means the next call scans storage again.
	 */
	private static String sBasePath = null;

	public static TeacherInfo getTeacherInfo() {
		return sTeacherInfo;
	}

	public static void setTeacherInfo(TeacherInfo info) {
		TeachCtx.sTeacherInfo = info;
	}

	private static TeacherInfo sTeacherInfo;

	public static boolean isSocketConnectAvailable() {
		return sSocketConnectAvailable;
	}

	public static void setSocketConnectAvailable(boolean socketConnectAvailable) {
		TeachCtx.sSocketConnectAvailable = socketConnectAvailable;
	}

	public static boolean isNetworkAvailable() {
		return sNetworkAvailable;
	}

	public static void setNetworkAvailable(boolean networkAvailable) {
		TeachCtx.sNetworkAvailable = networkAvailable;
	}

	public static boolean isInternetAvailable() {
		return sInternetAvailable;
	}

	public static void setInternetAvailable(boolean internetAvailable) {
		TeachCtx.sInternetAvailable = internetAvailable;
	}

	/**
	 * Adds the current time in milliseconds to the data file path, so each rotated log gets its
	 * own name down to the millisecond.
	 */
	public static String getTmpDataFile() {
		long crtTime = System.currentTimeMillis();
		return getDataFile() + crtTime;
	}

	/**
	 * Path of the event log used by dataOnEvent and reportData; mkdir creates only the one
	 * hope_data level under external storage.
	 */
	public static String getDataFile() {
		File path = Environment.getExternalStorageDirectory();
		File dataPath = new File(path.getAbsolutePath() + "/hope_data/");
		if (!dataPath.exists()) {
			dataPath.mkdir();
		}
		return dataPath.getAbsolutePath() + "/data_file.xml";
	}

	public static String getCrashFile() {
		File path = Environment.getExternalStorageDirectory();
		File dataPath = new File(path.getAbsolutePath() + "/hope_log/");
		if (!dataPath.exists()) {
			dataPath.mkdir();
		}

		// Names the file crash_ followed by the current time fields without zero padding, so an
		// hour of 9 and a minute of 5 appear as 9-5.
		Calendar calendar = Calendar.getInstance();
		String fileName = new String();
		fileName += calendar.get(Calendar.YEAR);
		fileName += ".";
		fileName += calendar.get(Calendar.MONTH);
		fileName += ".";
		fileName += calendar.get(Calendar.DAY_OF_MONTH);
		fileName += "_";
		fileName += calendar.get(Calendar.HOUR_OF_DAY);
		fileName += "-";
		fileName += calendar.get(Calendar.MINUTE);
		fileName += "-";
		fileName += calendar.get(Calendar.SECOND);

		return dataPath.getAbsolutePath() + "/crash_" + fileName + ".log";
	}

	/**
	 * These builders depend on getBasePath's cached value and change after resetBasePath.
	 */
	public static String getCorePath() {
		return getBasePath() + "/hope/";
	}

	public static String getTyPath() {
		return getBasePath() + "/new_ty/";
	}

	public static String getNewCoursePath() {
		return getBasePath() + COURSE_BASE_PATH;
	}

	public static final String COURSE_BASE_PATH = "course/";

	/**
	 * Reports whether any line of /proc/mounts contains the given text as a substring; a read
	 * failure is logged and gives false.
	 */
	public static boolean isMounted(String mountPoint) {
		boolean blnRet = false;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				if (strLine.contains(mountPoint)) {
					blnRet = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return blnRet;
	}

	/**
	 * Fallback scan for getBasePath: each candidate's trailing slash is dropped before searching
	 * /proc/mounts, and the first mounted candidate is returned with a slash appended; null when
	 * none is mounted.
	 */
	private static String findSdpath() {
		for (int i = 0; i < STORAGE_PATHS.length; i++) {
			String mountPoint = STORAGE_PATHS[i].endsWith("/")
					? STORAGE_PATHS[i].substring(0, STORAGE_PATHS[i].length() - 1) : STORAGE_PATHS[i];
			if (isMounted(mountPoint)) {
				return STORAGE_PATHS[i] + "/";
			}
		}
		return null;
	}

	/**
	 * Grade codes that getClassType accepts from type.txt; any other value maps to -1.
	 */
	public static final int JUNIOR_GROUP = 1;
	public static final int MIDDLE_GROUP = 2;
	public static final int SENIOR_GROUP = 3;

	public static final String CLASS_TYPE_NAME = "type.txt";

	/**
	 * A host without the box's USB mount points names the card's folder in this setting.
	 */
	public static final String CARD_PATH_SETTING = "hope.card.path";

	/**
	 * The card folder of CARD_PATH_SETTING wins while it exists. Else the first entry in
	 * STORAGE_PATHS holding type.txt wins. Failing that, the first entry listed in /proc/mounts is
	 * used. A found path is cached until resetBasePath(). A null result is not kept, so the scan
	 * runs again on the next call.
	 */
	public static String getBasePath() {
		if (sBasePath == null) {
			String card = System.getProperty(CARD_PATH_SETTING);
			// The setting is used only when it names an existing directory; otherwise the USB
			// candidates are tried.
			String sdpath = card != null && new File(card).isDirectory() ? new File(card).getPath() + "/" : null;
			for (int i = 0; sdpath == null && i < STORAGE_PATHS.length; i++) {
				String path = STORAGE_PATHS[i];
				// For /mnt/extsd/ this checks /mnt/extsd/type.txt, getParent yields /mnt/extsd,
				// and the cached base becomes /mnt/extsd/.
				File typeFile = new File(path, CLASS_TYPE_NAME);
				if (typeFile.exists()) {
					sdpath = typeFile.getParent() + "/";
					break;
				}
			}
			// No candidate holds type.txt, so fall back to the first candidate that is mounted.
			if (sdpath == null) {
				sdpath = findSdpath();
			}
			sBasePath = sdpath;
			return sdpath;
		} else {
			return sBasePath;
		}
	}

	/**
	 * Forces the next getBasePath, and every path helper built on it, to scan storage again.
	 */
	public static void resetBasePath() {
		sBasePath = null;
	}

	public static final String QR_SCAN_WARAN_PAGE_ADDRESS = "http://www.lumo.example/dl?app=kids-t&ref=box";

	public static final int SRC_PACKAGE = 2;

	/**
	 * Example: course id c7 gives the video_lesson folder under new_ty plus c7.obb.
	 */
	public static String getTyVideoObbFile(String courseId) {
		return getTyVideoPath() + courseId + ".obb";
	}

	public static String getTyVideoPath() {
		return getTyPath() + "video_lesson/";
	}

	public static String makeCoursePath(String coursePathName) {
		return coursePathName + COUSE_FILE_NAME;
	}

	/**
	 * Adds .xml only when missing: (c, l1) and (c, l1.xml) both give c/l1.xml.
	 */
	public static String makeLessonXmlPath(String coursePath, String xmlName) {
		return xmlName.endsWith(".xml") ? coursePath + "/" + xmlName : coursePath + "/" + xmlName
				+ ".xml";
	}

	public static final String MOVIE_PATH = "video/";

	/**
	 * Joins lesson path, video/ and the file name, e.g. (L, a.mp4) gives L/video/a.mp4.
	 */
	public static String makeMoivePath(String lessonPath, String movieName) {
		return lessonPath + "/" + MOVIE_PATH + movieName;
	}

	public static final String IMAGE_PATH = "image/";

	public static String makeImagePath(String lessonPath, String imageName) {
		return lessonPath + "/" + IMAGE_PATH + imageName;
	}

	public static String makeImagePath(String coursePath, String lessonPath, String imageName) {
		return coursePath + "/" + lessonPath + "/" + IMAGE_PATH + imageName;
	}

	public static final String AUDIO_PATH = "audio/";

	public static String makeAudioPath(String lessonPath, String audioName) {
		return lessonPath + "/" + AUDIO_PATH + audioName;
	}

	/**
	 * Returns a new TcpServer on each call; callers do not share an instance through this method.
	 */
	public static NetServerInterface getNetServer() {
		return new TcpServer();
	}

	// 获取mac地址信息
	private static String getMacAddress() {
		String macAddr = "";
		try {
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface ni = e.nextElement();
				byte[] mac = ni.getHardwareAddress();
				if (null != mac) {
					if (null != ni.getName()
							&& (ni.getName().equals("eth0") || ni.getName().equals("wlan0"))) {
						for (int i = 0; i < mac.length; i++) {
							byte b = mac[i];
							int intValue = 0;
							if (b >= 0) {
								intValue = b;
							} else {
								intValue = b + 256;
							}
							String s = Integer.toHexString(intValue);
							if (s.length() < 2) {
								macAddr += "0";
							}
							macAddr += s;
						}
						LtLog.i("tag", "macAddr:" + macAddr);
						break;
					}
				}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		return macAddr;
	}

	public static String getWifiApName() {
		return getWifiApName(BaseApplication.getApplication());
	}

	public static final String WIFIAP_NAME = "Drametro";

	/**
	 * Packs a serial of two-digit year, two-digit month and numeric id into hex, padding the year
	 * to 2 digits and the id to 5 while the month stays unpadded. Example: 1211255 splits into 12,
	 * 11 and 255 and yields 0C, B and 000FF, i.e. 0CB000FF. A serial that is too short or not
	 * numeric gives null.
	 */
	private static String snToHexString(String sn) {
		if (sn == null) {
			return null;
		}
		String ret = null;
		try {
			String sYear = sn.substring(0, 2);
			String sMonth = sn.substring(2, 4);
			String sId = sn.substring(4, sn.length());
			int year = Integer.parseInt(sYear);
			int month = Integer.parseInt(sMonth);
			int id = Integer.parseInt(sId);
			ret = String.format("%02X%X%05X", year, month, id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Opens the native store, reads the serial under the sn key and releases it; each call repeats
	 * this init, read, release order.
	 */
	public static String getSn() {
		ReadPrivateJNI.native_init();
		String key = DEVICE_SN;
		String sn = ReadPrivateJNI.native_get_parameter(key);
		ReadPrivateJNI.native_release();
		return sn;
	}

	/**
	 * Writes a new serial of 000 followed by seven random characters to the native store and
	 * returns it.
	 */
	public static String generateSn() {
		ReadPrivateJNI.native_init();
		String key = DEVICE_SN;
		String sn = "000" + LtUtils.createRandomString(7);
		ReadPrivateJNI.native_set_parameter(key, sn);
		ReadPrivateJNI.native_release();
		return sn;

	}

	/**
	 * Returns the card's sysfs directory when its type file exists and its first line is "sd".
	 * Otherwise, including on any exception, it returns "".
	 */
	private static String getPath() {
		String path = "";
		try {
			File typeFile = new File("/sys/block/mmcblk1/device/type");
			if (typeFile.exists()) {
				FileReader fs = new FileReader(typeFile);
				BufferedReader read = new BufferedReader(fs);
				try {
					Boolean iscsd = read.readLine().toLowerCase().contentEquals("sd");
					if (iscsd) {
						path = "/sys/block/mmcblk1/device/";
					}
				} finally {
					read.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Returns the first line of the card's cid file (null if that file is empty), or nocard when
	 * getPath finds no SD card or a read error is logged.
	 */
	public static String getCid() {
		String s = "nocard";
		try {
			String path = getPath();
			if ((path != null) && (!path.equals(""))) {
				FileReader fs = new FileReader(getPath() + "cid");
				BufferedReader read = new BufferedReader(fs);

				try {
					return read.readLine();
				} finally {
					read.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Reads the first line of type.txt under the base path and returns it as a grade code from 1
	 * to 3; it returns -1 when there is no base path, no file, an empty line or any other value.
	 */
	public static int getClassType() {
		String basePath = getBasePath();
		if (basePath == null)
			return -1;
		String typeFile = basePath + "/" + CLASS_TYPE_NAME;
		String type = null;
		int intType = -1;
		BufferedReader br = null;
		try {

			br = new BufferedReader(new InputStreamReader(new FileInputStream((typeFile))));

			type = br.readLine();
		} catch (FileNotFoundException e) {
			LtLog.e(TAG, "getClasssType error! FileNotFoundException:"
					+ e.getLocalizedMessage());
			type = null;
		} catch (IOException e) {
			type = null;
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (type != null) {
			type = type.trim();
			if (type.length() == 0) {
				LtLog.e(TAG, "getClasssType error! type.length()=0");
				return -1;
			}
			// Keeps only the last character, so a line made of an invisible mark and 2 still
			// yields 2; trim leaves such a mark because it only drops characters up to the space
			// character.
			if (type.length() > 1) {
				type = type.substring((type.length() - 1), type.length());
			}
			if (type.length() == 1) // 有的文件第一个是一个看不见的字符
			{
				try {
					intType = Integer.parseInt(type);// 可能是不对的值
					if ((intType >= 1) && (intType <= 3))
						return intType;

				} catch (java.lang.NumberFormatException e) {
					LtLog.e(TAG, "getClasssType error! type =" + type);
				}

			}
		}
		return -1; // 不知道。请检查是哪个年级的box和type.txt文件
	}

	/**
	 * Derives the hotspot SSID once from the device serial and caches both in preferences. A
	 * cached serial starting with 00 is dropped, so the serial is re-read from the native store.
	 * When the native store has no serial, the cached SSID is returned, which may be null.
	 */
	public static String getWifiApName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		String sn = sp.getString(DEVICE_SN, null);
		String ssid = sp.getString(SHARED_SSID, null);
		// 如果老的序列号格式，重新deal
		if ((sn != null) && (sn.startsWith("00"))) {
			sn = null;
		}
		if (sn == null) {
			sn = getSn();
			if ((sn == null) || (sn.length() <= 0)) {
				return ssid;
			}

			SharedPreferences.Editor editor = sp.edit();
			// The SSID is WIFIAP_NAME followed by the hex form from snToHexString.
			ssid = snToSSID(sn);
			editor.putString(DEVICE_SN, sn);
			editor.putString(SHARED_SSID, ssid);
			// commit writes synchronously, so the cache is stored before the SSID is returned.
			editor.commit();
		}

		return ssid;
	}

	private static String snToSSID(String sn) {
		String snHex = snToHexString(sn);
		return WIFIAP_NAME + snHex;
	}

	public static String getWifiapPwd(Context context) {

		return "";
	}

	/**
	 * Returns null if any string is null or the port is 0. Otherwise it appends ip, port, ssid,
	 * pwd, the card id from getCid, the grade from getClassType (-1 when unknown) and version=1,
	 * unencoded, as query parameters to the page address.
	 */
	public static String createQrStr(String wifiName, String wifiPwd, String ip, int port) {

		if ((wifiName == null) || (wifiPwd == null) || (ip == null) || port == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(QR_SCAN_WARAN_PAGE_ADDRESS);
		sb.append("&");
		sb.append("ip=");
		sb.append(ip);
		sb.append("&port=");
		sb.append("" + port);
		sb.append("&ssid=");
		sb.append(wifiName);
		sb.append("&pwd=");
		sb.append(wifiPwd);
		sb.append("&cid=");
		sb.append(getCid());
		sb.append("&class=");
		sb.append(getClassType());
		sb.append("&version=1");

		return sb.toString();
	}

	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
				+ (i >> 24 & 0xFF);
	}

	/**
	 * A host without the box's wlan interface names the hotspot's address in this setting.
	 */
	public static final String WIFIAP_IP_SETTING = "hope.wifiap.ip";

	/**
	 * Returns null unless the hotspot is on. Among wlan interfaces, the last non-loopback
	 * site-local address found wins; with none, the address of WIFIAP_IP_SETTING (null if unset).
	 */
	public static String getIp(Context context) {
		String ip = null;
		WifiAP wifiAp = new WifiAP(context);
		if (!wifiAp.checkWifiApState()) {
			return ip;
		}
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// Names are matched by prefix, so wlan0 and wlan1 both count.
				if (intf.getName().startsWith("wlan")) {
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
							ip = inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return ip != null ? ip : System.getProperty(WIFIAP_IP_SETTING);
	}

	public static int getPort() {

		return DEFAULT_PORT;
	}

	/**
	 * Reads URL_SOCKET from the app properties; empty string when it is unset.
	 */
	public static String getWsSocketHosts() {

		AppProperties prop = AppProperties.getInstance(BaseApplication.getApplication());
		return prop.getString("URL_SOCKET", "");
	}

	/**
	 * Reads URL_MAIN from the app properties; empty string when it is unset.
	 */
	public static String getMainHost() {

		AppProperties prop = AppProperties.getInstance(BaseApplication.getApplication());
		return prop.getString("URL_MAIN", "");
	}

	/**
	 * The first caller creates the queue on the application context; later calls return the same
	 * queue.
	 */
	public static RequestQueue getQueue() {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(BaseApplication.getApplication());
		}
		return sQueue;

	}

	/**
	 * Sends cmd and the three payloads in one intent with action BROAD_ACTION_HOPE_SERVICE; any
	 * payload may be null. The raw ArrayList goes through the Serializable overload of putExtra,
	 * so receivers read it with getSerializableExtra.
	 */
	public static void broadIntent(Context ctx, int cmd, Parcelable p, Serializable s, ArrayList l) {
		Intent it = new Intent(TeachCtx.BROAD_ACTION_HOPE_SERVICE);
		it.putExtra(BROAD_EXTRA_CMD, cmd);
		it.putExtra(BROAD_EXTRA_DATA_Parcelable, p);
		it.putExtra(BROAD_EXTRA_DATA_Serializable, s);
		it.putExtra(BROAD_EXTRA_DATA_LIST, l);
		ctx.sendBroadcast(it);
	}

	/**
	 * Sums the core and tiny lesson lists from HopeXml2, each fetched with a null argument.
	 */
	public static int getCourseCount() {
		int coreLessonCount = HopeXml2.getInstance().getLessons(null).size();
		int tyLessonCount = HopeXml2.getInstance().getTyLessons(null).size();
		LtLog.i("sdf", "getCoursecount:" + (coreLessonCount + tyLessonCount));
		return coreLessonCount + tyLessonCount;
	}

	/**
	 * Returns the log as UTF-8 text, or null if there is none. The file is then renamed aside, so
	 * the next dataOnEvent starts a new log. The rename happens even when reading failed.
	 */
	public static String reportData() {
		File f = new File(getDataFile());
		String existsEvent = null;
		if (f.exists()) {
			try {
				InputStream in = new FileInputStream(f);

				byte[] b = new byte[(int) f.length()];
				in.read(b);
				existsEvent = new String(b, "UTF-8");
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The rename also runs when the file is missing, in which case there is nothing to move.
		f.renameTo(new File(getTmpDataFile()));

		return existsEvent;
	}

	/**
	 * Appends an event element named by the argument to the log file. The old contents are read
	 * first, because opening the FileOutputStream empties the file. The old events are then
	 * replayed before the new one, so the file holds a flat run of event elements with no
	 * enclosing root.
	 */
	public static void dataOnEvent(String event) {
		LtLog.i("AS", "dataOnevetn:" + event);
		File f = new File(getDataFile());
		String existsEvent = null;
		if (f.exists()) {
			try {
				InputStream in = new FileInputStream(f);
				byte[] b = new byte[(int) f.length()];
				in.read(b);
				existsEvent = new String(b);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {

			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlSerializer serializer = pullFactory.newSerializer();
			OutputStream outPut = new FileOutputStream(f);
			serializer.setOutput(outPut, "UTF-8");
			serializer.startDocument("UTF-8", null);
			// An empty or unreadable log skips the replay, so the file then holds only the new
			// event.
			if (existsEvent != null && existsEvent.length() > 0) {
				parseXmlToSerializer(existsEvent, serializer);
			}
			serializer.startTag(null, "event");

			serializer.attribute(null, "name", event);
			serializer.endTag(null, "event");

			serializer.endDocument();
			outPut.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies each start tag of reportData as an empty element of the same name that carries only
	 * its name attribute, so text and other attributes are dropped and nested tags become
	 * siblings. Parse errors are logged, and the serializer keeps what was written up to that
	 * point.
	 */
	private static XmlSerializer parseXmlToSerializer(String reportData, XmlSerializer serializer) {
		LtLog.i("sdfsf", "parseXml:" + reportData);

		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(reportData));
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = xmlPullParser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					serializer.startTag(null, nodeName);
					serializer.attribute(null, "name", xmlPullParser.getAttributeValue(null, "name"));
					serializer.endTag(null, nodeName);
					break;

				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return serializer;
	}

	/**
	 * Joins ids with an underscore: (c1, l2) gives c1_l2.
	 */
	public static String mergeId(String courseId, String lessonId) {
		return courseId + "_" + lessonId;
	}

}
