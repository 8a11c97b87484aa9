/*
 * Loads course and lesson metadata from XML files on local storage and keeps the parsed results in
 * a process-wide singleton. Course loading scans each subdirectory of the course XML root for a
 * course.xml, then fills mCourseList and mCoursePathList at the same index, so path lookups depend
 * on the two lists staying aligned. getLessons joins a course's directory with each lesson file
 * name the course lists. getLesson instead reads every plain file in a directory chosen by type,
 * turns each into a lesson model and deletes each file whose single lesson element was parsed. All
 * parsing goes through the one shared LtXmlTool, whose callbacks append to these fields.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import android.drametro.core.common.utils.FileUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.util.Log;

import com.drametro.swift.teacher.biz.teach.TeachCtx;
import com.drametro.swift.teacher.biz.teach.module.Course;
import com.drametro.swift.teacher.biz.teach.module.Lesson;
import com.drametro.swift.teacher.biz.teachnew.models.TempLessonModel;
import com.drametro.swift.teacher.common.widgets.typesListView.models.IListTypesItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HopeXml {
	private static HopeXml sInstance;
	private static final String TAG = HopeXml.class.getSimpleName();
	/**
	 * Lessons of the course last requested through getLessons; replaced with a new list on every
	 * call that matches a course id.
	 */
	private List<Lesson> mLessonList;
	private List<IListTypesItem> lessonList = new ArrayList<IListTypesItem>();
	private TempLessonModel mLesson = null;
	private List<Course> mCourseList = new ArrayList<Course>();
	/**
	 * Course directories, index-aligned with mCourseList; null when the XML root path is null.
	 */
	private List<String> mCoursePathList;
	LtXmlTool mXmlTool = new LtXmlTool();

	public interface HopeXmlCallback {
		public void moduleCallback(Lesson lesson);

		public void lessonFinish();
	}

	/**
	 * Creates the instance on first call, so the constructor's mXmlTool.init() runs once for the
	 * process.
	 */
	public static HopeXml getInstance() {
		if (sInstance == null) {
			sInstance = new HopeXml();
		}
		return sInstance;
	}

	private HopeXml() {
		mXmlTool.init();
	}

	/**
	 * Rebuilds both course lists from disk, discarding the previous entries.
	 */
	public void reset() {
		parseCourse();
	}

	/**
	 * Parses only when the list is empty, so a root with no valid course.xml is rescanned on every
	 * call.
	 */
	public List<Course> getCourses() {
		if (mCourseList == null || mCourseList.size() == 0) {
			parseCourse();
		}
		return mCourseList;
	}

	public List<IListTypesItem> getLesson(int type) {
        // Clearing first makes the following size check always true, so each call reparses the
        // type's directory; since parseLesson deletes the files it parsed, a later call sees only
        // files that are still there.
        lessonList.clear();
		if(lessonList == null || lessonList.size() == 0){
			parseLesson(type);
		}
		return lessonList;
	}

	public String getLessonPath(Course course, Lesson lesson) {
		return getCoursePath(course) + "/" + lesson.getResource();
	}

	/**
	 * Matches by reference, not by id; a course not found in mCourseList yields the path at index
	 * 0.
	 */
	public String getCoursePath(Course course) {
		int courseIndex = 0;
		for (int i = 0; i < mCourseList.size(); ++i) {
			if (mCourseList.get(i) == course) {
				courseIndex = i;
				break;
			}
		}
		return mCoursePathList.get(courseIndex);
	}

	/**
	 * Finds the first course with the given id, resets mLessonList and parses each lesson XML it
	 * names that exists on disk, passing every parsed lesson to callback.moduleCallback; missing
	 * files are skipped without a log, and no matching id means no callback at all.
	 */
	public void getLessons(final int courseId, final HopeXmlCallback callback) {
		if (mCourseList == null || mCourseList.size() == 0) {
			getCourses();
		}
		if (mCourseList != null) {
			for (int i = 0; i < mCourseList.size(); ++i) {
				Course course = mCourseList.get(i);
				final String coursePath = mCoursePathList.get(i);
				if (course.getId() == courseId) {
					mLessonList = new ArrayList<Lesson>();
					for (int j = 0; j < course.getLessons().size(); ++j) {
						String lessonXmlPath = coursePath + "/" + course.getLessons().get(j);
						if ((new File(lessonXmlPath)).exists()) {
							mXmlTool.startParse(lessonXmlPath, new LtXmlTool.XmlCallback() {
								@Override
								public void xmlEndEvent(LtXmlTool.XmlElement root) {
									List<LtXmlTool.XmlElement> lessonEleList = root.getElements("lesson");
									// Exactly one lesson element per file is required; anything
									// else is logged and the file contributes nothing.
									if (lessonEleList != null && lessonEleList.size() == 1) {
										Lesson lesson = ModuleTool.parseLessonElement(lessonEleList.get(0), courseId);
										mLessonList.add(lesson);
										callback.moduleCallback(lesson);
									} else {
										Log.e(TAG, "error xmlEndEvent------------------------------");
									}
								}

							});
						}
					}
					return;
				}
			}
		}
	}

	private void parseCourse() {
		final List<String> dirList = findXmlPathList();
		mCourseList.clear();
		// The path list is created only when the scan returned a list, so it stays null next to an
		// emptied course list otherwise.
		mCoursePathList = dirList == null ? null : new ArrayList<String>();
		if (mCourseList != null && dirList != null) {
			for (int i = 0; i < dirList.size(); ++i) {
				final String courseDir = dirList.get(i);
				String coursePath = courseDir + "/course.xml";
				mXmlTool.startParse(coursePath, new LtXmlTool.XmlCallback() {
					@Override
					public void xmlEndEvent(LtXmlTool.XmlElement root) {
						List<LtXmlTool.XmlElement> courseEleList = root.getElements("course");
						if (courseEleList != null && courseEleList.size() == 1) {
							// Course and directory are added in the same callback, which keeps the
							// two lists index-aligned for getCoursePath and getLessons.
							mCourseList.add(ModuleTool.parseCourseElement(courseEleList.get(0)));
							mCoursePathList.add(courseDir);
						} else {
							Log.e(TAG, "error xmlEndEvent------------------------------");
						}
					}

				});
			}
		}
	}

	private void parseLesson(int type) {
		List<String> lessonPathList = findNewXmlPaths(type);
		if (lessonList != null && lessonPathList != null) {
			for (int i = 0; i < lessonPathList.size(); ++i) {
				mLesson = null;
				final String coursePath = lessonPathList.get(i);
				String[] ids = lessonPathList.get(i).split("/");
				final String lessonIdStr = ids[ids.length - 1].replace(".xml","");
				LogUtils.e("parseLesson", lessonIdStr + "------------------lessonId");
				if(!StringUtils.isEmpty(lessonIdStr)){
					mXmlTool.startParse(coursePath, new LtXmlTool.XmlCallback() {
						@Override
						public void xmlEndEvent(LtXmlTool.XmlElement root) {
							List<LtXmlTool.XmlElement> lessonEleList = root.getElements("lesson");
							if (lessonEleList != null && lessonEleList.size() == 1) {
								mLesson = ModuleTool.parseNewLessonElement(lessonEleList.get(0), 1);
								if(mLesson!=null){
									mLesson.setLessonId(lessonIdStr);
									lessonList.add(mLesson);
								}
								// The source file is deleted once its lesson element was parsed,
								// even when the model came back null.
								FileUtils.deleteFile(new File(coursePath));
							} else {
								Log.e(TAG, "error xmlEndEvent------------------------------");
							}
						}

					});
				}

			}
		}
	}

	/**
	 * Returns absolute paths of the root's immediate subdirectories; null when the root path is
	 * null, empty when the root can't be listed.
	 */
	private List<String> findXmlPathList() {
		String basePath = TeachCtx.getXmlPath();
		List<String> paths = null;
		if (basePath != null) {
			paths = new ArrayList<String>();
			File f = new File(basePath);
			File[] files = f.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					File courseFile = files[i];
					if (courseFile.isDirectory()) {
						paths.add(courseFile.getAbsolutePath());
					}
				}
			}
		}
		return paths;
	}

	/**
	 * 返回由 type 选定的目录下的所有文件路径
	 */
	private List<String> findNewXmlPaths(int type) {
		String basePath = "";
		// Types 0, 1 and 2 select TeachCtx.getXmlNewPath, getXmlNewMicPath and getXmlResPath
		// respectively; any other type keeps the initial basePath.
		switch (type) {
			case 0:{
				basePath = TeachCtx.getXmlNewPath();
				break;
			}
			case 1:{
				basePath = TeachCtx.getXmlNewMicPath();
				break;
			}
			case 2:{
				basePath = TeachCtx.getXmlResPath();
				break;
			}

		}
		List<String> paths = null;
		if (basePath != null) {
			paths = new ArrayList<String>();
			File f = new File(basePath);
			File[] files = f.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; ++i) {
					File courseFile = files[i];
					// Only plain files are collected here, unlike findXmlPathList, which keeps
					// directories.
					if (courseFile.isFile()) {
						paths.add(courseFile.getAbsolutePath());
					}
				}
			}
		}
		return paths;
	}
}
