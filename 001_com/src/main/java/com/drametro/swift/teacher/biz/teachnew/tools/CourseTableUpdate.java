/*
 * Downloads a zipped course plan, unpacks it on a background task, parses its JSON into
 * course-assist and course-table rows, and swaps those rows into the local database, posting
 * progress codes to a Handler. Control runs from checkAndUpdate to the download listener, then to
 * UnZipTaskStart. From there UnZipTask.doInBackground calls unZipFolder, setData and
 * deleteAndInsertData, then deletes the zip and the extracted JSON folder. Static helpers read the
 * stored tables back: the date range of a scope, one day's assist notes, and one day's lessons
 * joined with the lesson schedule of a box. Other static helpers build file paths under a per-user
 * folder. initHandler must be called on the singleton before checkAndUpdate, because mHandler is
 * used at once and from the background task.
 */
package com.drametro.swift.teacher.biz.teachnew.tools;

import android.database.Cursor;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.db.CourseAssist;
import android.drametro.core.db.CourseTable;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.LessonSchedule;
import android.drametro.core.db.LessonScheduleDao;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.classmanage.UrlParseTool;
import com.drametro.swift.teacher.biz.teachv1.models.CourseTableModel;
import com.drametro.swift.teacher.common.widgets.hope.net.http.HopeHttpDownload;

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

public class CourseTableUpdate {
    public static final String LOG_TAG = "ziplog";
    public static final boolean PRINT_LOG = true;
    /**
     * Name of the file under the course folder that holds a JSON object keyed by box id;
     * checkJAMD5 compares it with a second file named by the user id.
     */
    public static final String BOX_MD5_FILENAME = "box_id_list";
    /**
     * Created lazily by the first getInstantce call, with no locking.
     */
    private static CourseTableUpdate sInstance = null;
    private static final String URL = "192.168.43.1";


    /**
     * Receives the STATUS_* codes as empty messages, both from the download listener and from the
     * background task.
     */
    private Handler mHandler;

    private CourseTableUpdate() {
    }

