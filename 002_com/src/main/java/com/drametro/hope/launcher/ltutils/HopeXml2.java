/*
 * Keeps an in-memory catalogue of courses and lessons for two content roots, the core path and the
 * Ty path. Each root is held as a course list and a folder-path list, paired by index. Courses are
 * parsed from the course.xml in each course folder when the singleton is first created. Lessons
 * are parsed lazily, on the first lesson lookup, from the lesson files each course lists. Lookups
 * filter these cached lists, and reset rebuilds all four from disk.
 */
package com.drametro.hope.launcher.ltutils;

import com.drametro.hope.launcher.TeachCtx;
import com.drametro.hope.launcher.module.Course;
import com.drametro.hope.launcher.module.Lesson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HopeXml2 {
    private static final String TAG = HopeXml2.class.getSimpleName();
    
    private static HopeXml2 sInstance;
	private List<Course> mCourseList;
	private List<String> mCoursePathList;
	private List<Lesson> mLessonList;
	private List<Course> mTyCourseList;
	private List<String> mTyCoursePathList;
	private List<Lesson> mTyLessonList;

	/**
	 * The first call parses both course roots; later calls return the same instance without
	 * rescanning.
	 */
	public static HopeXml2 getInstance() {
		if (sInstance == null) {
			sInstance = new HopeXml2();
			sInstance.parseCourse();
			sInstance.parseTyCourse();
		}
		return sInstance;
	}

    private HopeXml2() {
    	mCourseList = new ArrayList<Course>();
    	mTyCourseList = new ArrayList<Course>();
    }
    
    /**
     * Rebuilds the courses before the lessons, since lesson parsing walks the course and path
     * lists.
     */
    public void reset(){
        parseCourse();
        parseTyCourse();
        
        parseLessons();
        parseTyLessons();
    }
    
	public List<Course> getCourses() {
		// An empty list also triggers a rescan, so a root with no courses is rescanned on every
		// call.
		if (mCourseList == null || mCourseList.size() == 0) {
			parseCourse();
        }
    	return mCourseList;
    }
    
	public List<Course> getTyCourses() {
		if (mTyCourseList == null || mTyCourseList.size() == 0) {
			parseTyCourse();
        }
    	return mTyCourseList;
    }
	
	/**
	 * Joins the course folder with the lesson's resource name; returns null when the course id is
	 * unknown in both roots or the lesson is null.
	 */
	public String getLessonPath(String courseId, Lesson lesson) {
        String coursePath = getCoursePath(courseId);
        if (coursePath == null || lesson == null) {
            return null;
        }
        return coursePath + "/" + lesson.getResource();
    }
    
	private String getCoursePath(String courseId) {
        int courseIndex = -1;
        // Core courses are searched first, so an id present in both roots resolves to the core
        // folder.
        for (int i = 0; i < mCourseList.size(); i++) {
            if (mCourseList.get(i).getId().equals(courseId)) {
                courseIndex = i;
                break;
            }
        }
        if (courseIndex == -1) {
            for (int i = 0; i < mTyCourseList.size(); i++) {
                if (mTyCourseList.get(i).getId().equals(courseId)) {
                	courseIndex = i;
                    break;
                }
            }
            if (courseIndex != -1){
            	// The index comes from mTyCourseList and is valid here because parseTyCourse keeps
            	// the two lists aligned.
            	return mTyCoursePathList.get(courseIndex);
            } else {
            	return null;
            }
        }
        return mCoursePathList.get(courseIndex);
    }
    
    public String getCoursePath(Course course) {
        // Resolves by id, so a null course throws a NullPointerException.
        return getCoursePath(course.getId());
    }

	/**
	 * With a null courseId, returns the cached list itself, not a copy; otherwise returns a new
	 * list of the lessons whose course id matches, which is empty when none do.
	 */
	public List<Lesson> getLessons(String courseId) {

        List<Lesson> lessonList = null;
        if (mCourseList == null || mCourseList.size() == 0) {
            getCourses();
        }

        // Lessons are parsed on first use, and an empty result is parsed again on the next call.
        if (mLessonList == null || mLessonList.size() == 0) {
            parseLessons();
        }

        if (courseId == null) {
        	lessonList = mLessonList;
        } else {
	        lessonList = new ArrayList<Lesson>();
	        for (int i = 0; i < mLessonList.size(); i++) {
	            Lesson lesson = mLessonList.get(i);
	            if (lesson.getCourseId().equals(courseId)) {
	            	lessonList.add(lesson);
	            }
	        }
        }

        return lessonList;
    }
    
	public List<Lesson> getTyLessons(String courseId) {

        List<Lesson> lessonList = null;
        if (mTyCourseList == null || mTyCourseList.size() == 0) {
            getTyCourses();
        }

        if (mTyLessonList == null || mTyLessonList.size() == 0) {
            parseTyLessons();
        }

        if (courseId == null) {
        	lessonList = mTyLessonList;
        } else {
	        lessonList = new ArrayList<Lesson>();
	        for (int i = 0; i < mTyLessonList.size(); i++) {
	            Lesson lesson = mTyLessonList.get(i);
	            if (lesson.getCourseId().equals(courseId)) {
	            	lessonList.add(lesson);
	            }
	        }
        }

        return lessonList;
    }

    /**
     * Searches only core-root lessons; returns null when no lesson in that course has the id.
     */
    public Lesson getLesson(String courseId, String lessonId) {

        List<Lesson> courseLessons = getLessons(courseId);
        for (int i = 0; i < courseLessons.size(); i++) {
            Lesson lesson = courseLessons.get(i);
            if (lesson.getId().equals(lessonId)) {
                return lesson;
            }
        }

        return null;
    }

    /**
     * Same as getLesson, but only over lessons of the Ty root.
     */
    public Lesson getTyLesson(String courseId, String lessonId) {

        List<Lesson> courseLessons = getTyLessons(courseId);
        for (int i = 0; i < courseLessons.size(); i++) {
            Lesson lesson = courseLessons.get(i);
            if (lesson.getId().equals(lessonId)) {
                return lesson;
            }
        }

        return null;
    }

    /**
     * 初始化所有课目lesson
     */
    private void parseLessons() {
    	// A fresh list, so reset never duplicates lessons that were parsed earlier.
    	mLessonList = new ArrayList<Lesson>();
        for (int i = 0; i < mCourseList.size(); i++) {
            Course course = mCourseList.get(i);
            // The path at the same index is this course's folder, which the lesson file names are
            // relative to.
            String coursePath = mCoursePathList.get(i);
            List<String> lessonPaths = course.getLessons();
            if (lessonPaths == null){
            	continue;
            }
            for (int j = 0; j < lessonPaths.size(); j++) {
                String lessonXmlPath = coursePath + "/" + lessonPaths.get(j);
                // Lessons that fail to parse are skipped; the rest record the XML path they came
                // from.
                Lesson lesson = XmlTool.parseLesson(course.getId(), lessonXmlPath);
                if (lesson != null) {
                    lesson.setPath(lessonXmlPath);
                    mLessonList.add(lesson);
                }
            }
        }
    }

    /**
     * 初始化摊游课目lesson
     */
    private void parseTyLessons() {
    	mTyLessonList = new ArrayList<Lesson>();
        for (int i = 0; i < mTyCourseList.size(); i++) {
            Course course = mTyCourseList.get(i);
            String coursePath = mTyCoursePathList.get(i);
            List<String> lessonPaths = course.getLessons();
            if (lessonPaths == null){
            	continue;
            }
            for (int j = 0; j < lessonPaths.size(); j++) {
                String lessonXmlPath = coursePath + "/" + lessonPaths.get(j);
                // Lessons that fail to parse are left out, and each kept one records its XML path,
                // as with core lessons.
                Lesson lesson = XmlTool.parseLesson(course.getId(), lessonXmlPath);
                if (lesson != null) {
                    lesson.setPath(lessonXmlPath);
                    mTyLessonList.add(lesson);
                }
            }
        }
    }

    /**
     * 初始化摊游课程信息
     */
    private void parseTyCourse() {
    	// Each subdirectory of the Ty root should hold a course.xml. Courses that fail to parse
    	// are left out, with their folders, so the two lists stay paired by index.
    	mTyCoursePathList = findXmlPathList(TeachCtx.getTyPath());
    	mTyCourseList.clear();
    	if (mTyCourseList != null && mTyCoursePathList != null) {
            for (int i = 0; i < mTyCoursePathList.size(); i++) {
                String courseXmlPath = mTyCoursePathList.get(i) + "/course.xml";
                Course course = XmlTool.parseCourse(courseXmlPath);
                if(course != null) {
                	mTyCourseList.add(course);
                } else {
                	// The decrement makes the loop revisit this index, which now holds the next
                	// folder.
                	mTyCoursePathList.remove(i--);
                }
            }
        }
    }

    /**
     * 初始化主线课程信息
     */
    private void parseCourse() {
    	// Each subdirectory of the core root should hold a course.xml. Courses that fail to parse
    	// are left out, with their folders, so the two lists stay paired by index.
    	mCoursePathList = findXmlPathList(TeachCtx.getCorePath());
    	mCourseList.clear();
        if (mCourseList != null && mCoursePathList != null) {
            for (int i = 0; i < mCoursePathList.size(); i++) {
                String courseXmlPath = mCoursePathList.get(i) + "/course.xml";
                Course course = XmlTool.parseCourse(courseXmlPath);
                if(course != null) {
                	mCourseList.add(course);
                } else {
                	// The decrement makes the loop revisit this index, which now holds the next
                	// folder.
                	mCoursePathList.remove(i--);
                }
            }
        }
    }

    /**
     * Lists the immediate subfolders of path as absolute paths, skipping any named video_lesson; a
     * null path falls back to the core root. Returns null when the folder cannot be listed, e.g.
     * when it is missing or not a directory. The order is whatever listFiles returns, and that
     * order sets the order of the courses.
     */
    private List<String> findXmlPathList(String path) {
    	if (path != null) {
    		path = path;
    	} else {
    		path = TeachCtx.getCorePath();
    	}

        List<String> pathList = null;
        if (path != null) {
            pathList = new ArrayList<String>();
            File f = new File(path);
            File[] files = f.listFiles();
            if(files == null) {
            	return null;
            }
            for (int i = 0; i < files.length; i++) {
                File courseFile = files[i];
                if (courseFile.isDirectory()) {
                    if (!courseFile.getName().equals("video_lesson")) {
                        pathList.add(courseFile.getAbsolutePath());
                    }
                }
            }
        }
        return pathList;
    }
}
