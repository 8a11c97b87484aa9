/*
 * Keeps a local copy of a box's lesson library in step with the box. It compares the MD5 the box
 * reports with the values recorded for that box in two JSON files, and downloads and imports a zip
 * from the box over a socket when they differ or the database holds no lessons for the box.
 * checkAndUpdate starts a run and sets the static sIsUpdating flag. connect opens the socket,
 * onConnected asks the native manager for the zip, and onFileReceived hands the file to UnZipTask,
 * which unpacks it into a temp directory, replaces the box's LessonSchedule and LessonCategory
 * rows, records the new MD5 and swaps the temp directory into place. Progress and the final result
 * reach the listener through handleMsg and mHandler, while the static helpers build paths under
 * the huivocourse folder and read categories back for display.
 */
package com.drametro.swift.teacher.biz.teachnew.tools;

import android.content.Context;
import android.database.Cursor;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.LessonCategory;
import android.drametro.core.db.LessonCategoryDao;
import android.drametro.core.db.LessonSchedule;
import android.drametro.core.db.LessonScheduleDao;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.teach.ltnetutils.HopeNativeManager;
import com.drametro.swift.teacher.biz.teachnew.interfaces.LessonFileUpdateListener;
import com.drametro.swift.teacher.biz.teachv1.models.BrandModel;
import com.drametro.swift.teacher.common.widgets.hope.message.HopeMessage;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeESocketServiceType;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeISocketConsumer;
import com.drametro.swift.teacher.common.widgets.hope.net.socket.HopeSocketDelegate;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the consumer passed to HopeSocketDelegate in connect, so the delegate's connection and
 * file callbacks below drive each run forward.
 */
public class LessonFileUpdate implements HopeISocketConsumer {

    /**
     * Set at the start of each checkAndUpdate call and read when UnZipTask finishes, to log the
     * total time of a run.
     */
    private long mStartTime;
    private String userId;
    /**
     * Box-ID-to-MD5 maps parsed in checkAndUpdate; setData adds the new entry and writes them
     * back, so entries for other boxes are kept. They stay null when either file is empty or
     * unreadable, and each file is then rewritten holding only the current box.
     */
    private JSONObject boxMD5Json;
    private JSONObject userMD5Json;
    public static final String BOX_MD5_FILENAME = "box_id_list";
    /**
     * True from the moment checkAndUpdate decides to download until a failure callback or
     * UnZipTask's finally block clears it; while true, checkAndUpdate starts nothing new.
     */
    private static boolean sIsUpdating = false;
    public static final String LOG_TAG="ziplog";
    private static LessonFileUpdate sInstance;
    /**
     * MD5 the box reported for this run; written into both MD5 files after a successful import.
     */
    private String boxMD5;
    private HopeNativeManager mNativeHandler;
    /**
     * Course root directory, ending with a separator; UnZipTask places each box's lessons directly
     * under it.
     */
    private String filePathWithLesson;
    /**
     * Temp directory for this box where the socket delegate stores the received zip; removed after
     * a successful import.
     */
    private String filePathWithZip;
    /**
     * SSID form of the box info, used as the database Box_id and as the key in both MD5 files.
     */
    private static String boxID;
    /**
     * Set once the zip arrives, so that a later onFileReceiveFailed is ignored.
     */
    private boolean mIsFileReceived;
    /**
     * True from startListen in connect until disconnect; onDisconnected reports a failure only
     * while it is true.
     */
    private boolean mIsConnected;

    private LessonFileUpdateListener onLessonFileUpdate;

    /**
     * Progress stages passed to the listener's updatingLessonFile; final results go through
     * isLessonFileUpdateDone instead.
     */
    public enum LessonFileUpdateStatusType{
        CONNECT,
        RECEIVED_FILE,
        UNZIP
    }

    /**
     * Message codes for mHandler; each code maps to one listener call in handleMessage.
     */
    public static final int JA_STATUS_CONNECT = 3;
    public static final int JA_STATUS_RECEIVED_FILE = 4;
    public static final int JA_STATUS_UNZIP = 2;
    public static final int JA_STATUS_DONE = 1;
    public static final int JA_STATUS_UNDONE = -1;

