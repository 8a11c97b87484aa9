/*
 * Keeps a per-user text file of course records, one id,version,class_id line each, and posts them
 * to the ack_learned endpoint. saveValueToFile appends lines, and uploadCourseRecoder reads the
 * whole file, parses the valid lines into CourseRecoderModel objects and sends them as a JSON
 * array with the auth token and session id. Only a status 0 response removes the sent text from
 * the file. Lines appended while the request runs stay in the file.
 */
package com.drametro.swift.teacher.content.box;

import android.content.Context;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.ConnectionUtils;
import android.drametro.core.common.utils.FileUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.net.AppUrlMaker;
import android.drametro.core.content.HAppCallback;
import android.drametro.core.net.http.HttpClientProxy;
import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.teach.tools.FileTools;
import com.drametro.swift.teacher.biz.teach.wificonnecter.CourseRecoderModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseRecoder {
    private Context mContext;
    private File mCourseRecoderFile;

    public CourseRecoder(Context context) {
        mContext = context;
    }

    /**
     * The path is rebuilt from the current user id on every call, so each account gets its own
     * file. If creation fails, the error is only printed and the File is still returned.
     */
    public File getCurrentRecordFile() {
        // 当前用户的课程记录文件，不存在则创建
        mCourseRecoderFile = new File(AppCtx.getInstance().getDefaultDataPath(), "course_" + AppCtx.getInstance().mAccountInfo.getUserId() + ".txt");
        if (!mCourseRecoderFile.exists()) {
            try {
                mCourseRecoderFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mCourseRecoderFile;
    }

    public void uploadCourseRecoder() {
        // Offline or with no ready account, nothing is read or sent, and the records wait in the
        // file.
        if (!ConnectionUtils.isConnected(mContext) || !AppCtx.getInstance().mAccountInfo.isReady()) {
            return;
        }
        final File recordFile = getCurrentRecordFile();
        // course_info is the exact snapshot that gets sent. The callback compares the file against
        // it so that only the uploaded text is removed.
        final String course_info = FileTools.readFile(recordFile, "utf-8");
        if (StringUtils.isEmpty(course_info)) {
            return;
        }
        List<CourseRecoderModel> data = parseString(course_info);
        if (CheckUtils.isEmptyList(data)) {
            return;
        }
        String ack_records = modelChangeJson(data);
        Log.e("abc",ack_records);
        String auth_token = AppCtx.getInstance().getAuthToken();
        String session_id = AppCtx.getInstance().getSessionId();
        HttpClientProxy mProxy = new HttpClientProxy(AppUrlMaker.getMainHosts() + "/api/v4/course/ack_learned");
        mProxy.doPostJson(mContext, String.class, new String[][]{
                {"auth_token", auth_token},
                {"session_id", session_id},
                {"ack_records", ack_records}
        }, null, new HAppCallback<String>() {
            // A failed request leaves the file untouched, so the same records are sent on the next
            // call.
            @Override
            public void error(Exception e) {
            }

            @Override
            public void callback(String s) {
                LogUtils.e("abc", "s----------" + s);
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject result = jsonObject.optJSONObject("result");
                        // A response with no result object yields -1, which is handled like any
                        // other non-zero status.
                        int status = result != null ? result.optInt("status") : -1;
                        if (status == 0) {
                            // The sent records are removed only when the status is 0. On error or an
                            // unparsable response, the records stay for the next upload.
                            String current = FileTools.readFile(recordFile, "utf-8");
                            // A file that starts with the snapshot and is longer has had lines
                            // appended during the request. For example, snapshot "A" and current
                            // "AB" write "B" plus a newline back, passing false where
                            // saveValueToFile passes true.
                            if (current != null && current.startsWith(course_info) && current.length() > course_info.length()) {
                                FileTools.saveStringToFile(current.substring(course_info.length()) + "\n", recordFile, "utf-8", false);
                            } else if (course_info.equals(current)) {
                                FileUtils.deleteFile(recordFile);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each value becomes one line after the existing records.
     */
    public void saveValueToFile(String value) {
        FileTools.saveStringToFile(value + "\n", getCurrentRecordFile(), "utf-8", true);
    }

    /**
     * An item whose put throws is skipped, and the other items are still returned.
     */
    private  String modelChangeJson(List<CourseRecoderModel> data){
        JSONArray array=new JSONArray();
        for (int i=0;i<data.size();i++){
            JSONObject item=new JSONObject();
            try {
                item.put("id",data.get(i).getId());
                item.put("class_id",data.get(i).getClass_id());
                item.put("version",data.get(i).getVersion());
                array.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    private List<CourseRecoderModel> parseString(String parseData) {
        List<CourseRecoderModel> courseData = new ArrayList<>();
        // Carriage returns are stripped so CRLF files split the same way as LF files.
        String[] modelArray = parseData.replaceAll("\r", "").split("\n");
        if (modelArray == null || modelArray.length == 0) {
            return courseData;
        }
        for (int i = 0; i < modelArray.length; i++) {
            String item = modelArray[i];
            if (item == null || item.equals("")) {
                continue;
            }
            if (!item.contains(",")) {
                continue;
            }
            // 每行格式：id,version,class_id
            String[] childs = item.split(",");
            // Drops lines with fewer than three fields or an empty first, second or last field.
            // For example, "7,2," is skipped, while "7,2,15" gives id 7, version 2 and class_id
            // 15.
            if (childs == null || childs.length < 3 || StringUtils.isEmpty(childs[0]) || StringUtils.isEmpty(childs[1]) || StringUtils.isEmpty(childs[childs.length - 1])) {
                continue;
            }
            String id = childs[0];
            String version = childs[1];
            String class_id = childs[2];
            CourseRecoderModel model = new CourseRecoderModel();
            model.setClass_id(class_id);
            model.setId(id);
            model.setVersion(version);
            courseData.add(model);
        }
        return courseData;
    }
}
