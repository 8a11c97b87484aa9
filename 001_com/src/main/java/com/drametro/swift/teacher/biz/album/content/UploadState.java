/*
 * Integer codes for the states of an upload task list, from uploading and committing through
 * success, failure, error and removal.
 */
package com.drametro.swift.teacher.biz.album.content;

public interface UploadState {
    int ENUM_TASKLIST_UPLOADING = 3;
    int ENUM_TASKLIST_COMMITING = 4;
    int  ENUM_TASKLIST_NOT_COMMITTED = 5;
    int ENUM_TASKLIST_SUCCESS = 6;
    int  ENUM_TASKLIST_FAIL = 7;
    int ENUM_TASKLIST_DEFUALT = 8;
    int ENUM_TASKLIST_ERROR = 10;
    int ENUM_TASKLIST_REMOVED = 11;


}
