package com.drametro.swift.teacher.service.internal.db;

/**
 * Marks every stored item of one kind as read, which clears that kind's badge on the home screen
 * and in the left menu.
 */
public interface DBHasReadService {

    void cleanTeacherAlbumListHasRead();

    void cleanTeacherHomeworkHasRead();

    void cleanTeacherRollcallHasRead();

    void cleanTeacherNoticeListHasRead();

    void clearTeacherLettersHasRead();

    void clearTeacherPerformanceHasRead();

    void clearTeacherRecipeHasRead();
}
