/*
 * Reads the system log on a background thread and keeps only lines that contain this process's
 * pid. Each kept line is appended with a timestamp to a daily file and forwarded to registered
 * consumers. getInstance creates the singleton, its shared LogcatHandler and the log folder; start
 * launches a Logger thread and stop ends it, all coordinated through the static mRunning flag.
 * Lines reach consumers as LogcatHandler messages, so consumers run on the thread that first
 * called getInstance.
 */
package com.drametro.hope.common.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Logcat Manager for obtaining the Logcat output.
 */
public class LogcatManager {
    private static final String TAG = LogcatManager.class.getName();
    private static final int BUFFER_SIZE = 2048;
    /**
     * Logs go to drametro/log/ under external storage. The folder is created on the first getInstance
     * call.
     */
    private static String mLogFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
	    + File.separator + "drametro" + File.separator + "log" + File.separator;

    private static String mLogFileName = "drametro";
    private static String mLogFileExtName = ".log";

    private static LogcatManager mInstance = null;
    private static LogcatHandler mHandler = null;
    private static boolean mRunning = false;

    private Logger mLogger = null;
    private int mPId;

    private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private SimpleDateFormat lineTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private LogcatManager() {
	mPId = android.os.Process.myPid();
    }

    public static LogcatManager getInstance() {
	if (mInstance == null) {

	    mInstance = new LogcatManager();
	    // The no-argument Handler constructor binds to the calling thread's Looper and throws if
	    // that thread has none, so the first getInstance call must come from a Looper thread such
	    // as the main thread.
	    mHandler = new LogcatHandler();

	    File folder = new File(mLogFilePath);
	    if (!folder.exists())
		folder.mkdirs();
	    if (!folder.isDirectory()) {
		throw new IllegalArgumentException("The path is not a directory: " + mLogFilePath);
	    }

	}
	return mInstance;
    }

    public void addConsumer(ILogcatConsumer consumer) {
	mHandler.addConsumer(consumer);
    }

    public void removeConsumer(ILogcatConsumer consumer) {
	mHandler.removeConsumer(consumer);
    }

    /**
     * Does nothing while already running. A new Logger is built whenever none exists, because stop
     * drops the old one and a finished Thread cannot be started again.
     */
    public void start() {
	if (!mRunning) {
	    mRunning = true;
	    if (mLogger == null)
		mLogger = new Logger(String.valueOf(mPId), mLogFilePath);
	    mLogger.start();
	}
    }

    public void stop() {
	// The reader loop sees the cleared flag only after readLine returns its next line; until then
	// the thread stays blocked, and the process, reader and file are closed in its finally block.
	mRunning = false;
	if (mLogger != null) {
	    mLogger.stopLogs();
	    mLogger = null;
	}
    }

    private class Logger extends Thread {
	private Process logcatProc = null;
	private BufferedReader reader = null;
	private String pid = null;
	private String cmd = null;
	private FileOutputStream out = null;

	public Logger(String pid, String dir) {
	    this.pid = pid;
	    try {
		// Appends to one file per day, named drametro + yyyyMMdd + .log, and the date is fixed when
		// the logger is built. If the file cannot be opened, out stays null and lines only reach
		// consumers.
		out = new FileOutputStream(new File(dir, mLogFileName + fileDateFormat.format(new Date())
			+ mLogFileExtName), true);
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
	    }

	    // run also checks each line with contains(pid), so lines are filtered by pid in Java
	    // whatever this command yields.
	    cmd = "logcat | grep \"(" + pid + ")\"";

	}

	public void stopLogs() {
	    mRunning = false;
	}

	@Override
	public void run() {

	    try {
		logcatProc = Runtime.getRuntime().exec(cmd);
		reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), BUFFER_SIZE);
		String line = null;
		// mRunning is tested before each read and again after it, so a line read after stop is
		// dropped; empty lines are skipped and end of stream ends the loop.
		while (mRunning && (line = reader.readLine()) != null) {
		    if (!mRunning) {
			break;
		    }
		    if (line.length() == 0) {
			continue;
		    }

		    // 日志文件输出
		    if (out != null && line.contains(pid)) {
			// A written line is the local time as yyyy-MM-dd HH:mm:ss, two spaces, the logcat line
			// and a newline; the time is when the line was read here, not when it was logged.
			out.write((lineTimeFormat.format(new Date()) + "  " + line + "\n").getBytes());
		    }

		    // 日志本地显示
		    if (mHandler != null && line.contains(pid)) {
			// A fresh Message per line carries the text in obj; sendMessage queues it so
			// handleMessage runs on the handler's Looper thread, not on this reader thread.
			Message msg = new Message();
			msg.obj = line;
			mHandler.sendMessage(msg);
		    }
		}

	    } catch (IOException e) {
		e.printStackTrace();

	    } finally {
		if (logcatProc != null) {
		    logcatProc.destroy();
		    logcatProc = null;
		}
		if (reader != null) {
		    try {
			reader.close();
			reader = null;
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		}
		if (out != null) {

		    try {
			out.close();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		    out = null;
		}
	    }
	}
    }

    public static class LogcatHandler extends Handler {
	private ArrayList<ILogcatConsumer> consumers = null;

	public LogcatHandler() {
	    consumers = new ArrayList<ILogcatConsumer>();
	}

	/**
	 * Duplicates are allowed: a consumer added twice gets every line twice, and removeConsumer
	 * removes one occurrence.
	 */
	public void addConsumer(ILogcatConsumer consumer) {
	    consumers.add(consumer);
	}

	public void removeConsumer(ILogcatConsumer consumer) {
	    consumers.remove(consumer);
	}

	@Override
	public void handleMessage(Message msg) {

	    if (consumers == null || consumers.size() == 0) {
		return;
	    }

	    for (ILogcatConsumer consumer : consumers) {
		if (consumer != null) {
		    consumer.onLog((String) msg.obj);
		}
	    }
	}
    }
}
