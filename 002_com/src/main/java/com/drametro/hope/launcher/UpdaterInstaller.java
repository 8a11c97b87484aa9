/*
 * Makes sure the updater app on the device is at least the bundled version 12, using adb shell
 * commands run through Util.exec. checkUpdate starts a background thread, and checkAndInstall
 * compares the installed version code with the bundled one. installUpdater then copies an APK from
 * the raw resources into the app's files directory, reads its package name and installs it. After
 * a successful install it stops, uninstalls and deletes the older updater variants, then launches
 * the updater's start activity. Every failure is logged or printed and ends the attempt, and
 * nothing is reported back to the caller.
 */
package com.drametro.hope.launcher;

import android.content.Context;

import com.drametro.hope.R;
import com.drametro.hope.common.utils.Constants;
import com.drametro.hope.common.utils.Track;
import com.drametro.hope.common.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class UpdaterInstaller {
	private static String TAG = UpdaterInstaller.class.getSimpleName();
	private Context mContext;

	/**
	 * The bundled updater version drives both the version check and the APK file name, which
	 * becomes "hope_box_update_12.apk".
	 */
	private static final int mUpdaterPackageVersionCode = 12;

	/**
	 * copyUpdaterAPK2SDCard matches this name against raw resource names plus ".apk", so the
	 * resource must be named hope_box_update_12.
	 */
	private static final String UPDATER_APK_FILE_NAME = "hope_box_update_"
			+ mUpdaterPackageVersionCode + ".apk";
	private static final String DEFAULT_UPDATER_SDCARD_PATH = "/sdcard/"
			+ UPDATER_APK_FILE_NAME;
	private static final String PACKAGE_NAME_HOPE_BOX_UPDATER = "com.drametro.hope.update";
	/**
	 * These are the old updater packages that killOldUpdateApp stops and uninstalls, together with
	 * a literal "_3" variant.
	 */
	private static final String PACKAGE_NAME_HOPE_BOX_UPDATER_1 = "com.drametro.hope.update_1";
	private static final String PACKAGE_NAME_HOPE_BOX_UPDATER_2 = "com.drametro.hope.update_2";
	private static final String HOPE_BOX_UPDATER_STARTUP_ACTIVITY = "com.drametro.hope.update.StartUpdateActivity";
	private static final String HOPE_BOX_UPDATER_PACKAGE_NAME = "com.drametro.hope.update";

	public UpdaterInstaller(Context ctx) {
		mContext = ctx;
	}

	/**
	 * checkAndInstall runs on a new thread, so this method returns at once; the thread is never
	 * joined and its outcome only reaches the log.
	 */
	public void checkUpdate() {
		new Thread(new Runnable() {
			public void run() {
				Track.i(TAG, "check and install updater.");
				checkAndInstall();
			};
		}).start();
	}

	private void checkAndInstall() {
		boolean needUpdate = false;
		final int currentUpdaterVersionCode = Util.getVersionCode(mContext,
				PACKAGE_NAME_HOPE_BOX_UPDATER);

		// A version code of -1 means the updater is not installed, which forces an install. For
		// example, an installed version 11 is below 12 and triggers an install, while 12 or higher
		// skips it.
		if (currentUpdaterVersionCode == -1) {
			needUpdate = true;
		} else {
			if (currentUpdaterVersionCode < mUpdaterPackageVersionCode) {
				needUpdate = true;
			}
		}

		Track.i(TAG, "currentUpdaterVersionCode:" + currentUpdaterVersionCode);
		if (needUpdate) {
			installUpdater();
		} else {
			Track.i(TAG, "current Updater not need update!");
		}
	}

	private boolean copyUpdaterAPK2SDCard() {
		boolean result = false;
		// Every field of the generated R.raw class is checked, but only the one whose name plus
		// ".apk" equals UPDATER_APK_FILE_NAME is copied. An exception on any field is printed and
		// the loop continues, so result is true only if a copy ran to completion.
		Field[] fields = R.raw.class.getFields();
		for (Field f : fields) {
			try {
				int id = mContext.getResources().getIdentifier(f.getName(),
						"raw", mContext.getPackageName());
				if ((f.getName() + ".apk").equals(UPDATER_APK_FILE_NAME)) {
					BufferedOutputStream bos = null;
					BufferedInputStream bis = null;
					try {
						// FileOutputStream truncates any existing file, so each run overwrites the
						// copy in getFilesDir().
						bos = new BufferedOutputStream(
								new FileOutputStream(getUpdaterApkFile()));
						bis = new BufferedInputStream(mContext
								.getResources().openRawResource(id));
						byte[] buff = new byte[2048];
						int len = 0;

						// Copies in chunks of 2048 bytes until read returns -1 at the end of the
						// resource.
						while ((len = bis.read(buff)) > 0) {
							bos.write(buff, 0, len);
						}

						bos.flush();
					} finally {
						try {
							if (bos != null) {
								bos.close();
							}
						} finally {
							if (bis != null) {
								bis.close();
							}
						}
					}

					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Track.i(TAG, "copyUpdaterAPK2SDCard:" + result);
		return result;
	}

	private void installUpdater() {
		Track.i(TAG, "start install updater ...");

		if (copyUpdaterAPK2SDCard()) {
			Track.i(TAG, "copy update apk to sdcard ok.");
			try {
				File apkFile = getUpdaterApkFile();
				// The package name is read from the copied APK itself; install returns false
				// without running adb when this name is null or empty.
				final String packageName = Util.getPackageName(mContext,
						apkFile);

				Track.i(TAG, "install Updater:" + packageName + ","
						+ apkFile.getAbsolutePath());
				if (install(apkFile.getAbsolutePath(), packageName)) {
					Track.i(TAG, "install update apk success.");

					// Old variants are removed only after the new package installs successfully,
					// and the start activity is launched in the package just installed.
					killOldUpdateApp();

					Track.i(TAG, "kill old update apk ok.");
					launchActivity(packageName, HOPE_BOX_UPDATER_STARTUP_ACTIVITY);
					Track.i(TAG, "launch update apk ok.");
				} else {
					Track.i(TAG, "install update apk failed.");
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Track.i(TAG, "copy update apk to sdcard failed.");
		}
	}

	private File getUpdaterApkFile() {
		return new File(mContext.getFilesDir(), UPDATER_APK_FILE_NAME);
	}

	private boolean checkDevice(String deviceSerial) throws IOException {
		final String result = Util.exec("adb devices");
		Track.i(TAG, "checkDevice result:" + result);
		final String[] results = result.split("\n");
		for (String str : results) {
			if (str.contains(deviceSerial) && !str.contains("offline")) {
				return true;
			}
		}
		return false;
	}

	private boolean install(String archiveFilePath, String packageName)
			throws IOException {
		boolean result = false;
		if (packageName == null || packageName.length() == 0) {
			return result;
		}

		// If no device is found, the adb server is killed and the check runs once more; a second
		// failure gives up with false.
		if (!checkDevice("emulator")) {
			Track.i(TAG, "checkDevice failed. !! -1");
			Util.exec("adb kill-server");

			if (!checkDevice("emulator")) {
				Track.i(TAG, "checkDevice failed. !! -2");
				return result;
			}
		}

		String cmd = "adb install -r " + archiveFilePath;

		String ret = Util.exec(cmd);
		Track.i(TAG, "install result:" + ret);
		// Success is judged only by the text of the adb output, in either capitalisation.
		if (ret.contains("success") || ret.contains("Success")) {
			return true;
		}

		// signature conflict: uninstall the old package, then retry the install
		if (ret.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
			// The retry is recursive and happens only after the uninstall reports success, so it
			// repeats as long as each uninstall succeeds and the conflict recurs.
			ret = Util.exec("adb uninstall " + packageName);
			if (ret.contains("Success") || ret.contains("success")) {
				result = install(archiveFilePath, packageName);
			}
		}

		return result;
	}

	private void uninstall(String packageName) throws IOException {
		String cmd = "adb uninstall " + packageName;
		Util.exec(cmd);
	}

	private void launchActivity(String apkPackageName, String activityClassName)
			throws IOException {

		// With a null package or class nothing is started; otherwise the component is passed to am
		// start in package/class form.
		if (apkPackageName == null || activityClassName == null) {
			return;
		}

		final String cmd = "adb shell am start -n " + apkPackageName + "/"
				+ activityClassName;
		Util.exec(cmd);
	}

	/**
	 * For each of update_1, update_2 and update_3 it runs stopservice, kill, force-stop and
	 * uninstall in that order, then kills any remaining matching processes and deletes leftover
	 * APK files. All steps share one try, so an IOException from any Util.exec skips every step
	 * after it.
	 */
	private void killOldUpdateApp() {
		try {

			// adb remount remounts the system partition read-write, which the later rm under
			// /system/app depends on.
			String result = Util.exec("adb remount");
			Track.i(TAG, "adb remount result:" + result);

			Util.exec("adb shell am stopservice "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_1 + "/"
					+ Constants.HOPE_BOX_UPDATER_SERVICE_NAME);

			result = Util.exec("adb shell am kill "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_1);
			Track.i(TAG, "am kill " + PACKAGE_NAME_HOPE_BOX_UPDATER_1
					+ " result:" + result);

			result = Util.exec("adb shell am force-stop "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_1);
			Track.i(TAG, "force-stop " + PACKAGE_NAME_HOPE_BOX_UPDATER_1
					+ " result:" + result);

			result = Util.exec("adb uninstall "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_1);
			Track.i(TAG, "uninstall " + PACKAGE_NAME_HOPE_BOX_UPDATER_1
					+ " result:" + result);

			Util.exec("adb shell am stopservice "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_2 + "/"
					+ Constants.HOPE_BOX_UPDATER_SERVICE_NAME);

			result = Util.exec("adb shell am kill "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_2);
			Track.i(TAG, "am kill " + PACKAGE_NAME_HOPE_BOX_UPDATER_2
					+ " result:" + result);

			result = Util.exec("adb shell am force-stop "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_2);
			Track.i(TAG, "force-stop " + PACKAGE_NAME_HOPE_BOX_UPDATER_2
					+ " result:" + result);

			result = Util.exec("adb uninstall "
					+ PACKAGE_NAME_HOPE_BOX_UPDATER_2);
			Track.i(TAG, "uninstall " + PACKAGE_NAME_HOPE_BOX_UPDATER_2
					+ " result:" + result);

			Util.exec("adb shell am stopservice "
					+ "com.drametro.hope.update_3" + "/"
					+ Constants.HOPE_BOX_UPDATER_SERVICE_NAME);
			result = Util.exec("adb shell am kill "
					+ "com.drametro.hope.update_3");
			Track.i(TAG, "am kill " + "com.drametro.hope.update_3"
					+ " result:" + result);

			result = Util.exec("adb shell am force-stop "
					+ "com.drametro.hope.update_3");
			Track.i(TAG, "force-stop " + "com.drametro.hope.update_3"
					+ " result:" + result);

			result = Util.exec("adb uninstall "
					+ "com.drametro.hope.update_3");
			Track.i(TAG, "uninstall " + "com.drametro.hope.update_3"
					+ " result:" + result);

			// kill old update process

			List<String> updateProcesses = Arrays.asList(Util
					.exec("adb shell ps").split("\\n"));
			for (String updateProcess : updateProcesses) {
				// The trailing underscore keeps the package com.drametro.hope.update, just installed,
				// from being matched.
				if (updateProcess.contains("com.drametro.hope.update_")) {
					// ps output is split on runs of spaces; arr[1] is taken as the process id, the
					// second column in the USER PID layout of ps.
					String[] arr = updateProcess.split(" +");
					Util.exec("adb shell kill -9 " + arr[1]);
					Track.i(TAG, "kill process:" + updateProcess);
				}
			}

			// Deletes leftover updater APK files in both the system and data app directories,
			// using the shell's wildcard expansion.
			result = Util.exec("adb shell rm /system/app/hope_box_update*.apk");
			Track.i(TAG, "rm /system/app/hope_box_update*.apk result:" + result);

			result = Util.exec("adb shell rm /data/app/hope_box_update_*.apk");
			Track.i(TAG, "rm /data/app/hope_box_update_*.apk result:" + result);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