    /**
     * Last code sent by handleMsg, shared across all instances; handleMsg reads it to choose the
     * failure text.
     */
    public static int JA_STATUS_NOW;

    /**
     * Built with the no-argument Handler constructor, so it delivers on the looper of the thread
     * that creates the instance; handleMsg calls from UnZipTask's background thread therefore
     * reach the listener on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive while no listener is set, or that carry no text, are dropped.
            if(onLessonFileUpdate == null || msg.obj == null)
                return;

            switch (msg.what) {
                case JA_STATUS_CONNECT:
                    onLessonFileUpdate.updatingLessonFile(LessonFileUpdateStatusType.CONNECT, msg.obj.toString());
                    break;
                case JA_STATUS_RECEIVED_FILE:
                    onLessonFileUpdate.updatingLessonFile(LessonFileUpdateStatusType.RECEIVED_FILE, msg.obj.toString());
                    break;
                case JA_STATUS_DONE:
                    onLessonFileUpdate.isLessonFileUpdateDone(true, msg.obj.toString()) ;
                    break;
                case JA_STATUS_UNDONE:
                    onLessonFileUpdate.isLessonFileUpdateDone(false, msg.obj.toString()) ;
                    break;
                case JA_STATUS_UNZIP:
                    onLessonFileUpdate.updatingLessonFile(LessonFileUpdateStatusType.UNZIP, msg.obj.toString());
                    break;
            }

        }
    };

    /**
     * Returns the ssid value from the parsed box info, or an empty string when the map has none.
     */
    public static String getSSIDFromBoxInfo(String boxInfo) {
        Map<String, String> map = UrlParseTool.URLRequest(boxInfo, false);
        String ssid = "";
        if(map.containsKey("ssid")) {
            ssid = map.get("ssid");
        }

        return ssid;
    }

    /**
     * Lists the categories that have at least one lesson of the given type for the box, in
     * category priority order, each with the box ID in SSID form and its picture path.
     */
    public static List<BrandModel> getBrandList(String boxID, int Type) {

        List<BrandModel> brandModelList = new ArrayList<BrandModel>();

        String Box_id = getSSIDFromBoxInfo(boxID);

        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        // The inner query groups the box's schedules of that type by category, so each category
        // appears once; the join then keeps only categories of the same box. Type is written into
        // the SQL text, while the box ID is bound as a parameter.
        Cursor c = daoSession.getDatabase().rawQuery("SELECT t1.LESSON_CATEGORY_NAME,t2.CATEGORY_ID,t2.BOX_ID FROM LESSON_CATEGORY AS t1," +
                "(SELECT CATEGORY_ID, BOX_ID, count(CATEGORY_ID) AS count FROM LESSON_SCHEDULE " +
                "WHERE BOX_ID=? AND TYPE=" + Type + " GROUP BY CATEGORY_ID, BOX_ID ) AS t2 " +
                "WHERE t1.LESSON_CATEGORY_ID = t2.CATEGORY_ID AND t1.BOX_ID=t2.BOX_ID ORDER BY t1.PRIORITY",
                new String[]{Box_id});

        if(c != null && c.getCount() > 0) {
            while(c.moveToNext()) {
                BrandModel brandModel = new BrandModel();
                brandModel.setBoxId(Box_id);
                brandModel.setId(c.getString(c.getColumnIndex("CATEGORY_ID")));
                brandModel.setName(c.getString(c.getColumnIndex("LESSON_CATEGORY_NAME")));
                // Passes the raw box info rather than Box_id, because getStoreCategoryPicPath
                // extracts the SSID itself.
                brandModel.setImgPath(getStoreCategoryPicPath(boxID, brandModel.getId() + ""));
                brandModelList.add(brandModel);
            }
        }
        if(c != null) {
            c.close();
        }

        return brandModelList;
    }

    /**
     * Example: for box info whose ssid is abc and an id of 7, this is
     * <data>/huivocourse/abc/course/7/lesson.xml.
     */
    public static File getStoreLessonFile(String boxID, String id){
        return new File(getLessonFilePath(boxID, id), "lesson.xml");
    }