    public void initHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Parses boxInfo with UrlParseTool.URLRequest and returns its "ssid" entry, or an empty string
     * when that key is absent; getBoxFilePath uses the result as a folder name.
     */
    public static String getSSIDFromBoxInfo(String boxInfo) {
        Map< String,String > map = UrlParseTool.URLRequest(boxInfo,false);
        String ssid = "";
        if(map.containsKey("ssid")) {
            ssid = map.get("ssid");
        }
        return ssid;
    }
    /**
     * Returns {earliest DATE, latest DATE} for the scope. An aggregate query with no GROUP BY
     * yields one row even when no row matches, so a scope with no rows gives an array of two nulls
     * rather than null. Only a null cursor leads to a null return.
     */
    public static String[] getDateBoundary(String scope) {

        String[] dateBoundary = null;
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        Cursor c = daoSession.getDatabase().rawQuery("SELECT MAX(DATE) AS DATE_END,MIN(DATE) AS DATE_START FROM COURSE_TABLE WHERE SCOPE = ?", new String[] {String.valueOf(scope)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            dateBoundary = new String[] {c.getString(c.getColumnIndex("DATE_START")),c.getString(c.getColumnIndex("DATE_END")) };
        }
        if(c != null) c.close();
        return dateBoundary;

    }

    /**
     * The scope is parsed to an int and appended to the SQL, so scope "3" becomes "AND SCOPE = 3",
     * and a non-numeric scope throws NumberFormatException before any query runs. Only the first
     * matching row is read; with no match the method returns null.
     */
    public static CourseAssist getCourseAssist(String sDate,String scope) {
        CourseAssist courseAssist = null;
        int iScope = Integer.parseInt(scope);
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        Cursor c =
                daoSession
                        .getDatabase()
                        .rawQuery(
                                "SELECT COURSE_DATE,SCOPE,REMARK,PROPOSE,NEED_KNOW FROM COURSE_ASSIST WHERE COURSE_DATE = ?"
                                        + " AND SCOPE = "
                                        + iScope,
                                new String[] {String.valueOf(sDate)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            courseAssist = new CourseAssist();
            courseAssist.setRemark(c.getString(c.getColumnIndex("REMARK")));
            courseAssist.setScope(c.getString(c.getColumnIndex("SCOPE")));
            courseAssist.setCourse_date(c.getString(c.getColumnIndex("COURSE_DATE")));
            courseAssist.setNeedKnow(c.getString(c.getColumnIndex("NEED_KNOW")));
            courseAssist.setPropose(c.getString(c.getColumnIndex("PROPOSE")));

        }
        if(c != null) c.close();
        return courseAssist;
    }

    /**
     * Joins each LESSON_SCHEDULE row to the COURSE_TABLE rows of the given date and scope,
     * matching NEW_LESSON_ID to COURSE_ID and keeping only rows of the given box id. Rows are
     * sorted by the ORDER column, which is bracketed because ORDER is an SQL keyword. The result
     * is never null; with no match it is an empty list.
     */
    public static List< CourseTableModel > getCourseTableByDate(String sDate,String scope,String mBoxInfo) {
        List< CourseTableModel > listCourseTable = new ArrayList< CourseTableModel >();
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        Cursor c =
                daoSession
                        .getDatabase()
                        .rawQuery(
                                "SELECT t1._ID,t1.OLD_LESSON_ID,t1.RESOURCE_URL,t1.TEACHER_PIC_URL,t1.PARENT_PIC_URL,t1.LESSON_URL,t1.NEW_LESSON_ID,t1.OLD_COURSE_ID,t1.VERSION,"+
                                        "t1.CATEGORY_ID,t1.TYPE,t1.BOX_ID,t1.TIME,t2.COURSE_ID,t2.SCOPE,t2.NAME,t2.DATE,t2.TARGET,t2.TAG,t2.[ORDER] FROM LESSON_SCHEDULE AS t1 ,(SELECT * FROM COURSE_TABLE WHERE DATE = ?"
                                        + " AND SCOPE = ?"
                                        + ") AS t2 WHERE t1.NEW_LESSON_ID = t2.COURSE_ID AND t1.BOX_ID = ?"
                                        + " ORDER BY t2.[ORDER]",
                                new String[] {String.valueOf(sDate), String.valueOf(scope), String.valueOf(mBoxInfo)});
        if (c != null && c.getCount() > 0) {
            // Columns 0 to 12 come from LESSON_SCHEDULE and 13 to 19 from COURSE_TABLE. The
            // parseInt and parseLong calls throw if _ID, VERSION, TYPE or TIME is null or not
            // numeric.
            while (c.moveToNext()) {
                CourseTableModel courseTableModel = new CourseTableModel();
                courseTableModel.setCourseId(c.getString(1));
                courseTableModel.setId(Long.parseLong(c.getString(0)));
                courseTableModel.setOld_course_id(c.getString(1));
                courseTableModel.setResource_url(c.getString(2));
                courseTableModel.setTeacher_pic_url(c.getString(3));
                courseTableModel.setParent_pic_url(c.getString(4));
                courseTableModel.setLesson_url(c.getString(5));
                courseTableModel.setNew_lesson_id(c.getString(6));
                courseTableModel.setOld_course_id(c.getString(7));
                courseTableModel.setVersion(Integer.parseInt(c.getString(8)));
                courseTableModel.setCategory(c.getString(9));
                courseTableModel.setType(Integer.parseInt(c.getString(10)));
                courseTableModel.setBox_id(c.getString(11));
                courseTableModel.setTime(Long.parseLong(c.getString(12)));

                // Overwrites the value set from column 1 above, so each model ends up with
                // COURSE_TABLE's COURSE_ID.
                courseTableModel.setCourseId(c.getString(13));
                courseTableModel.setScope(c.getString(14));
                courseTableModel.setName(c.getString(15));
                courseTableModel.setDate(c.getString(16));
                courseTableModel.setTarget(c.getString(17));
                courseTableModel.setTag(c.getString(18));
                courseTableModel.setOrder(c.getString(19));

                listCourseTable.add(courseTableModel);
            }
        }
        if(c != null) c.close();
        return listCourseTable;
    }

    /*********** Public Url Manager Start ********************/
    public static File getStoreLessonFile(String boxID,String id) {
        // Resolves to <course folder><ssid>/course/<id>/lesson.xml.
        return new File(
                getLessonFilePath(boxID,id)
                        + "lesson.xml");
    }
    public static String getStoreLessonPicPath(String boxID,String id) {
        return getLessonFilePath(boxID,id)
                + "covert.jpg";
    }
    public static String getStoreCategoryPicPath(String boxID,String id) {

        // For id "7" this gives <course folder><ssid>/category/7.jpg.
        return getBoxFilePath(boxID)
                + "category"
                + File.separator
                + id + ".jpg";
    }

    private static String getLessonFilePath(String boxID,String id) {
        return getBoxFilePath(boxID)
                + "course"
                + File.separator
                + id
                + File.separator;
    }

    private static String getBoxMD5FilePath() {
        return getCoursePath() + BOX_MD5_FILENAME;
    }

    private static String getUserMD5FilePath(String userId) {
        return getCoursePath() + userId;
    }

    private static String getBoxFilePath(String boxID) {
        // Folders are keyed by the ssid taken from the box info string, not by the raw string.
        return getCoursePath() + getSSIDFromBoxInfo(boxID)+ File.separator;
    }

    /**
     * Every path helper goes through here. The folder is <root>/.nodel/huivocourse_<userId>/ and
     * is created on each call if missing, so mAccountInfo must already hold a user.
     */
    private static String getCoursePath() {
        String root = AppCtx.getInstance().getDefaultRootPath();
        String coursePath = root + File.separator + ".nodel" + File.separator + "huivocourse_"+AppCtx.getInstance().mAccountInfo.getUserId() + File.separator;
        createDir(coursePath);
        return coursePath;
    }
    public static CourseTableUpdate getInstantce() {

        if (sInstance == null) {
            sInstance = new CourseTableUpdate();
        }
        return sInstance;
    }

    /**
     * True only when both JSON files exist, both parse, both hold boxId, and the two values are
     * equal. A missing or empty file makes readFile return "", which the JSONObject constructor
     * rejects. A missing key makes getString throw. Either exception is caught and leaves the
     * result false. An empty boxId or userId returns false without reading anything.
     */
    public boolean checkJAMD5(String boxId) {
        String userId = AppCtx.getInstance().mAccountInfo.getUserId();
        boolean OK = false;
        if (StringUtils.isNotEmpty(boxId) && StringUtils.isNotEmpty(userId)) {
            try {
                String boxMd5List = readFile(getBoxMD5FilePath());
                String userMd5List = readFile(getUserMD5FilePath(userId));
                JSONObject boxJson = new JSONObject(boxMd5List);
                JSONObject userJson = new JSONObject(userMd5List);
                if (boxJson.getString(boxId).equals(userJson.getString(boxId))) {
                    OK = true;
                } else {
                    OK = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return OK;
    }


    /** 判断是否有该盒子的数据库存在存在 */
    private boolean checkDataBase(String boxID) {
        // True when at least one LessonSchedule row carries this box id.
        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();
        QueryBuilder< LessonSchedule > queryBuilder =
                daoSession.queryBuilder(LessonSchedule.class);
        queryBuilder.where(LessonScheduleDao.Properties.Box_id.eq(boxID));
        return (queryBuilder.list() != null && queryBuilder.list().size() > 0);
    }

    /**
     * Sent as Message.what values. A successful run sends 10, 20, 50, 60 in that order. 70 reports
     * a failed download and also any failure while unzipping, parsing or writing the database.
     */
    public static int STATUS_DOWNLOADING = 10;
    public static int STATUS_DOWNLOAD_SUCCESS = 20;
    public static int STATUS_UNZIPING = 30;
    public static int STATUS_UNZIP_SUCCESS = 40;
    public static int STATUS_INSERTDBING = 50;
    public static int STATUS_INSERTDB_SUCCESS = 60;
    public static int STATUS_DOWNLOAD_FAILURE = 70;
    public void checkAndUpdate(String url) {

        mHandler.sendEmptyMessage(STATUS_DOWNLOADING);

        // Removing the old archive first means the file checked in onDownloaded can only come from
        // this download.
        File file = new File(getCoursePath() + "coursetable.zip");
        if (file.exists()) {
            file.delete();
        }
        String filePath = file.getPath();
        HopeHttpDownload downloader =
                new HopeHttpDownload(url, file.getParent(), file.getName(),
                        new HopeHttpDownload.Listener() {
                            @Override
                            public void onDownloaded(File mFile) {
                                if (mFile.exists()) {
                                    mHandler.sendEmptyMessage(STATUS_DOWNLOAD_SUCCESS);
                                    // Extraction goes into a "coursetable" subfolder of the course
                                    // folder (see UnZipTaskStart), not into the course folder
                                    // itself.
                                    UnZipTaskStart(getCoursePath() + "coursetable.zip", getCoursePath());
                                } else {
                                    mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);
                                }

                            }

                            @Override
                            public void onDownloadError(Exception e) {
                                mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);


                            }

                        });
        downloader.download();

    }

    /**
     * Runs extraction, parsing and the database swap off the calling thread. Its params are
     * ignored. Messages reach mHandler on that Handler's own looper, whatever thread sends them.
     */
    private class UnZipTask extends AsyncTask< String, Integer, String > {

        private String zipFile;
        private String coursePath;
        private String courseTablePath;
        public UnZipTask(String zipFile,String unzipPath) {

            this.zipFile = zipFile;
            this.coursePath = unzipPath;
            // For unzipPath ".../coursetable/" this is ".../coursetable/course_plan_data/json/",
            // where setData expects course_table_and_detail.json.
            courseTablePath = (new StringBuffer()).append(unzipPath).append("course_plan_data").append(File.separator).append("json").append(File.separator).toString();
            createDir(this.coursePath);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                unZipFolder(this.zipFile, this.coursePath);
                mHandler.sendEmptyMessage(STATUS_INSERTDBING);
                // Any exception from extraction, parsing or the transaction skips the cleanup
                // below and sends STATUS_DOWNLOAD_FAILURE. On failure the zip and the extracted
                // files stay on disk.
                setData(courseTablePath);
                mHandler.sendEmptyMessage(STATUS_INSERTDB_SUCCESS);
                deleteAllFiles(zipFile);
                // Only the json folder is removed; other extracted content under coursetable/ is
                // left in place.
                deleteAllFiles(courseTablePath);

            } catch (Exception e) {
                mHandler.sendEmptyMessage(STATUS_DOWNLOAD_FAILURE);
                e.printStackTrace();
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

    public void UnZipTaskStart(String filePathWithZip,String coursePath) {

        UnZipTask unZipTask = new UnZipTask(filePathWithZip,coursePath + "coursetable" + File.separator);
        // executeParallel runs the task on the thread-pool executor, so it does not wait behind
        // other AsyncTasks queued on the serial executor.
        AsyncTaskCompat.executeParallel(unZipTask,new String[]{});
    }

    private void unZipFolder(String zipFileString, String outPathString)
            throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));
        try {
        ZipEntry zipEntry;
        String szName = "";
        // The trailing separator keeps a sibling folder whose name starts with the same text, such
        // as "coursetable2", from passing the prefix check below.
        String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            File file = new File(outPathString + File.separator + szName);

            // skip entries that would land outside the target folder
            if (!file.getCanonicalPath().startsWith(outCanonicalPath)) {
                continue;
            }

            if (zipEntry.isDirectory()) {

                // Entries may come without matching directory entries, so file entries also create
                // their parent folders below.
                file.mkdirs();

            } else {

                // 获取文件名所在目录的 File对象
                File path = new File(file.getParent());

                // 获取该目录是否存在，如果目录不存在，创建新目录
                if (!path.exists()) {
                    path.mkdirs();
                }
                // 创建新文件
                file.createNewFile();

                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } finally {
                    // Closing in finally frees the file even when a write fails; the IOException
                    // still propagates and stops the whole extraction.
                    out.close();
                }
            }
        }

        } finally {
            inZip.close();
        }

    }

