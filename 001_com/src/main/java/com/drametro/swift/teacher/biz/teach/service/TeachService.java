/*
 * Runs as a background Android service that links the app's screens to a networked teaching box.
 * Activities send it local broadcasts on the "action_hope_service" action, and MyBroadcastReceiver
 * turns each command code, with its Parcelable, Serializable or integer-list extras, into a call
 * on the HopeNativeManager singleton. Events from the box come back through the callback built in
 * onCreate, which writes received files, caches the current lesson list and rebroadcasts results
 * through TeachCtx.broadIntent. Lifecycle broadcasts from activities decide whether to join Wi-Fi
 * and connect, reconnect, or disconnect and stop the service, depending on whether the top
 * activity is listed in CONNECTED_ACTIVITY.
 */
package com.drametro.swift.teacher.biz.teach.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.net.wifi.WifiInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.activity.LessonActivity;
import com.drametro.swift.teacher.biz.teach.activity.LessonDetailActivity2;
import com.drametro.swift.teacher.biz.teach.activity.TeachBoxListActivity;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teach.ltutils.HopeXml;
import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;
import com.drametro.swift.teacher.biz.teach.ltutils.LtUtils;
import com.drametro.swift.teacher.biz.teach.ltutils.LtXmlTool;
import com.drametro.swift.teacher.biz.teach.module.Course;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teach.module.Step;
import com.drametro.swift.teacher.biz.teach.module.TeacherInfo;
import com.drametro.swift.teacher.biz.teach.module.TinyLesson;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;
import com.drametro.swift.teacher.biz.teach.wificonnecter.WiFiConnecter;
import com.drametro.swift.teacher.biz.teachnew.activities.ConnectingBoxActivity;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;
import com.drametro.swift.teacher.biz.tvbox.activities.PlayingCourseActivity;
import com.drametro.swift.teacher.biz.tvbox.activities.PlayingCourse_OldBoxActivity;
import com.drametro.swift.teacher.biz.tvbox.activities.TempPlayingCourseActivity;
import com.drametro.swift.teacher.biz.userimport.SAXParseTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the Wi-Fi connect listener, so the results of wifiConnect come back to the
 * onStarted, onFailure and onFinished methods below.
 */
public class TeachService extends Service implements WiFiConnecter.ActionListener, Handler.Callback {
	private static final String TAG = TeachService.class.getSimpleName();

	/**
	 * These simple class names are later matched against full top-activity names with endsWith, so
	 * a name such as "com.x.PlayingCourseActivity" matches TEACH_ACTIVITY.
	 */
	private static final String TEACH_ACTIVITY = PlayingCourseActivity.class.getSimpleName();
	private static final String LESSON_ACTIVITY = LessonActivity.class.getSimpleName();
	private static final String TEACH_OLD_ACTIVITY = PlayingCourse_OldBoxActivity.class.getSimpleName();
	private static final String TEMP_TEACH_ACTIVITY = TempPlayingCourseActivity.class.getSimpleName();
	private static final String TEMP_CONNECT_ACTIVITY = ConnectingBoxActivity.class.getSimpleName();

	private static final String LESSON_DETAIL_ACTIVITY = LessonDetailActivity2.class.getSimpleName();
	private static final String TEACHMAIN_ACTIVITY = TeachMainActivity.class.getSimpleName();
	private static final String BOXLIST_ACTIVITY = TeachBoxListActivity.class.getSimpleName();
	// Activities that keep the box connection alive while they are on top
	private static final String[] CONNECTED_ACTIVITY = { TEACH_ACTIVITY, LESSON_ACTIVITY, LESSON_DETAIL_ACTIVITY,
			TEACHMAIN_ACTIVITY, BOXLIST_ACTIVITY, TEACH_OLD_ACTIVITY, TEMP_TEACH_ACTIVITY, TEMP_CONNECT_ACTIVITY };

	private BroadcastReceiver mReceiver;
	/**
	 * Lessons of the course that is playing on the box; it is replaced on each current-lesson
	 * event, emptied on disconnect and replayed to LessonActivity on resume.
	 */
	private List<Lesson> mLessonList;
	/**
	 * Id of the lesson the box reports as current, or the id set by command 13; zero means none is
	 * known, and onRecvTeachScene then opens no screen.
	 */
	private int mActiveLessonid;
	private int mCourseId;
	private Course mCourse;

