/*
 * Keeps a per-user text log of box playback sessions and uploads it. startRecording appends
 * "\n<type>,<startMillis>" to box_<userId>.txt under the app data path. stopRecording appends
 * ",<stopMillis>,<class_id>,<course_id>", writing "$" for a missing id. uploadIfNecessary reads
 * the whole file, parses the complete lines into BoxTaskModel objects and posts them as a JSON
 * array. On a status-0 reply it trims the uploaded text from the front of the file. mIsPlaying
 * pairs the calls: a second start before a stop is ignored.
 */
package com.drametro.swift.teacher.content.box;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.FileUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.HAppCallback;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.BoxTaskModel;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvBoxRecorder {
    public static final String CLASS_ID_KEY = "CLASS_ID_KEY";
    public static final String COURSE_ID_KEY = "COURSE_ID_KEY";
    
    /**
     * MODE_KEY is the Bundle key that startRecording reads. parseString keeps only lines whose
     * type is one of the three MODE_ values, so other types are never uploaded.
     */
    public static final String MODE_KEY = "type";
    public static final String MODE_MAIN = "tesekecheng";

    public static final String MODE_MICRO = "weikecheng";
    public static final String MODE_RES = "ziyuan";
    private List<WeakReference<RecordObserver>> mObservers;
    private File mCurrentRecordFile;

    /**
     * This flag lives only in memory, so a new TvBoxRecorder starts as not playing whatever the
     * file holds.
     */
    private boolean mIsPlaying = false;

    private Context mContext;

    public TvBoxRecorder(final Context ctx) {
        mContext = ctx;
    }

    /**
     * Nothing is written until the account is ready, because the file name uses the user id.
     */
    public void startRecording(Bundle data) {
        if (!AppCtx.getInstance().mAccountInfo.isReady()) {
            return;
        }
        if (mIsPlaying) {
            return;
        }
        if (data != null) {
            String mode = data.getString(MODE_KEY);
            if (StringUtils.isNotEmpty(mode)) {
                // Example: type "ziyuan" at time 5000 appends "\nziyuan,5000". The leading newline
                // separates this record from the one before.
                FileTools.saveStringToFile(
                        "\n" + data.getString(MODE_KEY) + "," + System.currentTimeMillis(),
                        getCurrentRecordFile(), "utf-8", true);
            }
        }
        // This is set even when an empty mode wrote nothing, so later starts stay blocked until
        // stopRecording.
        mIsPlaying = true;
    }


    public void stopRecording(final Bundle data) {
        if (!AppCtx.getInstance().mAccountInfo.isReady()) {
            return;
        }

        // There is no check that a start was recorded. The stop fields are appended to the end of
        // the file, whatever its last line is.
        mIsPlaying = false;

        String class_id = "";
        String course_id = "";

        if (data != null) {
            class_id = data.getString(CLASS_ID_KEY);
            course_id = data.getString(COURSE_ID_KEY);
        }
        // An empty or missing id becomes "$", so every stop writes four more fields. parseString
        // turns "$" back into an empty id.
        if (TextUtils.isEmpty(class_id)) {
            class_id = "$";
        }
        if (TextUtils.isEmpty(course_id)) {
            course_id = "$";
        }

        // Continuing the example, stopping at 9000 with class 12 and no course completes the line
        // as "ziyuan,5000,9000,12,$".
        FileTools.saveStringToFile(
                "," + System.currentTimeMillis() + "," + class_id + "," + course_id,
                getCurrentRecordFile(), "utf-8", true);
    }


    /**
     * The path is rebuilt on every call from the current user id, so after a user switch reads and
     * writes go to that user's own file. A failed create is only printed, and the File is still
     * returned.
     */
    public File getCurrentRecordFile() {
        mCurrentRecordFile =
                new File(AppCtx.getInstance().getDefaultDataPath(),
                        "box_" + AppCtx.getInstance().mAccountInfo.getUserId() + ".txt");

        if (!mCurrentRecordFile.exists()) {
            try {
                mCurrentRecordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mCurrentRecordFile;
    }

    /**
     * 查看是否播放
     *
     * @return true  在播放
     *         false 停止播放
     */
    public boolean isTvBoxPlaying() {
        return mIsPlaying;
    }

    /**
     * Without a network connection or a ready account, nothing is read or sent.
     */
    public void uploadIfNecessary() {
        if (ConnectionUtils.isConnected(mContext)) {
            if (AppCtx.getInstance().mAccountInfo.isReady()) {
                final String boxData = FileTools.readFile(getCurrentRecordFile(), "utf-8");
                // The exact text read here is kept in boxData so the success callback can remove
                // just that prefix, even if lines were appended while the request was pending.
                if (!StringUtils.isEmpty(boxData)) {
                    List<BoxTaskModel> data = parseString(boxData);
                    if (!CheckUtils.isEmptyList(data)) {
                        String jsonData = modelChangeJson(data);
                        Log.e("abc", jsonData);
                        String auth_token = AppCtx.getInstance().getAuthToken();
                        String session_id = AppCtx.getInstance().getSessionId();
                        String clientType = AppCtx.getInstance().getClientType().toLowerCase();

                        // The request is asynchronous. error only prints the exception, so the
                        // file keeps its lines for the next call.
                        AppCtx.getInstance().getPushBoxOftenPlayService()
                                .pushBoxData(mContext, auth_token, session_id, clientType,
                                        jsonData, new HAppCallback<String>() {
                                    @Override
                                    public void error(final Exception e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void callback(final String s) {
                                        Log.e("abc", "盒子上课时长上传结果：：" + s);
                                        if (!StringUtils.isEmpty(s)) {
                                            try {
                                                JSONObject jsonResult = new JSONObject(s);
                                                JSONObject result = jsonResult.optJSONObject("result");
                                                // Status 0 means the upload was accepted. The lines
                                                // read for it are removed so they are not sent again.
                                                // Any other status keeps the file for the next call.
                                                if (result != null && result.optInt("status") == 0) {
                                                    removeUploaded(boxData);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Cuts the uploaded text from the front of the file and does nothing if the file no longer
     * starts with it. If the last uploaded line has fewer than three fields, it is a start still
     * waiting for its stop, so the cut is made before its newline and that line stays. Example:
     * uploaded "\nziyuan,1,2,$,$\nziyuan,3" leaves "\nziyuan,3" plus anything appended since. An
     * empty remainder deletes the file.
     */
    private void removeUploaded(final String uploaded) {
        File file = getCurrentRecordFile();
        String current = FileTools.readFile(file, "utf-8");
        if (current == null || !current.startsWith(uploaded)) {
            return;
        }
        int keep = uploaded.length();
        int lastLine = uploaded.lastIndexOf('\n');
        if (uploaded.substring(lastLine + 1).split(",").length < 3) {
            // When the text has no newline at all, lastLine is -1 and keep becomes 0, so the whole
            // partial line is kept.
            keep = Math.max(lastLine, 0);
        }
        String rest = current.substring(keep);
        if (rest.length() == 0) {
            FileUtils.deleteFile(file);
        } else {
            FileTools.saveStringToFile(rest, file, "utf-8", false);
        }
    }

    /**
     * Maps each model to an object with the upload key names. A JSONException only drops that
     * entry. parseString sets only type, times and the two ids, so box_id, the flags and the
     * versions carry whatever BoxTaskModel holds by default.
     */
    private String modelChangeJson(final List<BoxTaskModel> data) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < data.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", data.get(i).getTask_type());
                object.put("start_timestamp", data.get(i).getStart_time());
                object.put("stop_timestamp", data.get(i).getStop_time());
                object.put("class_id", data.get(i).getClass_id());
                object.put("course_id", data.get(i).getCourse_id());
                object.put("box_id", data.get(i).getBox_id());
                object.put("is_loop", data.get(i).getIs_loop());
                object.put("is_background", data.get(i).getIs_background());
                object.put("box_launcher_ver", data.get(i).getBox_launcher_ver());
                object.put("box_updater_ver", data.get(i).getBox_updater_ver());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }


    /**
     * Drops carriage returns, then parses one line at a time. A line is kept only if it has at
     * least three comma fields, a known type, and non-empty second and last fields, so an open
     * start such as "ziyuan,5000" is skipped. Only lines with exactly five fields get class and
     * course ids.
     */
    private List<BoxTaskModel> parseString(final String parseData) {
        List<BoxTaskModel> boxData = new ArrayList<BoxTaskModel>();
        String readData = parseData.replaceAll("\r", "");
        String[] modelArray = readData.split("\n");
        if (modelArray == null || modelArray.length == 0) {
            return boxData;
        }
        for (int i = 0; i < modelArray.length; i++) {
            String item = modelArray[i];
            if (item == null || item.equals("") || !item.contains(",")) {
                continue;
            }
            String[] childs = item.split(",");
            if (childs == null || childs.length < 3 || StringUtils.isEmpty(childs[0])
                    || (!childs[0].equals(MODE_MAIN) && !childs[0].equals(MODE_MICRO)
                    && !childs[0].equals(MODE_RES)) || StringUtils.isEmpty(
                    childs[1]) || StringUtils.isEmpty(
                    childs[childs.length - 1])) {
                continue;
            }
            String task_type = childs[0];
            // A non-numeric start or stop time makes Long.parseLong throw NumberFormatException,
            // which this method does not catch.
            long startTime = Long.parseLong(childs[1]);
            long endTime = Long.parseLong(childs[2]);
            BoxTaskModel model = new BoxTaskModel();
            model.setTask_type(task_type);
            model.setStart_time(startTime);
            model.setStop_time(endTime);

            //增加上课的课程id、班级id的上传；如果长度是5则证明有班级信息和课程信息；反则反之
            if (childs.length == 5) {
                model.setClass_id("$".equals(childs[3]) ? "" : childs[3]);
                model.setCourse_id("$".equals(childs[4]) ? "" : childs[4]);
            }

            boxData.add(model);
        }
        return boxData;
    }

    public interface RecordObserver {


        void onBoxRecordSyncSuccess();
    }
}