    public static String getStoreLessonPicPath(String boxID, String id){
        return getLessonFilePath(boxID, id)+"covert.jpg";
    }

    /**
     * Example: ssid abc and id 3 give <data>/huivocourse/abc/category/3.jpg.
     */
    public static String getStoreCategoryPicPath(String boxID, String id){
        return getBoxFilePath(boxID)+"category"+ File.separator+id+".jpg";
    }

    private static String getLessonFilePath(String boxID, String id){
        return getBoxFilePath(boxID) + "course"+File.separator+id+File.separator;
    }

    private static String getBoxMD5FilePath() {
        return getCoursePath()+BOX_MD5_FILENAME;
    }

    /**
     * Each user has a file named after their user ID, holding that user's box-to-MD5 map.
     */
    private static String getUserMD5FilePath(String userId) {
        return getCoursePath() + userId;
    }

    /**
     * Reduces the box info to its SSID before building the path.
     */
    private static String getBoxFilePath(String boxID){
        return getCoursePath() + getSSIDFromBoxInfo(boxID) +File.separator;
    }

    /**
     * Creates the directory on every call if it is missing, so every path built from it has an
     * existing root.
     */
    private static String getCoursePath(){
        String coursePath=AppCtx.getInstance().getDefaultDataPath() + File.separator+"huivocourse"+File.separator;
        createDir(coursePath);
        return coursePath;
    }

    private LessonFileUpdate() {
    }

    /**
     * Lazily creates the single instance that the private constructor allows.
     */
    public static LessonFileUpdate getInstantce() {
        if (null == sInstance) {
            sInstance = new LessonFileUpdate();
        }
        return sInstance;
    }

