/*
 * Keeps the lessons stored on the device in step with a lesson list fetched from the server. start
 * pages the list in through getSourceList, folding every page into one running MD5, then
 * checkRemovedLesson compares it with the database rows: stale lessons are moved to a delete
 * folder and acknowledged, and missing ones are queued. startDownload then downloads the queue one
 * lesson at a time, continuing from each DownloadTask's taskFinish callback and acknowledging
 * every finished lesson with ackDownload. The single instance's fields carry one run's state:
 * mTaskRunning blocks a second start until some branch of the chain clears it.
 * notifyAllLessonsToServer reports the full local list and, only when that succeeds, stores the
 * list hash and device SN in LessonListCheck, which the next run compares against.
 */
package com.drametro.hope.launcher.lessonupdate;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.ltutils.FileLog;
import com.drametro.hope.launcher.ltutils.LtLog;
import com.drametro.hope.launcher.ltutils.dbutil.DbLesson;
import com.drametro.hope.launcher.ltutils.dbutil.HvDb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UpdateLesson {
    private static final String TAG = UpdateLesson.class.getName();

    private Context mContext;

    private final int CORE = 1;
    private final int TINY = 2;
    private final int RES = 3;
    /**
     * Values written into AckInfo.action: ACTION_ADD for lessons present on the device, ACTION_DEL
     * for lessons removed from it.
     */
    private final int ACTION_ADD = 1;
    private final int ACTION_DEL = 0;
    /**
     * Page size sent with each list request; a page shorter than this ends paging, e.g. 937 server
     * entries arrive as pages of 400, 400 and 137, leaving the cursor at 937.
     */
    private final int MAX_SIZE = 400;

    /**
     * Offset of the next list page, advanced by each page's size and reset to 0 by start.
     */
    private int mCurrentCursor = 0;
    // all sources in the list
    private List<SourceList> mSourceLists;
    // whether the whole lesson list must be reported to the server
    private boolean mIsNeedNotifyAllLessonsToServer;
    // lesson count in the server list
    private int mLessonCountInServerList;
    // lessons currently stored in the db
    private List<DbLesson> mCurrentLessons;
    /**
     * Running hash of the list: the first page hashes its own text, and each later page hashes the
     * previous hash followed by its text, so the final value depends on every page and on their
     * order.
     */
    private String mCurrentLessonsMD5;
    // download task flag
    private boolean mTaskRunning;
    // current downloading mSourceLists count
    private int mDownloadingCount;
    // current left download mSourceLists
    private List<SourceList> mLeftDownloadSourceLists;
    // current download site
    private int mCurrentSite = 0;
    /**
     * Staging folder: lesson folders are moved here first and the whole folder is wiped only after
     * the server accepts the delete acknowledgement.
     */
    private final String mStrDeleteDir = TeachCtx.getBasePath() + "/del";
    private static UpdateLesson sInstance;

    private UpdateLesson(Context con) {
        mContext = con;
    }

    /**
     * Lazily creates the single instance, which keeps the Context from the first call; contexts
     * passed in later calls are not used.
     */
    public static UpdateLesson getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateLesson(context);
        }
        return sInstance;
    }

    public void start() {
        LtLog.i(TAG, "update lesson start ...");
        FileLog.instance().appendLog(TAG, "update lesson start ...");
        // Only one run at a time; the flag stays set until a branch of the asynchronous chain
        // (list error, nothing to download, download over or interrupted) clears it.
        if (!mTaskRunning) {
            mTaskRunning = true;
            // A fresh list, cursor and download position per run, so a run that ended early leaves
            // nothing behind for the next one.
            mSourceLists = new ArrayList<SourceList>();
            mCurrentCursor = 0;
            mCurrentSite = 0;
            getSourceList();
        }else{
            LtLog.i(TAG, "update not start "+" mTaskRunning = " + mTaskRunning);
        }
    }

    public void stop() {

    }


    /**
     * Requests the page at mCurrentCursor and, from the response callback, either requests the
     * next page or hands the gathered list to checkRemovedLesson, so the pages are fetched
     * strictly one after another.
     */
    private void getSourceList() {
        HttpTool.httpGetList(mCurrentCursor, MAX_SIZE, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LtLog.i(TAG, "getSourceList:" + response);
                try {
                    List<SourceList> pageSources = JsonTool.parseSourceList(response.toString());
                    if (pageSources.size() > 0) {
                        String page = response.toString();
                        // A cursor above zero means an earlier page exists, so its hash is chained
                        // in front of this page's text.
                        if (mCurrentCursor > 0) {
                            page = mCurrentLessonsMD5 + page;
                        }
                        // Getting bytes by charset name is what can throw
                        // UnsupportedEncodingException; any failure inside getStreamMD5 turns the
                        // hash into an empty string.
                        mCurrentLessonsMD5 = getStreamMD5(new ByteArrayInputStream(page.getBytes("UTF8")));
                        boolean isMD5Change = false;
                        // Recomputed on every page, but because the hash is cumulative only the
                        // last page's comparison decides whether the full list must be reported.
                        if (!mCurrentLessonsMD5.equalsIgnoreCase(LessonListCheck.instance().getMD5())) {
                            // list changed or first get lesson list
                            isMD5Change = true;
                        }
                        boolean isSNChange = false;
                        // A differing SN also forces a full report, even when the list itself is
                        // unchanged.
                        if (!TeachCtx.getSn().equalsIgnoreCase(LessonListCheck.instance().getSN())) {
                            isSNChange = true;
                        }
                        mIsNeedNotifyAllLessonsToServer = (isMD5Change || isSNChange);
                        FileLog.instance().appendLog(TAG, "isMD5Change:" + isMD5Change + ", isSNChange:" + isSNChange);
                        mSourceLists.addAll(pageSources);
                        // Cursor moves by the entries received, not by MAX_SIZE.
                        mCurrentCursor += pageSources.size();
                        if (pageSources.size() < MAX_SIZE) {
                            // last page reached
                            if (pageSources.size() == 0) {
                                mTaskRunning = false;
                            }
                            mLessonCountInServerList = mSourceLists.size();
                            LtLog.i(TAG, "start checkRemovedLesson size:" + mSourceLists.size());
                            checkRemovedLesson();
                        } else {
                            // A full page may be followed by more, so the next one is requested
                            // from inside this callback.
                            getSourceList();
                        }
                    } else if (mSourceLists.size() > 0) {
                        mLessonCountInServerList = mSourceLists.size();
                        LtLog.i(TAG, "start checkRemovedLesson size:" + mSourceLists.size());
                        checkRemovedLesson();
                    } else {
                        // An empty first page leaves nothing to compare, so the run simply ends.
                        mTaskRunning = false;
                    }
                } catch (JSONException e) {
                    LtLog.e("response parse error");
                    e.printStackTrace();
                    // A parse error ends the run; the pages gathered so far are replaced by start
                    // on the next run.
                    mTaskRunning = false;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mTaskRunning = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure ends the run without touching the database.
                mTaskRunning = false;
            }
        });
    }

    private boolean uuidInSourceList(String uuid) {
        SourceList sourceList = getServerSource(uuid);
        if (sourceList != null) {
            return true;
        }
        return false;
    }

    /**
     * Linear search by id that skips entries whose id is null and returns the first match; returns
     * null when nothing matches, including when uuid is null.
     */
    private SourceList getServerSource(String uuid) {
        for (int i = 0; i < mSourceLists.size(); i++) {
            if (mSourceLists.get(i).id != null) {
                if (mSourceLists.get(i).id.equals(uuid)) {
                    return mSourceLists.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Deletes the file and its ".download" partner, then removes the parent folder when it is
     * empty or cannot be listed.
     */
    private void deleteLessonFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            File downloadingFile = new File(path + ".download");
            if (downloadingFile.exists()) {
                downloadingFile.delete();
            }
            if ((file.getParentFile().listFiles() == null)
                    || (file.getParentFile().listFiles().length == 0)) {
                file.getParentFile().delete();
            }
        }
    }

    /**
     * Deletes depth first because File.delete only removes empty directories; stops at the first
     * failure and returns false, while null counts as success.
     */
    private boolean deleteDirectory(File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Moves a regular file into destDirName under its own name, creating the folder first; returns
     * false when the source is missing or not a file, or when File.renameTo fails.
     */
    public boolean moveFile(String sourceFileName, String destDirName) {
        File sourceFile = new File(sourceFileName);
        if (!sourceFile.exists() || !sourceFile.isFile())
            return false;
        //判断目标目录是否存在
        File destDir = new File(destDirName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = new File(destDirName
                + File.separator + sourceFile.getName());
        return sourceFile.renameTo(destFile);
    }

    /**
     * Moves every file and recreates each subfolder under destDirName; the result of each inner
     * move is ignored, so the return value only says whether the emptied source folder could
     * finally be deleted.
     */
    public boolean moveDirectory(String sourceDirName, String destDirName) {
        File sourceDir = new File(sourceDirName);
        if ((!sourceDir.exists()) || (!sourceDir.isDirectory()))
            return false;
        File destDir = new File(destDirName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File[] files = sourceDir.listFiles();
        for (File file : files) {
            if (file.isFile())
                moveFile(file.getAbsolutePath(), destDir.getAbsolutePath());
            else if (file.isDirectory()) {
                moveDirectory(file
                        .getAbsolutePath(), destDir.getAbsolutePath()
                        + File.separator + file.getName());
            }
        }
        if (sourceDir.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the first non-empty path among xml, t image, p image and obb, and moves the contents
     * of that file's parent folder. They land directly in destDirName rather than in a per-lesson
     * subfolder, so every file of a lesson is expected to sit in that one folder.
     */
    private boolean moveLessonDir2deleteDir(DbLesson lesson, String destDirName) {
        String path = null;
        if (lesson.getXml_path() != null && !(lesson.getXml_path().equals(""))) {
            path = lesson.getXml_path();
        } else if (lesson.getT_image_path() != null && !(lesson.getT_image_path().equals(""))) {
            path = lesson.getT_image_path();
        } else if (lesson.getP_image_path() != null && !(lesson.getP_image_path().equals(""))) {
            path = lesson.getP_image_path();
        } else if (lesson.getObb_path() != null && !(lesson.getObb_path().equals(""))) {
            path = lesson.getObb_path();
        }
        if ((path == null) || (path.equals(""))) {
            return false;
        }
        File file = new File(path);
        return moveDirectory(file.getParent(), destDirName);
    }

    /**
     * Files are moved before the rows are marked, and move failures do not stop the marking.
     */
    private void markDeleteLessonsByTx(List<DbLesson> lessons) {
        for (DbLesson item : lessons) {
            moveLessonDir2deleteDir(item, mStrDeleteDir);
        }
        HvDb.getInstance(mContext).markDeleteLessons(lessons);
    }

    /**
     * Clears the marked rows first, then the staged files; called only once the delete
     * acknowledgement succeeds.
     */
    private void deleteMarkedLessons() {
        HvDb.getInstance(mContext).deleteMarkedLessons();
        deleteDirectory(new File(mStrDeleteDir));
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; masking with 0x0F after the
     * shift drops sign extension, e.g. byte 0xA5 (-91) gives -6 & 0x0F = 10 ("a") and then 5, so
     * "a5". Null or empty input returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] >> 4 & 0x0F;
            String hv = Integer.toHexString(v);
            v = src[i] & 0x0F;
            hv += Integer.toHexString(v);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Hashes the stream in 4096-byte chunks and returns 32 lowercase hex digits, or an empty
     * string when anything throws.
     */
    private String getStreamMD5(InputStream is) {

        String value = "";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int readLen;
            long total = 0L;
            // Thread.interrupted clears the thread's interrupt flag; if it is set, the loop stops
            // and the digest of the bytes read so far is returned.
            while (!Thread.interrupted()) {
                readLen = is.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (readLen <= 0) {
                    break;
                }
                total += readLen;
                digest.update(buffer, 0, readLen);
            }
            byte[] result = digest.digest();
            value = bytesToHexString(result).toLowerCase();
        } catch (Exception e1) {
        }
        return value;
    }

    /**
     * Hashes the file and compares the result with the expected value lowered, so the expected MD5
     * may come in either case; an unreadable or missing file gives false.
     */
    private boolean checkMd5(String filename, String md5) {
        File f = null;
        InputStream input;
        try {
            f = new File(filename);
            input = new FileInputStream(f);
            String result_str = getStreamMD5(input);
            input.close();
            if (result_str.equals(md5.toLowerCase())) {
                return true;
            }
            return false;
        } catch (Exception e1) {
        }
        return false;
    }

    /**
     * Sorts every database row against the server list. A row whose server entry exists with a
     * version no higher than its own is kept and handled by status. Any other row, missing from
     * the list or older, e.g. server version 3 against local 2, is deleted and gets a DEL
     * acknowledgement carrying the local version.
     */
    private void checkRemovedLesson() {
        // check lesson list in local not in server
        if (mSourceLists == null || mSourceLists.isEmpty() || mSourceLists.size() == 0) {
            LtLog.i(TAG, "checkRemovedLesson null return");
            return;
        }
        LtLog.i(TAG, "checkRemovedLesson start ...");
        // Copy of the server list; sources of lessons already settled on the device are removed
        // from it, and what remains becomes the download queue.
        List<SourceList> leftSources = new ArrayList<SourceList>(mSourceLists);
        mCurrentLessons = HvDb.getInstance(mContext).getAllLessons();
        FileLog.instance().appendLog(TAG, "checkRemovedLesson start ... mSourceLists count :" + mSourceLists.size() + ",mCurrentLessons count :" + mCurrentLessons.size());
        List<JsonTool.AckInfo> delAckInfo = new ArrayList<JsonTool.AckInfo>();
        List<DbLesson> delLessons = new ArrayList<DbLesson>();
        SourceList source = null;
        for (int i = 0; i < mCurrentLessons.size(); i++) {
            DbLesson lesson = mCurrentLessons.get(i);
            source = getServerSource(lesson.getUuid());
            if (source != null && source.version <= lesson.getVersion().intValue()) {
                // A row still downloading keeps its source in the queue, so it counts toward
                // mDownloadingCount.
                if (lesson.getStatus().equals(HvDb.STATUE_DOWNLOADING)) {
                    LtLog.i(TAG, "     lesson :" + lesson.getUuid() + " is downloading!");
                } else if (lesson.getStatus().equals(HvDb.STATUE_DOWNLOADED_NEED_NOTIFY_SERVER)) {
                    LtLog.i(TAG, "     lesson :" + lesson.getUuid() + " need notify server downloaded!");
                    FileLog.instance().appendLog(TAG, "checkRemovedLesson lesson :" + lesson.getUuid() + " need notify server downloaded!");
                    // A finished download whose acknowledgement was never confirmed is
                    // acknowledged again and leaves the queue.
                    ackDownload(source);
                    leftSources.remove(source);
                } else if (lesson.getStatus().equals(HvDb.STATUE_DELETED)) {
                    // lesson marked deleted but file not deleted yet
                    delLessons.add(lesson);
                    LtLog.i(TAG, "     lesson :" + lesson.getUuid() + " is deleted!");
                } else {
                    // A fully downloaded, current lesson needs nothing further.
                    leftSources.remove(source);
                }
            } else {
                // lesson deleted or updated
                if (source != null) {
                    LtLog.i("source version:" + source.version + " dbversion:" + lesson.getVersion() + "uuid:" + lesson.getUuid());
                } else {
                    LtLog.i("uuid servesouce null:" + lesson.getUuid());
                }
                delLessons.add(lesson);
                FileLog.instance().appendLog(TAG, "deleteLesson:" + lesson + ", source:" + source);
                JsonTool.AckInfo info = new JsonTool.AckInfo();
                info.version = lesson.getVersion();
                info.action = ACTION_DEL;
                info.id = lesson.getUuid();
                delAckInfo.add(info);
                LtLog.i(TAG, "     lesson :" + lesson.getUuid() + " delete!");
            }
        }

        // mDownloadingCount starts at the queue size and taskFinish decreases it for each lesson
        // it completes; getDownloadingCount reports it.
        mLeftDownloadSourceLists = leftSources;
        mDownloadingCount = mLeftDownloadSourceLists.size();
        // Broadcast before any deletion so listeners see the new downloading count.
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_LESSONDCOUNTCHANGE, null, null, null);
        // Files are staged and rows marked now, but the rows are removed only when the server
        // accepts the acknowledgement; if it fails they stay marked, and any later check adds them
        // to delLessons again through either of its two delete paths.
        if (delLessons.size() > 0) {
            markDeleteLessonsByTx(delLessons);
            String ackRecord = JsonTool.createAckRecord(delAckInfo);
            HttpTool.httpFeekBack(ackRecord, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    LtLog.i("del lesson ack :" + response);
                    deleteMarkedLessons();
                    TeachCtx.broadIntent(mContext, TeachCtx.BROAD_LESSONDCOUNTCHANGE, null, null, null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LtLog.i("del lesson ack error");
                    error.printStackTrace();
                }
            });
        }

        // With downloads pending, the full list is reported early only when the SN changed;
        // otherwise a single report waits until startDownload finds the queue empty.
        if (mDownloadingCount > 0) {
            LtLog.i(TAG, "start download ...");
            boolean isSNChange = false;
            if (!TeachCtx.getSn().equalsIgnoreCase(LessonListCheck.instance().getSN())) {
                isSNChange = true;
            }
            if (isSNChange) {
                if (mIsNeedNotifyAllLessonsToServer) {
                    notifyAllLessonsToServer();
                }
            }
            // the full list is reported again once the downloads are over
            mIsNeedNotifyAllLessonsToServer = true;
            startDownload();
        } else {
            TeachCtx.broadIntent(mContext, TeachCtx.BROAD_LESSONDCOUNTCHANGE, null, null, null);
            if (mIsNeedNotifyAllLessonsToServer) {
                notifyAllLessonsToServer();
            }
            mTaskRunning = false;
        }
    }

    /**
     * Scans from mCurrentSite, skips sources whose id already has a database row, and leaves
     * mCurrentSite at the returned index. E.g. queue [a, b, c] from 0 with a stored returns b and
     * leaves the index at 1, and the caller then moves it to 2.
     */
    private SourceList getNextDownloadSource() {
        SourceList nextSource = null;
        for (int i = mCurrentSite; i < mLeftDownloadSourceLists.size(); i++) {
            mCurrentSite = i;
            nextSource = mLeftDownloadSourceLists.get(i);
            if (!HvDb.getInstance(mContext).lessonExist(nextSource.id)) {
                return nextSource;
            }
        }
        return null;
    }

    /**
     * Downloads one lesson per call; taskFinish calls this again, so the chain runs until
     * getNextDownloadSource returns null or a download is interrupted.
     */
    private void startDownload() {
        TeachCtx.broadIntent(mContext, TeachCtx.BROAD_LESSONDCOUNTCHANGE, null, null, null);
        SourceList source = getNextDownloadSource();
        // Steps past the source just taken so the next scan starts after it.
        mCurrentSite++;
        if (source == null) {
            LtLog.i("download over");
            mTaskRunning = false;

            if (mIsNeedNotifyAllLessonsToServer) {
                notifyAllLessonsToServer();
            }
        } else {
            String baseCoursePath = TeachCtx.getNewCoursePath();
            // Without a course path the run ends with no report.
            if (baseCoursePath == null) {
                mTaskRunning = false;
                return;
            }
            // The id is appended directly to the base path, so the base path is expected to end
            // with a separator.
            final String downloadPath = baseCoursePath + source.id;
            DownloadTask downloadTask = new DownloadTask(new DownloadTask.DownloadTaskCallback() {
                @Override
                public void downloadInterrupt(SourceList sourcelist) {
                    mTaskRunning = false;
                    mDownloadingCount = 0;
                    TeachCtx.broadIntent(mContext, TeachCtx.BROAD_LESSONDCOUNTCHANGE, null, null, null);
                    FileLog.instance().appendLog(TAG, "DownloadTask/downloadInterrupt/ sourceList:" + sourcelist);
                    LtLog.i("downloadinterrupt");
                }

                @Override
                public void partOver(SourceList sourcelist, String filename, int filetype) {
                    LtLog.i("download file finish:" + filename);
                    boolean update = true;
                    DbLesson lesson = HvDb.getInstance(mContext).getDbLesson(sourcelist.id);
                    if (lesson == null) {
                        lesson = new DbLesson();
                        update = false;
                        lesson.setType(sourcelist.type);
                        lesson.setVersion(sourcelist.version);
                        lesson.setUuid(sourcelist.id);
                        lesson.setDesc(sourcelist.desc);
                        lesson.setName(sourcelist.name);
                        lesson.setTime(sourcelist.time);
                        lesson.setStatus(HvDb.STATUE_DOWNLOADING);
                    }
                    switch (filetype) {
                        case DownloadTask.FILE_XML:
                            lesson.setXml_path(filename);
                            break;
                        case DownloadTask.FILE_T_IMAGE:
                            lesson.setT_image_path(filename);
                            break;
                        case DownloadTask.FILE_P_IMAGE:
                            lesson.setP_image_path(filename);
                            break;
                        case DownloadTask.FILE_OBB:
                            // The package checksum is checked only when the server sent one.
                            if (sourcelist.md5 != null && sourcelist.md5.length() > 0) {
                                if (!checkMd5(filename, sourcelist.md5)) {
                                    LtLog.e("md5 error");
                                    FileLog.instance().appendLog(TAG, "md5 mismatch, file discarded: " + filename);
                                    new File(filename).delete();
                                    // The lesson goes with its package, so it is neither marked
                                    // downloaded nor acknowledged, and the next check fetches it.
                                    if (update) {
                                        // When update is false nothing was stored yet, and
                                        // returning before the insert leaves no row.
                                        HvDb.getInstance(mContext).deleteLesson(lesson);
                                    }
                                    return;
                                }
                            }
                            lesson.setObb_path(filename);
                            break;
                        default:
                            break;
                    }
                    if (update) {
                        HvDb.getInstance(mContext).updateDbLesson(lesson);
                    } else {
                        HvDb.getInstance(mContext).insertDbLesson(lesson);
                    }
                }

                @Override
                public void taskFinish(SourceList source) {
                    DbLesson lesson = HvDb.getInstance(mContext).getDbLesson(source.id);
                    if (lesson != null) {
                        mDownloadingCount--;
                        lesson.setStatus(HvDb.STATUE_DOWNLOADED_NEED_NOTIFY_SERVER);
                        HvDb.getInstance(mContext).updateDbLesson(lesson);
                        ackDownload(source);
                    } else {
                        FileLog.instance().appendLog(TAG, "DownloadTask/taskFinish/ lesson = null source= " + source);
                        LtLog.e("unbelievable error");
                    }
                    startDownload();
                }
            });
            downloadTask.start(source, downloadPath);
            FileLog.instance().appendLog(TAG, "downloadTask.start : " + source);
        }
    }

    /**
     * Sends one ADD acknowledgement and sets STATUE_DOWNLOADED only once the server replies. On
     * failure the row keeps its need-notify status, and a later check resends it through that
     * branch.
     */
    private void ackDownload(final SourceList source) {
        JsonTool.AckInfo info = new JsonTool.AckInfo();
        info.action = ACTION_ADD;
        info.version = source.version;
        info.id = source.id;
        List<JsonTool.AckInfo> ackInfo = new ArrayList<JsonTool.AckInfo>();
        ackInfo.add(info);
        HttpTool.httpFeekBack(JsonTool.createAckRecord(ackInfo), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LtLog.i("ackdownload :" + response);
                DbLesson lesson = HvDb.getInstance(mContext).getDbLesson(source.id);
                if (lesson != null) {
                    lesson.setStatus(HvDb.STATUE_DOWNLOADED);
                    HvDb.getInstance(mContext).updateDbLesson(lesson);
                    // Listeners are told the downloaded count changed.
                    TeachCtx.broadIntent(mContext, TeachCtx.BROAD_LESSONDCOUNTCHANGE, null, null, null);
                } else {
                    LtLog.e("lesson can't found ！ id = " + source.id);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Queries the database on every call instead of using a counter.
     */
    public int getDownloadedCount() {
        List<DbLesson> lessons = HvDb.getInstance(mContext).getAllDownloadedLessons();
        return lessons.size();
    }

    public int getDownloadingCount() {
        return mDownloadingCount;
    }

    /**
     * Reports every row that is not marked deleted as ADD with its stored version, including rows
     * still downloading.
     */
    private void notifyAllLessonsToServer() {
        List<DbLesson> lessons = HvDb.getInstance(mContext).getAllLessons();
        List<JsonTool.AckInfo> ackInfo = new ArrayList<JsonTool.AckInfo>();
        for (DbLesson item : lessons) {
            if (item.getStatus().intValue() != HvDb.STATUE_DELETED) {
                JsonTool.AckInfo info = new JsonTool.AckInfo();
                info.action = ACTION_ADD;
                info.version = item.getVersion();
                info.id = item.getUuid();
                ackInfo.add(info);
            }
        }
        FileLog.instance().appendLog(TAG, "notifyAllLessonsToServer start. lessons count:" + ackInfo.size());
        HttpTool.httpFeekBack(JsonTool.createAckRecord(ackInfo), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                LtLog.i("notifyAllLessonsToServer :" + response);
                FileLog.instance().appendLog(TAG, "notifyAllLessonsToServer ok.");
                // Hash and SN are stored only after success, so a failed report leaves them
                // different and the next run reports the full list again.
                LessonListCheck.instance().setMD5(mCurrentLessonsMD5);
                LessonListCheck.instance().setSN(TeachCtx.getSn());
                LessonListCheck.instance().flush();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FileLog.instance().appendLog(TAG, "notifyAllLessonsToServer err = " + error);
                error.printStackTrace();
            }
        });
    }
}