	private HopeXml mHopeXml;

	private HopeNativeManager mHopeProtocol;
	private WiFiConnecter mWifiConnecter;
	private Vibrator mVibrator;

	/**
	 * Version code the box last reported; onConnect resets it to zero before it asks for the
	 * version again.
	 */
	private int mRecvedVersion = 0;
	/**
	 * versionCode of the bundled box APK, or zero when no such file exists; zero turns off every
	 * update check.
	 */
	private int mLatestVersion = 0;
	private List<Course> mCourseList;
	private Handler mHandler;
	private FileTools fileTools;
	private TeacherInfo mTeacherInfo;

	@Override
	public void onCreate() {
		super.onCreate();

		// The receiver is registered here, before mHopeProtocol exists, but with no Handler given
		// it runs on the main thread, so no command is handled until onCreate has returned.
		fileTools = new FileTools();

		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		LtLog.i(TAG, "on create : threadid:" + Thread.currentThread().getId());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_hope_service");
		mReceiver = new MyBroadcastReceiver();

		// Assets are copied first, so the box APK path read on the next line can point at a file
		// that exists.
		TeachCtx.copyAssetsFile();

		String tvBoxAppPath = TeachCtx.getTvBoxAppPath(this);
		if (tvBoxAppPath != null && new File(tvBoxAppPath).exists())
			mLatestVersion = getPackageManager().getPackageArchiveInfo(tvBoxAppPath, PackageManager.GET_ACTIVITIES).versionCode;

		mHandler = new Handler(this);

		// Android 13 (API 33) added the export flag; NOT_EXPORTED limits delivery to broadcasts
		// sent from inside this app.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(mReceiver, intentFilter);
		mWifiConnecter = new WiFiConnecter(this);

		// The callback is passed when the singleton is fetched, so onDestroy has to delete the
		// instance, and a later onCreate then builds one with a fresh callback.
		mHopeProtocol = HopeNativeManager.getInstance(new HopeNativeManager.HopeEventCallback() {
			@Override
			public void onConnect() {
				// This locks the anonymous callback object, not the service, so it only orders
				// onConnect and onDisconnect against each other.
				synchronized (this) {
					broadConnect();
					sendTeacherInfo();
					// The version request is skipped when no local APK exists. When it is sent,
					// the reset to zero means a box that never answers still counts as older once
					// the file transfer ends.
					if (mLatestVersion != 0) {
						mRecvedVersion = 0;
						mHopeProtocol.sendRequestVersion();
					}
					// After connecting, the box is asked for its current lesson and step, and the
					// answers arrive in onRecvCurrentLesson and onRecvCurrentStep.
					mHopeProtocol.sendRequestCurrentLesson();
					mHopeProtocol.sendRequestCurrentStep();
				}
			}

			@Override
			public void onDisconnect() {
				synchronized (this) {
					if (mLessonList != null)
						mLessonList.clear();
					// Cached lesson XML files are deleted as well, so after reconnecting the
					// screens cannot show stale lessons from the previous box.
					LtUtils.delAllXmlFile(TeachCtx.getFilePath());
					broadDisconnect();
				}
			}

			@Override
			public void onRecvFile2(short category, String lessonId, byte[] data) {
				// An empty payload writes nothing and only signals code 122 with the category, as
				// it would after a successful write.
				if (data.length == 0) {
					TeachCtx.broadIntent(TeachService.this, 122, null, category, null);
				} else {
					String basePath = null;
					// Category picks the target folder: 0, 1 and 2 go to three different XML
					// folders. Any other value leaves basePath null, and String.valueOf then uses
					// the text "null" as the folder.
					switch (category) {
					case 0:
						basePath = TeachCtx.getXmlNewPath();
						break;
					case 1:
						basePath = TeachCtx.getXmlNewMicPath();
						break;
					case 2:
						basePath = TeachCtx.getXmlResPath();
						break;
					default:
						break;
					}

					try {
						File file = new File(basePath + File.separator + lessonId + ".xml");
						// The lesson id comes from the box and goes into the file name, so the
						// resolved path must stay under basePath, or the write is skipped through
						// the catch below.
						if (!isInsideDir(new File(String.valueOf(basePath)), file))
							throw new FileNotFoundException(file.getPath());
						if (!file.getParentFile().exists())
							LtUtils.mkdir(file.getParentFile());
						OutputStream os = new FileOutputStream(file);
						try {
							os.write(data);
						} finally {
							os.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRecvFile(short category, String subDir, String fileName, byte[] data) {
				String rootPath = null;
				String basePath = null;
				// Unlike onRecvFile2, the subdirectory from the box is appended to the root
				// folder, and containment is checked against the root, so subfolders are allowed.
				switch (category) {
				case 0:
					rootPath = TeachCtx.getXmlPath();
					basePath = rootPath + subDir;
					break;
				case 1:
					rootPath = TeachCtx.getTinyXmlPath();
					basePath = rootPath + subDir;
					break;
				case 2:
					rootPath = TeachCtx.getCoverBasePath();
					basePath = rootPath + subDir;
					break;
				default:
					break;
				}

				try {
					File file = new File(basePath + "/" + fileName);
					// An id such as "../x" that resolves outside the root throws here. It is only
					// logged, and the 122 broadcast below is still sent.
					if (!isInsideDir(new File(String.valueOf(rootPath)), file))
						throw new FileNotFoundException(file.getPath());
					if (!file.getParentFile().exists())
						LtUtils.mkdir(file.getParentFile());
					OutputStream os = new FileOutputStream(file);
					try {
						os.write(data);
					} finally {
						os.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Listeners get code 122 with the category after every file, whether or not the
				// write succeeded.
				TeachCtx.broadIntent(TeachService.this, 122, null, category, null);
			}

			@Override
			public void onHistoryStep(int type, String lessonId, int stepId) {
				LogUtils.e("abcd", "--------onHistoryStep--------" + stepId);
				ArrayList<Integer> data = new ArrayList<Integer>();
				// The step id is sent as the only element of the integer list extra.
				data.add(0, stepId);
				TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_INTNET_HISTORY_STEP, null, null, data);
			}

			@Override
			public void onRecvFileOver() {
				broadRequestLessonFinish();
				// Reaching the end of the transfer with mRecvedVersion still at zero, or below the
				// bundled APK's version, pushes the update. For example, a latest of 15 with 12
				// received updates, and 15 received does not.
				if (mLatestVersion > mRecvedVersion && mLatestVersion != 0)
					updateTvboxApp();
			}

			@Override
			public void onRecvCurrentStep(int stepId, int stageId) {
				Step step = new Step();
				step.setId(stepId);
				step.setStageId(stageId);
				TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_CURRENT_STEP, step, null, null);
			}

			@Override
			public void onRecvCurrentLesson(int courseId, int lessonId, String xml) {
				LtLog.i(TAG, "onRecvCurrentLesson :" + lessonId + " content:" + xml);
				mActiveLessonid = lessonId;
				mCourseId = courseId;
				// The list is replaced, not cleared, so a lesson load still running for an earlier
				// course adds to a list that is no longer used.
				mLessonList = new ArrayList<Lesson>();
				// When the box sends the lesson XML inline, only that lesson is cached. Otherwise
				// the whole course is loaded from local XML, and only the lesson whose id matches
				// is broadcast as current.
				if (xml != null && xml.length() > 0) {
					Lesson lesson = LtXmlTool.parseLesson(xml);
					mLessonList.add(lesson);
					TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_CURRENT_LESSON, lesson, null, null);
				} else {
					HopeXml.getInstance().getLessons(courseId, new HopeXml.HopeXmlCallback() {

						@Override
						public void moduleCallback(Lesson lesson) {
							mLessonList.add(lesson);
							if (lesson.getId() == lessonId) {
								TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_CURRENT_LESSON, lesson, null, null);
							}
						}

						@Override
						public void lessonFinish() {
						}

					});
				}
			}

			@Override
			public void onRecvLessonCount(int count, int count2) {
				LogUtils.e("abcdef", count + " , " + count2);
			}

			@Override
			public void onRecvCourseZipVersion(String json) {
			}

			@Override
			public void onRecvCurrentLesson2(int courseId, String lessonId, String detail) {
			}

			@Override
			public void onRecvTeachScene2(int scene) {
			}

			@Override
			public void onRecvTinyId(String json) {
			}

			@Override
			public void onRecvTeachScene() {

				String currentActivity = getRunningActivityName();
				LtLog.i(TAG, "recv onRecvTeachScene:" + currentActivity);
				// endsWith also matches TempPlayingCourseActivity, since its name ends with
				// PlayingCourseActivity, so no playing screen is started when either one is on
				// top.
				if (!currentActivity.endsWith(TEACH_ACTIVITY) && mLessonList != null && mActiveLessonid != 0) {
					Intent intent = new Intent(TeachService.this, PlayingCourseActivity.class);
					// getLesson returns null when the active id is not among the cached lessons,
					// and the extra is then null.
					intent.putExtra("extra_xml_name", getLesson(mActiveLessonid));
					// whereFrom 1 marks that the playing screen was opened by the box rather than
					// by the user.
					intent.putExtra("whereFrom", 1);
					// NEW_TASK is needed because this start comes from a Service context, which
					// has no task of its own.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}

			@Override
			public void onRecvLessonScene() {
				LogUtils.e("abcdef", "----------onRecvLessonScene-------");
				TeachCtx.broadIntent(TeachService.this, 20, null, null, null);
			}

			@Override
			public void onRecvTinylessonScene(String json) {
			}

			@Override
			public void onRecvReportdata(String data) {
				LtLog.i(TAG, "onRecvReportdata:" + data);
				SAXParseTool.parseXml(data);
			}

			@Override
			public void onRecvWarn() {
			}

			@Override
			public void onRecvCancleWarn() {

			}

			@Override
			public void onRecvStepOver() {
				// At the end of a step the screen is woken and the phone vibrates for 400 ms, to
				// alert a teacher who is not looking.
				LtUtils.unlockScreen(TeachService.this);
				mVibrator.vibrate(400);
			}

			@Override
			public void onRecvVersion(int version) {
				LtLog.i(TAG, "onRecvVersion :" + version);

				mRecvedVersion = version;
				// An update is pushed only when the bundled APK is strictly newer; an equal or
				// newer box version is left alone.
				if (mLatestVersion != 0 && mLatestVersion > version)
					updateTvboxApp();

				LtLog.i(TAG, "onRecvVersion leave");
			}

			@Override
			public void onRecvProgress(int progress) {
				TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_PROGRESS, null, progress, null);
			}

			@Override
			public void onLessonExist(int state, String lessonId, boolean isExit) {
				LogUtils.e("abcd","type : " + state + " , lessonId : " + lessonId + " , isExist : " + isExit);
				TeachCtx.broadIntent(TeachService.this, TeachCtx.BROAD_INTENT_EXIST, null, null, null);
			}
		});
	}

	/**
	 * Both paths are canonicalised, so ".." and symbolic links are resolved before comparing. The
	 * separator is appended so that "/data/xml2/a" is not counted as inside "/data/xml".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * The update start and end are broadcast whether or not the remote install succeeds; the
	 * outcome is only logged.
	 */
	private void updateTvboxApp() {
		broadUpdateingBoxApp();
		if (LtUtils.remoteInstall(TeachCtx.getIp(this), TeachCtx.getTvBoxAppPath(this), "com.drametro.hope.hope",
				"com.drametro.hope.activity.MainActivity"))
			LtLog.i(TAG, "updateTvBoxApp success");
		else
			LtLog.i(TAG, "updateTvBoxApp error");

		broadUpdateBoxAppOver();
	}

	/**
	 * Only the topmost task's top activity is read; its full class name is compared by suffix in
	 * activityIsTeach.
	 */
	private String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	/**
	 * Returns true on the first entry of CONNECTED_ACTIVITY that the full name ends with.
	 */
	private boolean activityIsTeach(String name) {
		boolean is = false;
		for (int i = 0; i < CONNECTED_ACTIVITY.length; i++) {
			if (name.endsWith(CONNECTED_ACTIVITY[i])) {
				is = true;
				break;
			}
		}
		return is;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LtLog.i(TAG, "onStartCommand falgs:" + flags + " startId:" + startId);

		// Each start command reconnects only when a teaching screen is on top, so starting the
		// service from elsewhere just keeps it running.
		if (activityIsTeach(getRunningActivityName())) {
			wifiConnect();
			mHopeProtocol.connect(TeachCtx.getIp(this), TeachCtx.getPort(this));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Without a stored SSID no Wi-Fi join is tried, and the connection is made over whatever
	 * network is current.
	 */
	private void wifiConnect() {
		if (TeachCtx.getSSID(this) != null)
			mWifiConnecter.connect(TeachCtx.getSSID(this), TeachCtx.getPwd(this), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LtLog.i(TAG, "onDestroy");
		// The receiver is removed before the native singleton is deleted, so no command can reach
		// a deleted instance.
		unregisterReceiver(mReceiver);
		HopeNativeManager.delInstance();
		mVibrator.cancel();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LtLog.i(TAG, "onBind");
		// A bare Binder lets activities bind and keep the service alive but exposes no methods.
		return new Binder();
	}

	private void onActivityStop(final Class cls) {
		// The check runs 100 ms after the stop broadcast, so it reads whichever activity is on top
		// by then rather than the one stopping. Leaving the teaching screens disconnects, restores
		// the earlier Wi-Fi state and stops the service.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String currentActivity = getRunningActivityName();
				LtLog.i(TAG, "onActivityStop currentActivity:" + currentActivity);

				if (activityIsTeach(currentActivity)) {
					mHopeProtocol.connect(TeachCtx.getIp(TeachService.this), TeachCtx.getPort(TeachService.this));
				} else {
					mHopeProtocol.disconnect();
					mWifiConnecter.reStore();
					stopSelf();
				}
				LtLog.i(TAG, "onActivityStop currentActivity leave");
			}
		}, 100);
	}

	private void sendTeacherInfo() {
		mTeacherInfo = new TeacherInfo();
		// Teacher info is sent only when the account is ready. The avatar is decoded from the
		// local file path held in the account.
		if (AppCtx.getInstance().mAccountInfo.isReady()) {
			mTeacherInfo.setName(AppCtx.getInstance().mAccountInfo.getUserName());
			mTeacherInfo.setHeadImage(BitmapFactory.decodeFile(AppCtx.getInstance().mAccountInfo.getAvatarUrl()));
			mTeacherInfo.setClassName("tmp_for_class");

			mTeacherInfo.setId(AppCtx.getInstance().mAccountInfo.getPhoneNo());
			mHopeProtocol.sendTeacher(mTeacherInfo);
		}
	}

	private void onActivityCreate(Class cls) {
		// Only the playing screen triggers a fresh request for the current lesson and step on
		// creation.
		if (cls != null && cls.getSimpleName().equals(TEACH_ACTIVITY)) {
			mHopeProtocol.sendRequestCurrentLesson();
			mHopeProtocol.sendRequestCurrentStep();
		}
	}

	private void onActivityResume(Class cls) {
		if (cls != null) {
			// Every resume joins Wi-Fi and connects, so the connection is restored after a screen
			// returns.
			wifiConnect();
			LtLog.i(TAG, "onActivitResume ");
			mHopeProtocol.connect(TeachCtx.getIp(this), TeachCtx.getPort(this));

			if (cls.getSimpleName().equals(LESSON_ACTIVITY) && mLessonList != null && mLessonList.size() > 0) {

				// The cached lessons are replayed 100 ms later, one BROAD_LESSON_ADD broadcast
				// each, which gives the resumed LessonActivity time to set up its listeners.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						for (Lesson lesson : mLessonList)
							broadLessonAdd(lesson);
					}
				}, 100);
			}
		}
	}

