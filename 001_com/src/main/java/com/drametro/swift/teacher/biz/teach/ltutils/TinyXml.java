/*
 * Keeps a single, lazily created catalogue of courses found on disk. Each subdirectory of
 * TeachCtx.getTinyXmlPath() is expected to hold a course.xml, which is parsed through LtXmlTool
 * and ModuleTool into a Course. Courses and their directories live in two parallel lists whose
 * entries are appended together, so an index in one matches the other. getLessons then parses each
 * lesson file listed by a course and reports every Lesson, and completion, through
 * HopeXmlCallback. All parsing is synchronous, so the callbacks run before the calling method
 * returns.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import android.util.Log;

import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.module.Course;
import com.drametro.swift.teacher.biz.teach.module.Lesson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TinyXml {
    private static final String TAG = TinyXml.class.getSimpleName();
    private List<Course> mCourseList = new ArrayList<>();
    /**
     * Parallel to mCourseList: entry i is the directory of course i; null when no root path is
     * configured.
     */
    private List<String> mCoursePathList;
    private List<Lesson> mLessonList;

    private static TinyXml sInstance;

    /**
     * Built with new, then init in the constructor, the same as LtXmlTool.newInstance.
     */
    LtXmlTool mXmlTool = new LtXmlTool();

    /**
     * Creates the instance on first call; the constructor only prepares the parser, and courses
     * are first read by getCourses.
     */
    public static TinyXml getInstance() {
        if (sInstance == null) sInstance = new TinyXml();
        return sInstance;
    }

    private TinyXml() {
        mXmlTool.init();
    }

    /**
     * Rescans the disk, replacing the cached courses and paths.
     */
    public void reset() {
        parseCourse();
    }

    public List<Course> getCourses() {
        // An empty result triggers a rescan on every call, so an empty catalogue is never cached.
        if (mCourseList == null || mCourseList.size() == 0) {
            parseCourse();
        }
        return mCourseList;
    }

    public String getLessonPath(Course course, Lesson lesson) {
        return getCoursePath(course) + "/" + lesson.getResource();
    }

    /**
     * Matches by reference, so course must be an object taken from mCourseList.
     */
    public String getCoursePath(Course course) {
        // Defaults to 0, so a course not found by identity yields the first directory; a Course
        // rebuilt from the same XML does not match.
        int index = 0;
        for (int i = 0; i < mCourseList.size(); i++) {
            if (mCourseList.get(i) == course) {
                index = i;
                break;
            }
        }
        return mCoursePathList.get(index);
    }

    public interface HopeXmlCallback {
        void moduleCallback(Lesson lesson);

        void lessonFinish();
    }

    /**
     * Parses each lesson file of the course whose id matches, stores the results in mLessonList,
     * which is replaced on each call, and reports each through moduleCallback. lessonFinish fires
     * only when the number of xmlEndEvent calls equals getLessonCount(), so it is skipped if that
     * count differs.
     */
    public void getLessons(final int courseId, final HopeXmlCallback hopeXmlCallback){
        if (mCourseList == null || mCourseList.size() == 0) {
            getCourses();
        }
        if (mCourseList != null) {
            for (int i = 0; i < mCourseList.size(); i++) {
                Course course = mCourseList.get(i);
                String path = mCoursePathList.get(i);
                if (course.getId() == courseId) {
                    mLessonList = new ArrayList<>();
                    // shared across all lesson parses of this course
                    final int[] parseCount = {0};
                    for (int j = 0; j < course.getLessons().size(); ++j) {
                        String lessonPath = path + "/" + course.getLessons().get(j);
                        mXmlTool.startParse(lessonPath, new LtXmlTool.XmlCallback() {
                            @Override
                            public void xmlEndEvent(LtXmlTool.XmlElement element) {
                                // Counts every lesson document that reaches endDocument, including
                                // one whose root lacks exactly one lesson element.
                                parseCount[0] ++;
                                List<LtXmlTool.XmlElement> list = element.getElements("lesson");
                                if (list != null && list.size() == 1) {
                                    Lesson newLesson = ModuleTool.parseLessonElement(list.get(0), courseId);
                                    mLessonList.add(newLesson);
                                    hopeXmlCallback.moduleCallback(newLesson);
                                } else {
                                    Log.e(TAG, "error xmlEndEvent------------------------------");
                                }

                                if(parseCount[0] == course.getLessonCount()){
                                    hopeXmlCallback.lessonFinish();
                                }
                            }
                        });
                    }
                    // Stops after the first course with a matching id.
                    break;
                }
            }
        }
    }

    private void parseCourse() {
        final List<String> foundPathList = findXmlPathList();
        // Null only when findXmlPathList returns null, which happens when no root path is
        // configured.
        mCoursePathList = foundPathList == null ? null : new ArrayList<String>();
        mCourseList.clear();
        if (mCourseList != null && foundPathList != null) {
            for (int i = 0; i < foundPathList.size(); i++) {
                final String dirPath = foundPathList.get(i);
                String path = dirPath + "/course.xml";
                mXmlTool.startParse(path, new LtXmlTool.XmlCallback() {
                    @Override
                    public void xmlEndEvent(LtXmlTool.XmlElement element) {
                        List<LtXmlTool.XmlElement> list = element.getElements("course");
                        if (list != null && list.size() == 1) {
                            mCourseList.add(ModuleTool.parseCourseElement(list.get(0)));
                            // Both lists grow in the same callback, keeping course i paired with
                            // directory i even when some course.xml files are skipped.
                            mCoursePathList.add(dirPath);
                        } else {
                            Log.e(TAG, "error xmlEndEvent------------------------------");
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when the root path is null, and an empty list when listing the root yields
     * nothing. Otherwise it returns the absolute paths of direct subdirectories in listFiles
     * order, which File does not guarantee.
     */
    private List<String> findXmlPathList() {
        String tinyRootPath = TeachCtx.getTinyXmlPath();
        List<String> list = null;
        if (tinyRootPath != null) {
            list = new ArrayList<>();
            File f = new File(tinyRootPath);
            File[] files = f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory()) list.add(file.getAbsolutePath());
                }
            }
        }
        return list;
    }
}