    /**
     * Returns the recorded MD5 for boxId from the box list file, or null when boxId is empty or an
     * exception is caught. A missing file reads as an empty string, which JSONObject rejects, so
     * that also gives null. A box with no entry gives null as well, since getString throws for a
     * missing key.
     */
    public static String getCachedCardIdWithBoxId(String boxId) {
        if (boxId != null && boxId.length() > 0) {
            try {
                String boxMd5ListString = readFile(getBoxMD5FilePath());
                JSONObject boxMd5ListJson = new JSONObject(boxMd5ListString);
                if (boxMd5ListJson != null) {
                    return boxMd5ListJson.getString(boxId);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when both the box list and the current user's file hold an entry for boxId with
     * the same value. checkAndUpdate writes those entries under the SSID form, so boxId must be in
     * that form to match. Any missing file, key or user yields false.
     */
    public boolean checkJAMD5(String boxId){
        boolean OK = false;
        String userId=AppCtx.getInstance().mAccountInfo.getUserId();
        if(StringUtils.isNotEmpty(boxId)&&StringUtils.isNotEmpty(userId)){
            try {
                String boxMd5List=readFile(getBoxMD5FilePath());
                String userMd5List=readFile(getUserMD5FilePath(userId));
                JSONObject boxJson=new JSONObject(boxMd5List);
                JSONObject userJson=new JSONObject(userMd5List);
                if(boxJson.getString(boxId).equals(userJson.getString(boxId))){
                    OK=true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return OK;
    }

    /**
     * True when at least one lesson row exists for the box; this lets an empty database force a
     * download even when the MD5 records agree.
     */
    private boolean checkDataBase(String box_id){
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<LessonSchedule> queryBuilder = daoSession.queryBuilder(LessonSchedule.class);
        queryBuilder.where(LessonScheduleDao.Properties.Box_id.eq(box_id));
        if(queryBuilder.list() != null && queryBuilder.list().size() > 0)
            return true;
        return false;
    }

    /**
     * Returns sIsUpdating: true while a run is in progress, including one this call started. It is
     * false when the local copy is current, the input is empty, or connect found a stale
     * connection and ended the run. The listener, start time and course path are replaced before
     * the busy check, so a second call during a run redirects the running update's events to the
     * new listener.
     */
    public boolean checkAndUpdate(String boxId, String boxMD5, HopeNativeManager mNativeHandler, Context cont, LessonFileUpdateListener onDownLoadListener) {
        log("=========课程库检测更新===========");
        mStartTime = System.currentTimeMillis();
        onLessonFileUpdate = onDownLoadListener;
        filePathWithLesson = getCoursePath();
        if (sIsUpdating) {
            return sIsUpdating;
        }
        // Rejected input reports failure but leaves sIsUpdating false, so a later call can still
        // start.
        if(StringUtils.isEmpty(boxId)||StringUtils.isEmpty(boxMD5)){
            handleMsg(JA_STATUS_UNDONE, "盒子课程版本错误");
            return sIsUpdating;
        }
        sIsUpdating = true;
        // Cleared so that maps from an earlier run are not written back if this run's files can't
        // be parsed.
        boxMD5Json = null;
        userMD5Json = null;
        this.mNativeHandler = mNativeHandler;
        userId = AppCtx.getInstance().mAccountInfo.getUserId();
        boxID = getSSIDFromBoxInfo(boxId);
        this.boxMD5 = boxMD5;
        String boxMd5List = null;
        String userMd5List = null;
        // Example: a temp path of /tmp and SSID abc give /tmp/abc as the directory the received
        // zip lands in.
        filePathWithZip = AppCtx.getInstance().getDefaultTempPath() + File.separator+boxID;
        try {
            // A missing or empty file reads as an empty string rather than throwing, and falls
            // through to the download branch below.
            boxMd5List = readFile(getBoxMD5FilePath());
            userMd5List = readFile(getUserMD5FilePath(userId));
        } catch (IOException e) {
            log("======StartWithIOException======");
            // A read failure discards the box's current lesson directory before downloading again.
            deleteAllFiles(getCoursePath() + boxID + File.separator);
            connect();
            return sIsUpdating;
        }
        if (StringUtils.isNotEmpty(boxMd5List) && StringUtils.isNotEmpty(userMd5List)) {
            try{
                boxMD5Json = new JSONObject(boxMd5List);
                userMD5Json = new JSONObject(userMd5List);
                // Skips the download only when both records match each other and the box's current
                // MD5, and lessons for the box exist in the database. Example: records abc123 and
                // abc123 against a reported abc124 fail the third test, so connect runs.
                if (boxMD5Json.has(boxID) &&
                        userMD5Json.has(boxID) &&
                        boxMD5Json.getString(boxID).equals(userMD5Json.getString(boxID)) &&
                        boxMD5Json.getString(boxID).equals(boxMD5) &&
                        checkDataBase(boxID)) {
                    // Nothing to do: the flag drops back, and the method returns false without
                    // notifying the listener.
                    sIsUpdating = false;
                } else {
                    log("========StartWithNoError=========");
                    connect();
                }
            }catch (JSONException e){
                log("======StartWithJSONException======");
                // Unparseable records are handled like a read failure, so the box's lesson
                // directory is cleared first.
                deleteAllFiles(getCoursePath() + boxID + File.separator);
                connect();
            }
        } else {
            log("========StartWithNoError=========");
            connect();
        }
        return sIsUpdating;
    }

    /**
     * Extracts every entry under outPathString, creating parent directories as needed.
     */
    private void unZipFolder(String zipFileString, String outPathString) throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            String szName = "";
            // Canonical paths resolve .. segments and symbolic links, so the comparison below sees
            // where each entry really lands.
            String basePath = new File(outPathString).getCanonicalPath();

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                File file = new File(outPathString + java.io.File.separator + szName);
                String filePath = file.getCanonicalPath();
                // An entry such as ../x resolves outside the base, and the whole extraction stops
                // with an IOException; files written from earlier entries remain.
                if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                    inZip.close();
                    throw new IOException("Zip entry is outside of the target directory: " + szName);
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File path = new File(file.getParent());
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[1024];
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry's bytes.
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * Returns the file's lines joined with no separators, which is enough for the JSON files it
     * reads. A missing, empty or directory path gives an empty string instead of an exception. The
     * bytes are decoded with the platform default charset.
     */
    private static String readFile(String strFilePath) throws IOException {
        long startTime = System.currentTimeMillis();
        StringBuilder content = new StringBuilder();
        File file = new File(strFilePath);
        {
            if (!file.isDirectory() && file.exists() && file.length() > 0) {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(
                            instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);

                    String line = "";
                    int count = 0;

                    while ((line = buffreader.readLine()) != null) {
                        content.append(line);
                        count++;
                    }
                    instream.close();
                }
            }
        }


        return content.toString();
    }

    /**
     * Replaces the box's lessons and categories with the contents of lesson_list.json and
     * category.json under path, then records boxMD5 for the box in both MD5 files.
     */
    private void setData(String userId, String boxID, String path, String boxMD5) throws JSONException, IOException {

        JSONObject json = new JSONObject(readFile(path+File.separator+"lesson_list.json"));

        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder<LessonSchedule> queryBuilder = daoSession.queryBuilder(LessonSchedule.class);

        // Old rows for the box are deleted before inserting, so a box never holds lessons from two
        // downloads.
        queryBuilder.where(LessonScheduleDao.Properties.Box_id.eq(boxID));
        DeleteQuery<LessonSchedule> deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();

        // A missing data or source_list throws JSONException and fails the run; missing fields
        // inside an item fall back to empty strings or zero through the opt getters.
        JSONArray array = json.getJSONObject("data").getJSONArray("source_list");

        List<LessonSchedule> lsList = new ArrayList<LessonSchedule>();

        for(int i = 0; i < array.length(); i ++) {
            JSONObject item = array.getJSONObject(i);
            LessonSchedule ls = new LessonSchedule();
            ls.setNew_lesson_id(item.optString("id"));
            ls.setLesson_url(item.optString("lesson_url"));
            ls.setName(item.optString("name"));
            ls.setOld_course_id(item.optString("old_course_id"));
            ls.setOld_lesson_id(item.optString("old_lesson_id"));
            ls.setParent_pic_url(item.optString("parent_pic_url"));
            ls.setResource_url(item.optString("resource_url"));
            ls.setTeacher_pic_url(item.optString("teacher_pic_url"));
            ls.setBox_id(boxID);
            ls.setType(item.optInt("type"));
            ls.setVersion(item.optInt("version"));
            ls.setCategory_id(item.optString("category_id"));
            ls.setPriority(item.optInt("priority"));
            ls.setTime(item.optLong("time"));
            lsList.add(ls);
        }

        DBManager.insertList(daoSession, lsList);

        QueryBuilder<LessonCategory> queryCBuilder = daoSession.queryBuilder(LessonCategory.class);
        queryCBuilder.where(LessonCategoryDao.Properties.Box_id.eq(boxID));
        DeleteQuery<LessonCategory> deleteCQuery = queryCBuilder.buildDelete();
        deleteCQuery.executeDeleteWithoutDetachingEntities();

        JSONObject json1 = new JSONObject(readFile(path+File.separator+"category.json"));
        array = json1.getJSONArray("categories");

        List<LessonCategory> lcList = new ArrayList<LessonCategory>();

        for(int i = 0; i < array.length(); i ++) {
            JSONObject item = array.getJSONObject(i);
            LessonCategory lc = new LessonCategory();
            lc.setLesson_category_id(item.optString("id"));
            lc.setPriority(item.optInt("priority"));
            lc.setPic_id(item.optString("pic_id"));
            lc.setPic_url(item.optString("pic_url"));
            lc.setBox_id(boxID);
            lc.setLesson_category_name(item.optString("name"));
            lcList.add(lc);
        }

        DBManager.insertList(daoSession, lcList);

        // The MD5 files are written only after both imports succeed. If anything above throws, the
        // old record stays, so a later checkAndUpdate sees a mismatch and downloads again.
        File file = new File(getBoxMD5FilePath());
        if(!file.exists()) {
            file.createNewFile();
        }

        if(boxMD5Json == null) {
            boxMD5Json = new JSONObject();
        }

        // Overwrites only this box's key; entries for other boxes loaded in checkAndUpdate are
        // written back unchanged.
        boxMD5Json.put(boxID, boxMD5);

        FileOutputStream out = new FileOutputStream(file);
        byte[] bytes = boxMD5Json.toString().getBytes();
        out.write(bytes);
        out.close();

        // The user's file gets the same value, which is what makes the two records agree on the
        // next check.
        file = new File(getUserMD5FilePath(userId));

        if(!file.exists()) {
            file.createNewFile();
        }

        if(userMD5Json == null) {
            userMD5Json = new JSONObject();
        }

        userMD5Json.put(boxID, boxMD5);

        out = new FileOutputStream(file);
        bytes = userMD5Json.toString().getBytes();
        out.write(bytes);
        out.close();
    }

    /**
     * Removes the received zip directory and the old lesson directory, then renames the temp
     * directory into the old one's place. The old directory is removed first so its name is free
     * for the rename.
     */
    private void deleteAllFiles(String zipPath, String lessonPath, String lessonPathTemp) {
        deleteAllFiles(zipPath);
        deleteAllFiles(lessonPath);
        File oleFile = new File(lessonPathTemp);
        File newFile = new File(lessonPath);
        oleFile.renameTo(newFile);
    }

    private void deleteAllFiles(String filePath) {
        File file = new File(filePath);
        deleteAllFiles(file);
    }

    /**
     * Deletes children depth first, then root itself. For a plain file listFiles returns null, so
     * only the final delete runs; a missing path does nothing.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if(files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (f.exists()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            root.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stage or result to mHandler for the listener and records it in JA_STATUS_NOW.
     * Without a listener it returns before JA_STATUS_NOW is updated.
     */
    private void handleMsg(int type, String msgType) {
        if(onLessonFileUpdate == null) {
            return;
        }
        Message message = new Message();
        message.what = type;
        // For a failure the text comes from the stage last reported, not from msgType. After DONE
        // or UNDONE, or before any stage was reported, msgType is used instead.
        if (JA_STATUS_UNDONE == type){
            switch (JA_STATUS_NOW){
                case JA_STATUS_CONNECT:
                    message.obj = "盒子连接错误";
                    break;
                case JA_STATUS_RECEIVED_FILE:
                    message.obj = "文件接收错误";
                    break;
                case JA_STATUS_UNZIP:
                    message.obj = "文件录入错误";
                    break;
                default:
                    message.obj = msgType;
                    break;
            }
        }else{
            message.obj = msgType;
        }
        // Example: when UnZipTask fails, the last code is JA_STATUS_UNZIP, so the listener gets
        // the unzip failure text rather than the empty string passed in.
        JA_STATUS_NOW = type;
        mHandler.sendMessage(message);
    }

    private static void createDir(String fileDir) {
        File destDir = new File(fileDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
    }

    public static void log(String str) {
        if(PRINT_LOG)
            Log.i(LOG_TAG, str);
    }

    public final static boolean PRINT_LOG = true;
    // the box's address: the setting (system property) where it is set, else the box's hotspot gateway
    private static final String HOST_SETTING = "box.sock.host";
    private static final String IP = "192.168.43.1";
    private HopeSocketDelegate mSocketDelegate;
    /**
     * Start time of the current stage, reset at each step and used only for timing logs; UnZipTask
     * also writes it from its background thread.
     */
    private long mTime;


    /**
     * A call while still connected is treated as a failure: the run ends and listening stops.
     * Otherwise it reports the connect stage and starts listening for the box.
     */
    private void connect() {
        log("建立连接...");
        log("mIsConnected:" + mIsConnected);
        if (mIsConnected) {

            handleMsg(JA_STATUS_UNDONE, "连接失败");
            sIsUpdating = false;

            disconnect();
        } else {
            mTime = System.currentTimeMillis();
            handleMsg(JA_STATUS_CONNECT, "正在连接");
            mSocketDelegate = HopeSocketDelegate.getInstance(this, System.getProperty(HOST_SETTING, IP), HopeESocketServiceType.APP);
            // Set before startListen, so the delegate knows where to store the zip from the start.
            mSocketDelegate.setReceivedFilePath(filePathWithZip);
            mSocketDelegate.startListen();
            mIsConnected = true;
        }
    }

    private void disconnect() {
        if (mIsConnected) {
            mSocketDelegate.stopListen();
            mIsConnected = false;
        }
    }

    /**
     * Called by the delegate once the link is up. It clears mIsFileReceived, then asks the native
     * manager stored by checkAndUpdate to have the box send the course zip.
     */
    public void onConnected() {
        log("连接耗时 : " + (System.currentTimeMillis() - mTime));
        log("开始下载...");
        mTime = System.currentTimeMillis();
        mIsFileReceived = false;
        mNativeHandler.sendRequestCourseZipFile();
        handleMsg(JA_STATUS_RECEIVED_FILE, "开始下载");
    }

    public void onReceived(HopeMessage message) {
        log("=======onReceived=======");
    }

    /**
     * The message's path parameter is the received zip file. mIsFileReceived is set before
     * disconnect so a later onFileReceiveFailed is ignored, and disconnect clears mIsConnected so
     * onDisconnected reports no failure. sIsUpdating stays true until UnZipTask ends.
     */
    public void onFileReceived(HopeMessage message) {
        log("下载耗时 : " + (System.currentTimeMillis() - mTime));
        mTime = System.currentTimeMillis();
        mIsFileReceived = true;
        UnZipTask unZipTask = new UnZipTask(filePathWithZip, message.getParam("path").toString(), filePathWithLesson, boxID, userId, boxMD5);
        // executeParallel runs the task on AsyncTask's thread pool rather than on the serial
        // executor.
        AsyncTaskCompat.executeParallel(unZipTask);
        disconnect();
    }

    /**
     * Only a drop while still connected, that is, before the file arrived, counts as a failure.
     */
    public void onDisconnected() {
        log("=======onDisconnected========");
        if(mIsConnected) {
            handleMsg(JA_STATUS_UNDONE, "连接失败");
            sIsUpdating = false;
            disconnect();
        }
    }

    @Override
    public void onFileReceiveFailed() {
        log("=====onFileReceiveFailed======");
        if(!mIsFileReceived) {

            handleMsg(JA_STATUS_UNDONE, "接收文件超时");
            sIsUpdating = false;
            disconnect();

        }
    }

    /**
     * Holds its own copies of the paths, box ID, user ID and MD5, so a later checkAndUpdate that
     * changes the instance fields doesn't alter a running import.
     */
    private class UnZipTask extends AsyncTask<String, Integer, String> {

        private String zipFile;
        private String zipPath;
        private String boxID;
        private String userID;
        private String boxMD5;

        private String lessonPath;
        private String lessonPathTemp;


        public UnZipTask(String zipPath, String zipFile, String lessonPath, String boxID, String userID, String boxMD5) {
            this.zipPath = zipPath;
            this.zipFile = zipFile;
            this.boxID = boxID;
            this.userID = userID;
            this.boxMD5 = boxMD5;

            // Example: a course root of /d/huivocourse/ and SSID abc give /d/huivocourse/abc and
            // /d/huivocourse/abctemp.
            this.lessonPath = lessonPath + boxID;
            lessonPathTemp = this.lessonPath + "temp";

            // lessonPath here is the constructor parameter, the course root, not the field; the
            // temp directory is created under the field's path plus temp.
            createDir(lessonPath);
            createDir(lessonPathTemp);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                handleMsg(JA_STATUS_UNZIP, "解压中...");
                log("开始解压...");
                mTime = System.currentTimeMillis();
                unZipFolder(zipFile, lessonPathTemp);
                log("解压耗时 : " + (System.currentTimeMillis() - mTime));
                log("批量插入数据...");
                mTime = System.currentTimeMillis();
                setData(userID, boxID, lessonPathTemp, boxMD5);
                log("批量插入数据耗时 : " + (System.currentTimeMillis() - mTime));
                log("删除临时文件...");
                mTime = System.currentTimeMillis();
                deleteAllFiles(zipPath, lessonPath, lessonPathTemp);
                log("删除临时文件耗时 : " + (System.currentTimeMillis() - mTime));
                handleMsg(JA_STATUS_DONE, "更新成功");
                log("============更新成功=============");
            } catch (Exception e) {
                e.printStackTrace();
                log("============更新失败=============");
                handleMsg(JA_STATUS_UNDONE, "");
            } finally {
                // Runs on success and on failure alike, so a new checkAndUpdate can always start
                // afterward.
                sIsUpdating = false;
                log("课程库更新总计耗时 : " + (System.currentTimeMillis() - mStartTime));
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
