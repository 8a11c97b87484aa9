/*
 * Callback for course-table file updates: progress reports with a status type and text, then a
 * final outcome with a book id.
 */
package com.drametro.swift.teacher.biz.teachnew.interfaces;

import com.drametro.swift.teacher.biz.teachnew.tools.CourseTableUpdate;

public interface CourseTableFileUpdateListener {
    void updatingLessonFile(CourseTableUpdate.CourseTableUpdateStatusType type, String info);
    void isLessonFileUpdateDone(boolean isSuccess, String bookId);
}
