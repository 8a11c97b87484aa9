/*
 * Turns server JSON responses into app models: a course list with nested lessons, a box list with
 * per-box download counters, and a map from lesson uuid to download status. Each public method
 * expects the payload under a top-level data object. Fields are read with opt getters, so absent
 * fields become empty strings, zero or false. JSONException is caught, so bad input yields an
 * empty or partly filled result rather than an exception. The parsers share only the key
 * constants.
 */
package com.drametro.swift.teacher.biz.teach.jsonmodule;

import com.drametro.swift.teacher.biz.teach.ltutils.LtLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson {

    /**
     * These are the keys as the server names them; some differ from the model field they fill, for
     * example per_lesson_time goes to lesson_time and downloading goes to downling.
     */
    private static final String ATTR_DATA="data";
    private static final String ATTR_COURSES="courses";
    private static final String ATTR_UUID="uuid";
    private static final String ATTR_DESC="desc";
    private static final String ATTR_DELETED="deleted";
    private static final String ATTR_ID="id";
    private static final String ATTR_LESSONCOUNT="lesson_count";
    private static final String ATTR_LESSONTIME="per_lesson_time";
    private static final String ATTR_NAME="name";
    private static final String ATTR_XMLURL="xmlurl";
    private static final String ATTR_COVER="cover";
    private static final String ATTR_LESSON="lessons";

    private static final String ATTR_LESSONNAME="lesson_name";
    private static final String ATTR_TIME="time";


    private static final String ATTR_BOXLIST="box_list";
    private static final String ATTR_BOXNAME="box_name";
    private static final String ATTR_ISONLINE="is_online";
    private static final String ATTR_TOTALLESSONCOUNT="total_lesson_count";


    private static final String ATTR_DOWNLOADSTATUES="lesson_download_status";
    private static final String ATTR_DWONLOADING="downloading";
    private static final String ATTR_COMPLETE="complete";
    private static final String ATTR_QUEUEING="queueing";


    public ParseJson() {

    }

    /**
     * Builds one JsonLesson per array element and stamps each with the owning course's xmlurl; a
     * null array yields an empty list.
     */
    private static List<JsonLesson> parseLesson(String courseurl ,JSONArray jsonArray){
        List<JsonLesson> jsonLessonList = new ArrayList<>();
        if(jsonArray != null) {
            for(int i =0;i < jsonArray.length() ;i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                JsonLesson lesson = new JsonLesson();
                lesson.setXmlurl(obj.optString(ATTR_XMLURL));
                lesson.setName(obj.optString(ATTR_LESSONNAME));
                lesson.setUuid(obj.optString(ATTR_UUID));
                lesson.setTime(obj.optString(ATTR_TIME));
                lesson.courseurl = courseurl;
                jsonLessonList.add(lesson);
            }
        }

        return jsonLessonList;

    }



    /**
     * Reads data.courses and builds a JsonCourse with its lessons for each object. Malformed JSON
     * returns an empty list. An element that is not an object makes getJSONObject throw, which
     * ends the loop but keeps the courses already added.
     */
    public static List<JsonCourse> parseCourse(String json) {
        List<JsonCourse> courseList =new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                JSONObject dataObj = jsonObject.optJSONObject(ATTR_DATA);
                if(dataObj != null) {
                    JSONArray jsonCourses = dataObj.optJSONArray(ATTR_COURSES);
                    if(jsonCourses != null) {
                        for(int i = 0; i< jsonCourses.length();i++) {
                            JSONObject obj = jsonCourses.getJSONObject(i);
                            if(obj != null) {
                                JsonCourse course = new JsonCourse();
                                course.setUuid(obj.optString(ATTR_UUID));
                                course.setDesc(obj.optString(ATTR_DESC));
                                // The course's lesson count comes from total_lesson_count, not
                                // lesson_count; a missing key gives 0.
                                course.setLesson_count(obj.optInt(ATTR_TOTALLESSONCOUNT));
                                course.setLesson_time(obj.optString(ATTR_LESSONTIME));
                                course.setName(obj.optString(ATTR_NAME));
                                course.setXmlurl(obj.optString(ATTR_XMLURL));
                                course.setCover(obj.optString(ATTR_COVER));
                                // Must run after setXmlurl, because the course's xmlurl is handed
                                // to every lesson as its courseurl.
                                course.setLessons(parseLesson(course.getXmlurl(), obj.optJSONArray(ATTR_LESSON)));
                                LtLog.i("sf", "course:" + course.toString());
                                courseList.add(course);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseList;
    }



    /**
     * Reads data.box_list into BoxInfo entries; as in parseCourse, a non-object element stops the
     * loop and keeps what was parsed so far.
     */
    public static List<BoxInfo> parseBox(String json) {
        List<BoxInfo> boxInfoList =new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                jsonObject = jsonObject.optJSONObject(ATTR_DATA);
                if (jsonObject != null) {
                    JSONArray boxArray = jsonObject.optJSONArray(ATTR_BOXLIST);
                    if (boxArray != null) {
                        for (int i = 0; i < boxArray.length(); i++) {

                            JSONObject  obj= boxArray.getJSONObject(i);
                            BoxInfo boxInfo = new BoxInfo();
                            boxInfo.box_name = obj.optString(ATTR_BOXNAME);
                            boxInfo.is_online = obj.optBoolean(ATTR_ISONLINE);
                            boxInfo.lesson_count = obj.optInt(ATTR_LESSONCOUNT);
                            // Without a lesson_download_status object, the downloading, complete
                            // and queueing counters keep their field defaults.
                            JSONObject  statueObj= obj.optJSONObject(ATTR_DOWNLOADSTATUES);
                            if (statueObj != null) {
                                boxInfo.downling = statueObj.optInt(ATTR_DWONLOADING);
                                boxInfo.completed = statueObj.optInt(ATTR_COMPLETE);
                                boxInfo.queueing = statueObj.optInt(ATTR_QUEUEING);
                            }
                            boxInfoList.add(boxInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return boxInfoList;
    }

    /**
     * Copies every key of data.lesson_download_status into the map, keyed by lesson uuid. Values
     * are read with optString, so a numeric status 2 becomes the string "2". The HashMap keeps no
     * key order.
     */
    public static Map<String,String> parseLessonDownLoadStatus(String json ) {

        Map<String,String> downLoadStatus = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null) {
                 jsonObject = jsonObject.optJSONObject(ATTR_DATA);
                 if(jsonObject != null) {
                     JSONObject  downloadObj =jsonObject.optJSONObject(ATTR_DOWNLOADSTATUES);
                     if(downloadObj != null) {
                         Iterator<String> iter =downloadObj.keys();
                         while (iter.hasNext()) {
                             String uuid =iter.next();
                             String statue =downloadObj.optString(uuid);
                             downLoadStatus.put(uuid,statue);
                         }
                     }
                 }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  downLoadStatus;

    }






}