    /**
     * Returns "" for a directory, a missing file or an empty file. Lines are joined with no
     * separator, which is harmless for JSON. The reader uses the platform default charset, which
     * is UTF-8 on Android.
     */
    private String readFile(String strFilePath) throws IOException {
        long time = System.currentTimeMillis();
        StringBuilder content = new StringBuilder();
        // 打开文件
        File file = new File(strFilePath);
        int count = 0;
        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()) {
            log("The File doesn't not exist.");
        } else if (file.exists() && file.length() > 0) {
            InputStream instream = new FileInputStream(file);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                // 分行读取

                while ((line = buffreader.readLine()) != null) {
                    count++;
                    content.append(line);
                }
                instream.close();
                log("批量插入数据...  readFile--line: " + count);
            }
        }
        log("批量插入数据...  readFile : " + (System.currentTimeMillis() - time));
        return content.toString();
    }

    /**
     * Expects an array of {scope, data:[{date, remark, propose, needKnow, courses:[{ordinal,
     * course_id, target, type, name, tag}]}]}. Each day yields one CourseAssist and each course
     * one CourseTable, so one scope with 2 days of 3 courses gives 2 and 6 rows. Missing string
     * keys become "" through optString. A missing "data" or "courses" array makes optJSONArray
     * return null, and the length() call then throws.
     */
    private void setData(String path) throws JSONException, IOException {

        final List< CourseAssist > caList = new ArrayList< CourseAssist >();
        final List< CourseTable > ctList = new ArrayList< CourseTable >();

        // 读本地文件 -> json
        JSONArray jsonData = new JSONArray(readFile(path+ "course_table_and_detail.json"));

        // json -> beans
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject scopeItem = jsonData.getJSONObject(i);
            String scope = scopeItem.optString("scope");

            JSONArray jsonDayCourse = scopeItem.optJSONArray("data");
            for (int j = 0; j < jsonDayCourse.length(); j++) {
                JSONObject dayCourseItem = jsonDayCourse.getJSONObject(j);
                CourseAssist ca = new CourseAssist();
                ca.setScope(scope);
                ca.setRemark(dayCourseItem.optString("remark"));
                ca.setPropose(dayCourseItem.optString("propose"));
                ca.setNeedKnow(dayCourseItem.optString("needKnow"));
                String date = dayCourseItem.optString("date");
                ca.setCourse_date(date);
                caList.add(ca);
                JSONArray jsonCourses = dayCourseItem.optJSONArray("courses");
                for (int k = 0; k < jsonCourses.length(); k++) {
                    JSONObject courseItem = jsonCourses.getJSONObject(k);
                    CourseTable ct = new CourseTable();
                    ct.setDate(date);
                    ct.setOrder(courseItem.optString("ordinal"));
                    ct.setScope(scope);
                    ct.setCourse_id(courseItem.optString("course_id"));
                    ct.setTarget(courseItem.optString("target"));
                    ct.setType(courseItem.optString("type"));
                    ct.setName(courseItem.optString("name"));
                    ct.setTag(courseItem.optString("tag"));
                    ctList.add(ct);
                }
            }
        }

        // beans -> database
        final DaoSession daoSession = AppCtx
                .getInstance().getBaseDaoSession();
        // All parsing finishes before this point, so a malformed file leaves the old rows
        // untouched. The delete and the inserts commit together, and an exception inside the
        // runnable ends the transaction without committing.
        daoSession.runInTx(new Runnable() {

            @Override
            public void run() {

                deleteAndInsertData(daoSession, caList, ctList);

            }
        });

    }

    /**
     * Deletes every row of both tables, whatever its scope, so the file must describe all scopes.
     * An empty top-level JSON array therefore leaves both tables empty. The delete queries leave
     * already-loaded entities attached to the session.
     */
    private void deleteAndInsertData(DaoSession daoSession,
                                     List< CourseAssist > lsList, List< CourseTable > lcList) {
        // remove all old course assists
        QueryBuilder< CourseAssist > queryBuilder = daoSession.queryBuilder(CourseAssist.class);
        DeleteQuery< CourseAssist > deleteQuery = queryBuilder.buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();

        // insert new course assists
        DBManager.insertList(daoSession, lsList);

        // remove all old course tables
        QueryBuilder< CourseTable > queryBuilder2 = daoSession.queryBuilder(CourseTable.class);
        DeleteQuery< CourseTable > deleteQuery2 = queryBuilder2.buildDelete();
        deleteQuery2.executeDeleteWithoutDetachingEntities();

        // insert new course tables
        DBManager.insertList(daoSession, lcList);

    }

    public static void log(String str) {

        // Gated by the PRINT_LOG constant.
        if (CourseTableUpdate.PRINT_LOG) Log.i(LOG_TAG, str);
    }

    public enum CourseTableUpdateStatusType {
        CONNECT,
        RECEIVED_FILE,
        UNZIP
    }

    /**
     * Removes the zip and the lesson folder, then renames the temporary folder into the lesson
     * folder's place; the result of renameTo is not checked.
     */
    private void deleteAllFiles(String zipPath,String lessonPath,String lessonPathTemp) {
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
     * Deletes children before their parent, because File.delete returns false rather than removing
     * a non-empty directory. listFiles returns null for a plain file or a missing path, so calling
     * this on a plain file only deletes that file.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (f.exists()) { // 判断是否存在
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        try {
            root.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //create dir;
    private static void createDir(String fileDir) {
        // create course files basic dir;
        File destDir = new File(fileDir);
        if (!destDir.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            destDir.mkdirs();
        }
    }
}