	private void onActivityPause(Class cls) {

	}

	private void broadUpdateingBoxApp() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_UPDATEINGBOXAPP, null, null, null);
	}

	private void broadUpdateBoxAppOver() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_UPDATEAPPOVER, null, null, null);
	}

	private void broadRequestLesson() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_REQUEST_LESSON_START, null, null, null);
	}

	private void broadRequestLessonFinish() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_REQUEST_LESSON_FINISH, null, null, null);
	}

	private void broadDisconnect() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_DISCONNECT, null, null, null);
	}

	private void broadConnect() {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_CONNECT, null, null, null);
	}

	private void broadLessonAdd(Lesson lesson) {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_LESSON_ADD, lesson, null, null);
	}

	/**
	 * Scans the cached lessons for the one whose id equals mActiveLessonid and returns the first
	 * match, or null when the list is null or has no match.
	 */
	private Lesson getLesson(int id) {
		if (mLessonList != null) {
			for (Lesson lesson : mLessonList) {
				if (lesson.getId() == mActiveLessonid)
					return lesson;
			}
		}
		return null;
	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing command code reads as 0 and falls through to default unless a case uses 0.
			int cmd = intent.getIntExtra("extra_cmd", 0);

			Parcelable parcelable = intent.getParcelableExtra("Parcelable_extra_data");
			Serializable serializable = intent.getSerializableExtra("Serializable_extra_data");
			// Some commands put strings in this list even though it is read as an integer list,
			// and the cases below cast each element to the type they expect.
			ArrayList list = intent.getIntegerArrayListExtra("extra_data_list");

			switch (cmd) {
			case TeachCtx.BROAD_VOLUMEDOWN:
				mHopeProtocol.volumeDown();
				break;
			case TeachCtx.BROAD_ACTIVIT_CREATE:
				onActivityCreate((Class) serializable);
				break;
			case TeachCtx.BROAD_ACTIVIT_RESUME:
				onActivityResume((Class) serializable);
				break;
			case TeachCtx.BROAD_ACTIVIT_PAUSE:
				onActivityPause((Class) serializable);
				break;
			case TeachCtx.BROAD_ACTIVIT_STOP:
				onActivityStop((Class) serializable);
				break;
			case TeachCtx.BROAD_LONGTOUCH:
				mHopeProtocol.longtouch();
				break;
			case TeachCtx.BROAD_LEFT:
				mHopeProtocol.left();
				break;
			case TeachCtx.BROAD_RIGHT:
				mHopeProtocol.right();
				break;
			case TeachCtx.BROAD_NEXT:
				mHopeProtocol.next();
				break;
			case TeachCtx.BROAD_LAST:
				mHopeProtocol.last();
				break;
			case TeachCtx.BROAD_VOLUMEUP:
				mHopeProtocol.volumeUp();
				break;
			case TeachCtx.BROAD_START_LESSON:
				Lesson lesson = (Lesson) parcelable;
				// The Parcelable must be a Lesson; its course and lesson ids select what the box
				// plays.
				mHopeProtocol.startLesson(lesson.getCourseId(), lesson.getId());
				break;
			case 13:
				// Command 13 only records the active lesson id locally and sends nothing to the
				// box.
				Integer i = (Integer) serializable;
				mActiveLessonid = i;
				break;
			case TeachCtx.BROAD_SERVERINFO_CHANGED:
				// On server info change the old link is dropped first, then Wi-Fi is joined and a
				// connection is made to the newly stored address.
				mHopeProtocol.disconnect();
				wifiConnect();
				mHopeProtocol.connect(TeachCtx.getIp(TeachService.this), TeachCtx.getPort(TeachService.this));
				break;
			case TeachCtx.BROAD_EXIT:
				mHopeProtocol.sendExit();
				break;
			case TeachCtx.BROAD_EXEC_STEP:
				Step step = (Step) parcelable;
				mHopeProtocol.execStep(step.getId(), step.getStageId());
				break;
			case TeachCtx.BROAD_CLICK:
				mHopeProtocol.click();
				break;
			case TeachCtx.BROAD_START_TINYLESSON:
				TinyLesson tinyLesson = (TinyLesson) serializable;
				mHopeProtocol.startTinyLesson(tinyLesson.type, tinyLesson.id);
				break;
			case TeachCtx.BROAD_REQUEST_TINYID:
				mHopeProtocol.sendRequestTinyId();
				break;
			case TeachCtx.BROAD_REQUEST_COURSES:
				// An Integer extra asks for one course; no extra asks for all courses.
				if (serializable != null) {
					int courseId = (Integer) serializable;
					mHopeProtocol.sendRequestCourses(courseId);
				} else {
					mHopeProtocol.sendRequestAllCourses();
				}
				break;
			case TeachCtx.BROAD_REQUEST_LESSONS:
				TeachCtx.HopeSerializableModule hsm = (TeachCtx.HopeSerializableModule) serializable;
				mHopeProtocol.sendRequestLessones(hsm.type, hsm.dir);
				break;
			case TeachCtx.BROAD_REQUEST_COVER:
				TeachCtx.HopeSerializableModule hsmPic = (TeachCtx.HopeSerializableModule) serializable;
				if (hsmPic.dir != null) {
					mHopeProtocol.sendRequestCover(hsmPic.type, hsmPic.dir);
				}
				break;
			case TeachCtx.BROAD_SCREEN_BLACK:
				mHopeProtocol.screenBlack();
				break;
			case TeachCtx.BROAD_SCREEN_BRIGHT:
				mHopeProtocol.screenLight();
				break;
			case 126:
				if (!CheckUtils.isEmptyList(list)) {
					// The list is read as course id, lesson id and lesson count at indexes 0, 1
					// and 2.
					int courseId = (Integer) list.get(0);
					int lessonId = (Integer) list.get(1);
					int lessonCount = (Integer) list.get(2);
					mHopeProtocol.sendRequestLessons2(courseId, lessonId, lessonCount);
				}
				break;
			case TeachCtx.BROAD_START_LESSON_NEW:
				TempLessonModel lesson2 = (TempLessonModel) parcelable;
				if (!CheckUtils.isEmptyList(list)) {
					// Index 0 holds the type and index 1 the start page; the lesson id comes from
					// the TempLessonModel parcel.
					int type = (Integer) list.get(0);
					String lessonId = lesson2.getLessonId();
					int startPageNum = (Integer) list.get(1);
					mHopeProtocol.startLesson2(type, lessonId, startPageNum, "12345678");
				}
				break;
			case 128:
				TempLessonModel lesson3 = (TempLessonModel) parcelable;
				if (!CheckUtils.isEmptyList(list) && lesson3 != null && !StringUtils.isEmpty(lesson3.getLessonId())) {
					// Teacher id and type are read as strings, and the type is parsed to an int,
					// so a non-numeric type throws NumberFormatException.
					String tearcherId = (String) list.get(0);
					String type = (String) list.get(1);
					String lessonId = lesson3.getLessonId();
					mHopeProtocol.historyStep(tearcherId, Integer.parseInt(type), lessonId);
				}
				break;
			case TeachCtx.BROAD_REQUEST_LESSON_COUNT:
				mHopeProtocol.requestCount(1);
				break;
			case TeachCtx.BROAD_SET_LOOP_PLAYING:
				if (!CheckUtils.isEmptyList(list)) {
					int teacherId = (Integer) list.get(0);
					mHopeProtocol.lessonLoop(teacherId);
				}
				break;
			case TeachCtx.BROAD_CHECK_LESSON_EXIST:
				if (!CheckUtils.isEmptyList(list)) {
					String dataType = (String) list.get(0);
					if (!StringUtils.isEmpty(dataType)) {
						// An empty type string skips the request; otherwise index 1 holds the
						// lesson id whose presence is checked, and the reply arrives in
						// onLessonExist.
						int type = Integer.parseInt(dataType);
						String lessonId = (String) list.get(1);
						mHopeProtocol.lessonExist(type, lessonId);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onStarted(String info) {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_WIFICONNECT_START, null, null, null);
	}

	@Override
	public void onSuccess(WifiInfo connectionInfo) {

	}

	@Override
	public void onFailure(String info) {
		TeachCtx.broadIntent(this, TeachCtx.BROAD_WIFICONNECT_FAIL, null, info, null);
	}

	@Override
	public void onFinished(String info, boolean found) {
		// Once the Wi-Fi attempt ends, scanning is paused and the found flag is broadcast as a
		// Serializable extra.
		mWifiConnecter.onPause();
		TeachCtx.broadIntent(this, TeachCtx.BROAD_WIFICONNECT_FINISH, null, found, null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage, so messages sent
		// to mHandler get no special handling.
		return false;
	}

}
