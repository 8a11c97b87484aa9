/*
 * Keeps lesson rows and per-teacher step progress in a greenDAO SQLite database stored under the
 * course base path, and moves lessons from an older folder layout into one folder per uuid. Status
 * codes are ordered so that values at or below STATUE_DOWNLOADED mean a usable lesson, which is
 * why most queries filter with le. initDb must run before any DAO method, since the DAO fields
 * stay null until it opens the database. Migration builds a key-to-uuid map from a JSON asset,
 * moves obb and xml files, batch inserts rows, then prunes duplicate uuids.
 * lessonsDataIntegrityCheck reconciles rows with the lesson folders on disk.
 */
package com.drametro.hope.launcher.ltutils.dbutil;

import android.content.Context;
import android.content.res.AssetManager;

import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.lessonupdate.JsonTool;
import com.drametro.hope.launcher.lessonupdate.SourceList;
import com.drametro.hope.launcher.ltutils.FileLog;
import com.drametro.hope.launcher.ltutils.HopeXml2;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.LtUtils;
import com.drametro.hope.launcher.module.Course;
import com.drametro.hope.launcher.module.Lesson;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HvDb {
    /**
     * Log tag is the fully qualified class name.
     */
    private static String Tag = HvDb.class.getName();

    //状态表示，已拷贝到课程主目录
    public static final int STATUE_EXISTED = 0x01;
    //状态表示，解压下载完毕
    public static final int STATUE_DOWNLOADED  = 0x02;
    //状态表示，解压下载中间
    public static final int STATUE_DOWNLOADING = 0x03;
    //删除标记
    public static final int STATUE_DELETED     = 0x04;
    //下载完成，尚需通知服务器
    public static final int STATUE_DOWNLOADED_NEED_NOTIFY_SERVER = 0x05;

    /**
     * Created lazily on the first call; the context passed then is kept, and contexts passed on
     * later calls are ignored.
     */
    public  static HvDb sInstance = null;
    public static HvDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HvDb(context);
        }
        return sInstance;
    }
    private Context mContext;
    private HvDb(Context context) {
        mContext = context;
    }

    /**
     * Opened by initDb as a file inside TeachCtx.getBasePath(), not in the app's default database
     * folder.
     */
    private static final String DRAMETRO_DB_NAME = "drametro.db";
    private boolean mdbFirstInit;
    private DaoMaster.OpenHelper mHelper;
    private DbLessonDao          mDbLessonDao;
    private LessonRecordDao mLessonRecordDao;

    /**
     * Pages through usable lessons of one type. It returns null, not an empty list, when nothing
     * matches. The end index is clamped to the match count: with offset 10, lessonCount 10 and 15
     * matches, lastIndex is 15 and items 10 to 14 come back. offset must not exceed the match
     * count, or subList throws. The full result list is loaded before slicing.
     */
    public List<DbLesson> getLessons(int type, int offset, int lessonCount) {

        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.
                queryBuilder();

        dbLessonQueryBuilder.where(DbLessonDao.Properties.Type.eq(type),
                DbLessonDao.Properties.Status.le(HvDb.STATUE_DOWNLOADED));

        if (dbLessonQueryBuilder.count() ==0) {
            return null;
        }

        int lastIndex;
        if ((offset + lessonCount) < dbLessonQueryBuilder.count()) {
            lastIndex = offset + lessonCount;
        } else {
            lastIndex = (int) dbLessonQueryBuilder.count();
        }

        return dbLessonQueryBuilder.list().subList(offset, lastIndex);
    }

    public List<DbLesson> getAllLessons() {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();
        return dbLessonQueryBuilder.list();
    }

    /**
     * Status le STATUE_DOWNLOADED keeps only existed and downloaded rows, so downloading, deleted
     * and need-notify rows are left out.
     */
    public List<DbLesson> getAllDownloadedLessons() {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();
        dbLessonQueryBuilder.where(
                DbLessonDao.Properties.Status.le(HvDb.STATUE_DOWNLOADED));
        return dbLessonQueryBuilder.list();
    }
    
    /**
     * Soft delete: the row stays in the table, hidden from the usable-status queries, until
     * deleteMarkedLessons purges it.
     */
    public void markDeleteLesson(DbLesson lesson) {
        lesson.setStatus(HvDb.STATUE_DELETED);
        mDbLessonDao.update(lesson);
    }
    public void markDeleteLessons(List<DbLesson> dbLessons) {
        for(DbLesson lesson: dbLessons) {
            lesson.setStatus(HvDb.STATUE_DELETED);
        }
        // All changed rows are written in one transaction.
        mDbLessonDao.updateInTx(dbLessons);
    }

    /**
     * Hard-deletes every row previously soft-deleted by markDeleteLesson or markDeleteLessons.
     */
    public void deleteMarkedLessons() {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();
        dbLessonQueryBuilder.where(
                DbLessonDao.Properties.Status.eq(HvDb.STATUE_DELETED));
        if (dbLessonQueryBuilder.count() > 0) {
            mDbLessonDao.deleteInTx(dbLessonQueryBuilder.list());
        }
    }

    /*如果存在待通知服务器的课程，更新状态为已下载*/
    public void markDownloadedLessons() {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();
        dbLessonQueryBuilder.where(
                DbLessonDao.Properties.Status.eq(HvDb.STATUE_DOWNLOADED_NEED_NOTIFY_SERVER));
        if (dbLessonQueryBuilder.count() > 0) {
            List<DbLesson> list = dbLessonQueryBuilder.list();
            for(DbLesson lesson : list) {
                lesson.setStatus(HvDb.STATUE_DOWNLOADED);
            }
            // The status change for all pending rows is written in one transaction.
            mDbLessonDao.updateInTx(list);
        }
    }

    public void deleteLesson(DbLesson dbLesson) {
        mDbLessonDao.delete(dbLesson);
    }


    /**
     * Counts the same rows getLessons pages over, so it can be used to size a paged list.
     */
    public int getLessonCount(int type) {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();

        dbLessonQueryBuilder.where(DbLessonDao.Properties.Type.eq(type),
                DbLessonDao.Properties.Status.le(HvDb.STATUE_DOWNLOADED));

        return (int) dbLessonQueryBuilder.count();
    }

    /**
     * Matches lesson id, course id and type with no status filter, so a soft-deleted row can be
     * returned. If several rows match, the first from list() is used; null when none match.
     */
    public DbLesson getDbLesson(int type, int courseId, int lessonId) {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();

        dbLessonQueryBuilder.where(DbLessonDao.Properties.Lesson_id.eq(lessonId),
                DbLessonDao.Properties.Course_id.eq(courseId),
                DbLessonDao.Properties.Type.eq(type));

        if (dbLessonQueryBuilder.count() > 0) {
            return dbLessonQueryBuilder.list().get(0);
        }
        return null;
    }

    /**
     * Same as the three-key lookup but without course id; no status filter applies.
     */
    public DbLesson getDbLesson(int type, String lessonId) {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();

        dbLessonQueryBuilder.where(DbLessonDao.Properties.Lesson_id.eq(lessonId),
                DbLessonDao.Properties.Type.eq(type));

        if (dbLessonQueryBuilder.count() > 0) {
            return dbLessonQueryBuilder.list().get(0);
        }
        return null;
    }


    /**
     * Looks up by uuid, skipping soft-deleted rows.
     */
    public DbLesson getDbLesson(String uuid) {
        LtLog.i("getDbLesson id: " + uuid);
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();

        dbLessonQueryBuilder.where(DbLessonDao.Properties.Uuid.eq(uuid),
                DbLessonDao.Properties.Status.notEq(HvDb.STATUE_DELETED));

        if (dbLessonQueryBuilder.count() > 0) {
            return dbLessonQueryBuilder.list().get(0);
        }
        return null;
    }

    /**
     * After the insert, lesson.info is rewritten from the row so the file on disk mirrors it;
     * createLessonFromPath reads that file back during the integrity check.
     */
    public void insertDbLesson(DbLesson dbLesson) {
        mDbLessonDao.insert(dbLesson);
        //每次存储创建一个 lesson.info
        DbLessonJson.createLessonInfoFile(dbLesson);
    }

    public void updateDbLesson(DbLesson dbLesson) {
        mDbLessonDao.update(dbLesson);
        DbLessonJson.createLessonInfoFile(dbLesson);
    }

    /**
     * True only for a usable status, so a row that is downloading, deleted or awaiting server
     * notice counts as absent.
     */
    public boolean lessonExist(String uuid) {
        QueryBuilder<DbLesson> dbLessonQueryBuilder = mDbLessonDao.queryBuilder();
        dbLessonQueryBuilder.where(DbLessonDao.Properties.Uuid.eq(uuid),
                DbLessonDao.Properties.Status.le(HvDb.STATUE_DOWNLOADED)
        );
        return dbLessonQueryBuilder.count() > 0;
    }

    /**
     * Upsert keyed on teacher, lesson and type: inserts a new record when none exists, otherwise
     * overwrites the step of the first match.
     */
    public void updateLessonStep(String teacher_id, int type, String lesson_id, int step_id) {
        QueryBuilder<LessonRecord> lessonRecordQueryBuilder = mLessonRecordDao.queryBuilder();
        lessonRecordQueryBuilder.where(LessonRecordDao.Properties.Teacher_id.eq(teacher_id),
                LessonRecordDao.Properties.Lesson_id.eq(lesson_id),
                LessonRecordDao.Properties.Type.eq(type));

        if (lessonRecordQueryBuilder.count() == 0) {
            LessonRecord lessonRecord = new LessonRecord();
            lessonRecord.setTeacher_id(teacher_id);
            lessonRecord.setType(type);
            lessonRecord.setLesson_id(lesson_id);
            lessonRecord.setStep_id(step_id);
            mLessonRecordDao.insert(lessonRecord);
        } else {
            LessonRecord record = lessonRecordQueryBuilder.list().get(0);
            record.setStep_id(step_id);
            mLessonRecordDao.update(record);
        }
    }

    /**
     * Returns the stored step for teacher, lesson and type, or 0 when no record exists.
     */
    public int getHistoryStep(String teacher_id, int type, String lesson_id) {
        QueryBuilder<LessonRecord> lessonRecordQueryBuilder = mLessonRecordDao.queryBuilder();
        lessonRecordQueryBuilder.where(LessonRecordDao.Properties.Teacher_id.eq(teacher_id),
                LessonRecordDao.Properties.Lesson_id.eq(lesson_id),
                LessonRecordDao.Properties.Type.eq(type));

        int historyStep = 0;

        if (lessonRecordQueryBuilder.count() != 0) {
            LessonRecord record = lessonRecordQueryBuilder.list().get(0);
            historyStep = record.getStep_id();
        }
        return historyStep;
    }

    public void initDb() {
        LtLog.i("initDb ...");
        // A previous helper is closed first so the database can be reopened, for example after the
        // base path changes; if close throws, the helper reference is dropped.
        if (mHelper != null) {
            try {
                mHelper.close();
            }catch(Exception e) {
            	mHelper = null;
            }
        }

        //保存在课程目录
        String coursePath = TeachCtx.getBasePath();
        // With no base path the method returns early and the DAO fields keep whatever they held
        // before.
        if (coursePath == null) {
            return;
        }

        try {
            String dbPath = coursePath + "/" + DRAMETRO_DB_NAME;

            // Passing an absolute path as the name makes SQLiteOpenHelper open that file.
            // greenDAO's DevOpenHelper drops and recreates all tables when the schema version
            // changes.
            mHelper = new DaoMaster.DevOpenHelper(mContext, dbPath, null);
            DaoMaster daoMaster = new DaoMaster(mHelper.getWritableDatabase());
            DaoSession daoSession = daoMaster.newSession();
            mDbLessonDao = daoSession.getDbLessonDao();
            mLessonRecordDao = daoSession.getLessonRecordDao();
        }catch (Exception e) {
            LtLog.i(Tag, "initDb error!");
            e.printStackTrace();
        }
    }

    /**
     * Maps "type_courseId_lessonId" to a lesson uuid; filled by initJsonList and read during
     * migration.
     */
    private Map<String, String> mLessonsInitMap;

    /**
     * Converts one old lesson into a new row and moves its files into the uuid folder. Type 1 is a
     * core lesson whose obb sits beside its course xml. Type 2 is a tiny-video lesson: for course
     * "5" and lesson "7" it tries key "2_5_7" and, if that is missing or empty, "3_5_7", giving
     * new type 2 or 3. When no uuid is found, the source obb and xml are deleted and null is
     * returned.
     */
    private DbLesson oldLessonToNewAndMoveFiles(Lesson lesson, String courseId, int type) {

        DbLesson dbLesson = new DbLesson();

        LtLog.i(Tag, "Start insertLessonTodb : courseId = " + courseId);

        String srcObbPath = null, uuid = null;
        int newCourseType = 0;

        switch (type) {
            case 1:
                String path = HopeXml2.getInstance().getLessonPath("" + courseId, lesson);
                srcObbPath = LtUtils.getFilePath(path) + "/" + lesson.getId() + ".obb";
                uuid = mLessonsInitMap.get("1_" + lesson.getCourseId() + "_" + lesson.getId());
                newCourseType = 1;
                break;
            case 2:
                srcObbPath = TeachCtx.getTyVideoObbFile(lesson.getId());
                uuid = mLessonsInitMap.get("2_" + lesson.getCourseId() + "_" + lesson.getId());
                if (uuid == null || uuid.equals("")) {
                    uuid = mLessonsInitMap.get("3_" + lesson.getCourseId() + "_" + lesson.getId());
                    newCourseType = 3;
                } else {
                    newCourseType = 2;
                }
                break;
            default:
                break;
        }

        // Destination paths are built before the uuid check but are used only when a uuid exists.
        String destObbPath = TeachCtx.getNewCoursePath() + uuid + "/lesson.obb";
        String destXmlPath = TeachCtx.getNewCoursePath() + uuid + "/lesson.xml";
        if (uuid == null || uuid.length() == 0) {
            LtLog.i("-----delete lesson:" + lesson.getId());
            LtLog.i("-----delete obbFile:" + srcObbPath);
            LtLog.i("-----delete lesson path:" + lesson.getPath());
            new File(srcObbPath).delete();
            new File(lesson.getPath()).delete();
            return null;
        }

        //创建目标课程目录
        LtUtils.mkdir(new File(LtUtils.getFilePath(destObbPath)));

        LtLog.i("-----rename lesson:" + lesson.getId() + " uuid" + uuid);
        // The returned row always points at the destination paths; renameTo's boolean result is
        // not consulted.
        new File(srcObbPath).renameTo(new File(destObbPath));
        new File(lesson.getPath()).renameTo(new File(destXmlPath));
        dbLesson.setUuid(uuid);
        dbLesson.setLesson_id(lesson.getId());
        dbLesson.setCourse_id(lesson.getCourseId());
        dbLesson.setName(lesson.getName());
        dbLesson.setTime(lesson.getTime());
        dbLesson.setDesc(lesson.getGoal());
        dbLesson.setType(newCourseType);
        // Migrated lessons start at version 1 with status existed.
        dbLesson.setVersion(1);
        dbLesson.setStatus(HvDb.STATUE_EXISTED);
        dbLesson.setXml_path(destXmlPath);
        dbLesson.setObb_path(destObbPath);
        return dbLesson;
    }

    /**
     * Same mapping and file moves as oldLessonToNewAndMoveFiles, but this method inserts the
     * single row itself instead of returning it.
     */
    private void insertLessonTodb(Lesson lesson, String courseId, int type) {

        DbLesson dbLesson =new DbLesson();

        LtLog.i(Tag, "Start insertLessonTodb : courseId = " + courseId);

        String srcObbPath = null, uuid = null;
        int newCourseType = 0;

        switch (type) {
            case 1:
                String path = HopeXml2.getInstance().getLessonPath("" + courseId, lesson);
                srcObbPath = LtUtils.getFilePath(path) + "/" + lesson.getId() + ".obb";
                uuid = mLessonsInitMap.get("1_" + lesson.getCourseId() + "_" + lesson.getId());
                newCourseType = 1;
                break;
            case 2:
                srcObbPath = TeachCtx.getTyVideoObbFile(lesson.getId());
                uuid = mLessonsInitMap.get("2_" + lesson.getCourseId() + "_" + lesson.getId());
                if (uuid == null || uuid.equals("")) {
                    uuid = mLessonsInitMap.get("3_" + lesson.getCourseId() + "_" + lesson.getId());
                    newCourseType = 3;
                } else {
                    newCourseType = 2;
                }
                break;
            default:
                break;
        }

        String destObbPath = TeachCtx.getNewCoursePath() + uuid + "/lesson.obb";
        String destXmlPath = TeachCtx.getNewCoursePath() + uuid + "/lesson.xml";
        //创建目标课程目录
        LtUtils.mkdir(new File(LtUtils.getFilePath(destObbPath)));

        if (uuid == null || uuid.length() == 0) {
            LtLog.i("-----delete lesson:" + lesson.getId());
            new File(srcObbPath).delete();
            new File(lesson.getPath()).delete();
            return;
        }

        LtLog.i("-----rename lesson:" + lesson.getId() + " uuid" + uuid);
        new File(srcObbPath).renameTo(new File(destObbPath));
        new File(lesson.getPath()).renameTo(new File(destXmlPath));
        dbLesson.setUuid(uuid);
        dbLesson.setLesson_id(lesson.getId());
        dbLesson.setCourse_id(lesson.getCourseId());
        dbLesson.setName(lesson.getName());
        dbLesson.setTime(lesson.getTime());
        dbLesson.setDesc(lesson.getGoal());
        dbLesson.setType(newCourseType);
        dbLesson.setVersion(1);
        dbLesson.setStatus(HvDb.STATUE_EXISTED);
        dbLesson.setXml_path(destXmlPath);
        dbLesson.setObb_path(destObbPath);

        // Skips the insert when a non-deleted row already has this uuid.
        if (getDbLesson(uuid) != null) {
            LtLog.i(Tag, "mDbLessonDao.insert: lesson exist uuid:" + uuid);
            return;
        }

        long rowId = mDbLessonDao.insert(dbLesson);
        LtLog.i(Tag, "mDbLessonDao.insert: dbLesson.rowId = " + rowId);
    }

    /*从assets目录读取当前班级类型对应的json文件*/
    private void initJsonList() {
        // The asset name comes from the class type: class type 2 reads "2.json".
        AssetManager assetManager = mContext.getAssets();
        int classType = TeachCtx.getClassType();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(classType + ".json");
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            StringBuffer stringBuffer = new StringBuffer();
            // Lines are joined without newlines, which the JSON parser does not need.
            while ((line = bf.readLine()) != null) {
                stringBuffer.append(line);
            }

            List<SourceList> sourceList = JsonTool.parseSourceList(stringBuffer.toString());
            // The map is replaced only after parsing succeeds; on an IO or JSON error it keeps its
            // previous value, null on first use, and coursesTodb then skips migration.
            mLessonsInitMap = new HashMap<String, String>();
            for (int i = 0; i < sourceList.size(); i++) {
                SourceList sourceList1 = sourceList.get(i);
                // Key example: type 1, course 3, lesson 12 gives "1_3_12". If two entries share a
                // key, the later one wins.
                mLessonsInitMap.put(sourceList1.type + "_" + sourceList1.course_id + "_" + sourceList1.lesson_id, sourceList1.id);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes children depth-first and stops at the first failure, returning false. A null
     * directory counts as success.
     */
    private boolean deleteDirectory(File directory) {
        if (directory == null) {
            return true;
        }

        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return directory.delete();
    }

    /**
     * Migrates core lessons (old type 1) course by course from HopeXml2; it returns early when the
     * core folder does not exist.
     */
    private void coreLessonTodb() {

        File root_dir = new File(TeachCtx.getCorePath());
        if (!root_dir.exists()) {
            return;
        }

        List<DbLesson> insertList = new ArrayList<>();
        List<Course> courseList = HopeXml2.getInstance().getCourses();
        if (courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                String courseId = courseList.get(i).getId();
                List<Lesson> lessonList = HopeXml2.getInstance().getLessons(courseId);
                if (lessonList != null) {
                    for (int j = 0; j < lessonList.size(); j++) {
                        Lesson lesson = lessonList.get(j);
                        DbLesson lesson1 = oldLessonToNewAndMoveFiles(lesson, courseId, 1);
                        if (lesson1 != null) {
                            insertList.add(lesson1);
                            // lesson.info is written as each row is built, before the batch
                            // insert, so it exists even if the insert later fails.
                            DbLessonJson.createLessonInfoFile(lesson1);
                        } else {
                            LtLog.i("coreLesson lesson null courseId = " + courseId);
                        }
                    }
                }
            }
        }

        if (insertList.size() > 0) {
            LtLog.i("coreLessonToDb count:" + insertList.size());
            // The rows are inserted in one transaction.
            mDbLessonDao.insertInTx(insertList);
        }
        FileLog.instance().appendLog(Tag, "coreLessonToDb count:" + insertList.size());
    }

    /**
     * Migrates tiny-video lessons the same way as coreLessonTodb, from the ty folder; the
     * resulting rows get type 2 or 3.
     */
    private void tinyLessonToDb() {

        File root_dir = new File(TeachCtx.getTyPath());
        if (!root_dir.exists()) {
            return;
        }

        List<DbLesson> insertList = new ArrayList<>();
        List<Course> courseList = HopeXml2.getInstance().getTyCourses();
        LtLog.i("tinyCourseList:" + courseList);
        if (courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                String courseId = courseList.get(i).getId();
                List<Lesson> lessonList = HopeXml2.getInstance().getTyLessons(courseId);

                if (lessonList != null) {
                    LtLog.i("\ttinyLessonToDb:" + courseId + " count:" + lessonList.size());
                } else {
                    LtLog.i("\ttinyLessonToDb:" + courseId + " null !");
                }
                if (lessonList != null) {
                    for (int j = 0; j < lessonList.size(); j++) {
                        Lesson lesson = lessonList.get(j);
                        DbLesson lesson1 = oldLessonToNewAndMoveFiles(lesson, courseId, 2);
                        if (lesson1 != null) {
                            DbLessonJson.createLessonInfoFile(lesson1);
                            insertList.add(lesson1);
                        } else {
                            LtLog.i("\ttinyLessonToDb lesson null courseId = " + courseId);
                        }
                    }
                }
                LtLog.i("\ttinyLessonToDb step count:" + insertList.size());
            }
        }

        if (insertList.size() > 0) {
            // courseList is non-null here because a non-empty insertList means the course loop
            // ran.
            LtLog.i("tinyLessonToDb count:" + insertList.size() + " courseList size:" + courseList.size());
            mDbLessonDao.insertInTx(insertList);
        }

        FileLog.instance().appendLog(Tag, "tinyLessonToDb count:" + insertList.size() + " courseList size:" + (courseList != null ? courseList.size() : 0));
    }

    /**
     * Public entry point for migration; it times the run and logs the usable lesson count
     * afterwards.
     */
    public void oldCoursesToNew() {

        long startTime = System.currentTimeMillis();
        coursesTodb();
        long endTime = System.currentTimeMillis();

        LtLog.i("courseTodb use time:" + (endTime-startTime) + " lessons count:" + getAllDownloadedLessons().size());
    }

    /**
     * The map must be loaded first; both passes need it and are skipped when it is null. Duplicate
     * pruning runs either way.
     */
    private void coursesTodb() {
        initJsonList();
        if (mLessonsInitMap != null) {
            coreLessonTodb();
            tinyLessonToDb();
        }
        removeDuplicateLessons();
    }

    /**
     * queryRaw appends its argument after the select, so "" returns every row. The grouped query
     * returns one row per uuid, and because count(*) is never below 1, it is non-empty whenever
     * the table is. SQLite decides which row represents each group. Any row whose uuid matches a
     * representative with a different id is deleted. Example: ids 4 and 9 share uuid "a" and 9
     * represents the group, so 4 is deleted and 9 kept. A row with a unique uuid is its own
     * representative and stays.
     */
    private void removeDuplicateLessons() {
        LtLog.i(Tag, "removeDuplicateLessons start...");

        List<DbLesson> allLessons = mDbLessonDao.queryRaw("");
        List<DbLesson> duplicateLessons = mDbLessonDao.queryRaw("group by uuid having count(*) >0");
        LtLog.i(Tag, "allLessons count:" + allLessons.size() + " duplicateLessons count:" + duplicateLessons.size());

        if (duplicateLessons.size() > 0) {
            for (DbLesson lesson: allLessons) {
                String uuid = lesson.getUuid();
                Long id  = lesson.getId();
                for(DbLesson duplicateLesson: duplicateLessons) {
                    String duplicateUuid = duplicateLesson.getUuid();
                    Long duplicateId = duplicateLesson.getId();

                    if (uuid.equals(duplicateUuid) && !id.equals(duplicateId)) {
                        LtLog.i(Tag, "removeDuplicateLessons uuid:" + uuid + " id:" + id);
                        mDbLessonDao.delete(lesson);
                        break;
                    }
                }
            }

        } else {
            LtLog.i(Tag, "removeDuplicateLessons not need.");
        }

        LtLog.i(Tag, "removeDuplicateLessons End.");

    }

    /**
     * Reconciles non-deleted rows with uuid folders under the new course path. A row whose folder
     * lacks lesson.xml or lesson.obb loses both its row and its folder. A row with no folder is
     * only soft-deleted. A folder with no row is reinserted from its lesson.info when its xml and
     * obb exist.
     */
    public void lessonsDataIntegrityCheck() {

        List<DbLesson> lessonsInDB = mDbLessonDao.queryBuilder().where(
                DbLessonDao.Properties.Status.notEq(STATUE_DELETED)).list();

        List<File> lessonsInFolder = getAllLessonsPath();

        FileLog.instance().appendLog(Tag, "lessonsDataIntegrityCheck: + lessons in DB count: " + lessonsInDB.size() + ", lessons in Folder count:" +lessonsInFolder.size());

        for(DbLesson lesson: lessonsInDB) {
            File path = findLessonPath(lesson, lessonsInFolder);

            if (path != null) {
                boolean isIntegrity = isLessonDataIntegrity(lesson, path);
                if (!isIntegrity) {
                    FileLog.instance().appendLog(Tag, "lessonsDataIntegrityCheck: !isIntegrity path:" + path + ", lesson:" + lesson);
                    deleteLesson(lesson, path);
                }

            } else {
                FileLog.instance().appendLog(Tag, "lessonsDataIntegrityCheck: not find path ! + lesson:" + lesson);
                markDeleteLesson(lesson);
            }

            // Removing each matched folder leaves only folders without a row; when no folder
            // matched, path is null and the list holds no nulls, so nothing is removed.
            lessonsInFolder.remove(path);
        }

        FileLog.instance().appendLog(Tag, "lessonsDataIntegrityCheck:lessonsInFolder count:" + lessonsInFolder);
        for (File path: lessonsInFolder) {

            // With a null lesson, no lesson.info is created here, so createLessonFromPath returns
            // null for a folder that lacks one and that folder is left alone.
            boolean isIntegrity = isLessonDataIntegrity(null, path);
            if (isIntegrity) {
                DbLesson lesson = createLessonFromPath(path);
                if (lesson != null) {
                    // insertDbLesson also rewrites lesson.info from the parsed row.
                    insertDbLesson(lesson);
                }
            }
        }
    }

    /**
     * Returns null when the folder has no lesson.info.
     */
    private DbLesson createLessonFromPath(File path) {
        File lessonInfoFile = new File(path, "lesson.info");
        return (lessonInfoFile == null || !lessonInfoFile.exists()) ? null : DbLessonJson.lessonFromInfoFile(lessonInfoFile);
    }

    /**
     * Hard delete: removes the row, then the whole folder recursively.
     */
    private void deleteLesson(DbLesson lesson, File path) {
        deleteLesson(lesson);
        deleteDirectory(path);
    }

    /**
     * Returns the first directory whose name equals the lesson uuid, ignoring case, or null.
     */
    private File findLessonPath(DbLesson lesson, List<File> allLessonsPath) {

        if (lesson == null || allLessonsPath== null) {
            return null;
        }

        for(File lessonPath: allLessonsPath) {
            if (lessonPath.isDirectory() &&
                    lessonPath.getName().equalsIgnoreCase(lesson.getUuid())) {
                return lessonPath;
            }
        }

        return null;
    }

    /**
     * Lists only the immediate subdirectories of the new course path; a missing or unreadable path
     * gives an empty list.
     */
    private List<File> getAllLessonsPath() {
        List<File> allLessonPaths = new ArrayList<>();

        File allLesson = new File(TeachCtx.getNewCoursePath());

        if (allLesson == null || !allLesson.exists() || !allLesson.isDirectory()) {
            return allLessonPaths;
        }

        File[] pathList = allLesson.listFiles();
        if (pathList == null ) return allLessonPaths;

        for (File path: pathList) {
            if (path != null && path.isDirectory()) {
                allLessonPaths.add(path);
            }
        }

        return allLessonPaths;
    }

    //检测目录下是否存在 lesson.xml 和 lesson.obb
    private boolean isLessonDataIntegrity(DbLesson lesson , File path) {
        File pathFile;
        boolean isIntegrity = true;

        pathFile = path;
        if (pathFile == null || !pathFile.exists()) {
            LtLog.i(Tag, "path exist:" + pathFile);
            isIntegrity = false;
        } else {
            File xmlFile = new File(pathFile, "lesson.xml");
            if (xmlFile == null ||! xmlFile.exists()) {
                LtLog.i(Tag, "xml not exist:" + xmlFile);
                isIntegrity = false;
            } else {
                File obbFile = new File(pathFile, "lesson.obb");

                if (obbFile == null || !obbFile.exists()) {
                    LtLog.i(Tag, "obbFile not exist:" + obbFile);
                    isIntegrity = false;
                } else {
                    File lessonInfoFile = new File(pathFile, "lesson.info");
                    //缺少 lesson.info 时补充创建
                    if (lesson != null && lessonInfoFile != null && !lessonInfoFile.exists()) {
                        DbLessonJson.createLessonInfoFile(lesson, lessonInfoFile);
                    }
                    isIntegrity = true;
                }
            }
        }

        return isIntegrity;
    }
}
