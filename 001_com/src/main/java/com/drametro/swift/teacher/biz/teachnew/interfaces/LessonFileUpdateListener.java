/*
 * Callback for lesson file updates: progress reports with a status type and text, then a success
 * flag with a book id.
 */
package com.drametro.swift.teacher.biz.teachnew.interfaces;

import com.drametro.swift.teacher.biz.teachnew.tools.LessonFileUpdate;

public interface LessonFileUpdateListener {
    void updatingLessonFile(LessonFileUpdate.LessonFileUpdateStatusType type, String info);
    void isLessonFileUpdateDone(boolean isSuccess, String bookId);
}
