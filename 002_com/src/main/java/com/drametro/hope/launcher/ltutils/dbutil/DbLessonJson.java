/*
 * Writes a DbLesson as a single JSON object to a text file and parses such a file back, using the
 * key constants below in both directions. The writer reads values through the DbLesson getters, so
 * the four path entries are saved already rebased onto TeachCtx.getBasePath(). A lesson read back
 * keeps those strings, and its getters rebase them again from their "course/" segment. Errors are
 * printed and swallowed: writing simply stops, and reading returns null.
 */
package com.drametro.hope.launcher.ltutils.dbutil;

import com.drametro.hope.launcher.TeachCtx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DbLessonJson {
    /**
     * Key names shared by writer and reader; renaming one stops files written with the old name
     * from being read.
     */
    private static  String UUID = "uuid";
    private static  String VERSION = "version";
    private static  String TYPE = "type";
    private static  String NAME = "name";
    private static  String DESC = "desc";
    private static  String TIME = "time";
    private static  String XML_PATH = "xml_path";
    private static  String OBB_PATH = "obb_path";
    private static  String P_IMAGE_PATH = "p_image_path";
    private static  String T_IMAGE_PATH = "t_image_path";
    private static  String STATUS = "status";
    private static  String LESSON_ID = "lesson_id";
    private static  String COURSE_ID = "course_id";

    public static void createLessonInfoFile(DbLesson lesson){
        // The path is plain concatenation, so getNewCoursePath() must end with a separator. The
        // uuid directory must already exist, because FileWriter does not create parent directories
        // and throws an IOException, which is only printed.
        File filePath = new File(TeachCtx.getNewCoursePath() + lesson.getUuid() + "/lesson.info");
        if (filePath != null){
            createLessonInfoFile(lesson,filePath);
        }
    }

     public static void createLessonInfoFile(DbLesson lesson, File infoFile) {
         JSONObject jsonObject = new JSONObject();
         try {
             // org.json's put with a null value removes the key instead of storing null. Unset
             // optional fields are therefore simply absent, which the reader's has() checks
             // tolerate. An unset uuid, version, type, name, desc or status makes the file
             // unreadable by lessonFromInfoFile.
             jsonObject.put(UUID, lesson.getUuid());
             jsonObject.put(VERSION, lesson.getVersion());
             jsonObject.put(TYPE, lesson.getType());
             jsonObject.put(NAME, lesson.getName());
             jsonObject.put(DESC, lesson.getDesc());
             jsonObject.put(TIME, lesson.getTime());
             jsonObject.put(XML_PATH, lesson.getXml_path());
             jsonObject.put(OBB_PATH, lesson.getObb_path());
             jsonObject.put(P_IMAGE_PATH, lesson.getP_image_path());
             jsonObject.put(T_IMAGE_PATH, lesson.getT_image_path());
             jsonObject.put(STATUS, lesson.getStatus());
             jsonObject.put(LESSON_ID, lesson.getLesson_id());
             jsonObject.put(COURSE_ID, lesson.getCourse_id());

             // FileWriter uses the platform default charset, the same one the reader's
             // InputStreamReader uses. JSONObject.toString() writes a single line.
             FileWriter file = new FileWriter(infoFile);
             file.write(jsonObject.toString());
             file.flush();
             file.close();
         } catch (JSONException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         }
     }

    public static DbLesson lessonFromInfoFile(File infoFile){
        if (infoFile == null || !infoFile.exists()){
            return null;
        }
        try {
            // Lines are joined without their terminators; the writer's output is one line with
            // newlines escaped, so nothing is lost for files it created.
            BufferedReader file = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile)));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = file.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
            file.close();
            //将读取的字符串转化成JSONObject
            JSONObject jsonObject = new JSONObject(buffer.toString());
            // The id is not stored in the file, so a lesson read back has a null id.
            DbLesson lesson = new DbLesson();
            // These six keys are mandatory. getString and getInt throw JSONException when a key is
            // absent, and the catch below turns that into a null result.
            lesson.setUuid(jsonObject.getString(UUID));
            lesson.setVersion(jsonObject.getInt(VERSION));
            lesson.setType(jsonObject.getInt(TYPE));
            lesson.setName(jsonObject.getString(NAME));
            lesson.setStatus(jsonObject.getInt(STATUS));
            lesson.setDesc(jsonObject.getString(DESC));
            // The remaining keys are optional and stay null when missing; path strings are stored
            // verbatim and rebased only by the DbLesson getters.
            if (jsonObject.has(TIME)) {
                lesson.setTime(jsonObject.getString(TIME));
            }
            if (jsonObject.has(XML_PATH)) {
                lesson.setXml_path(jsonObject.getString(XML_PATH));
            }
            if (jsonObject.has(OBB_PATH)) {
                lesson.setObb_path(jsonObject.getString(OBB_PATH));
            }
            if (jsonObject.has(P_IMAGE_PATH)) {
                lesson.setP_image_path(jsonObject.getString(P_IMAGE_PATH));
            }
            if (jsonObject.has(T_IMAGE_PATH)) {
                lesson.setT_image_path(jsonObject.getString(T_IMAGE_PATH));
            }
            if (jsonObject.has(LESSON_ID)) {
                lesson.setLesson_id(jsonObject.getString(LESSON_ID));
            }
            if (jsonObject.has(COURSE_ID)) {
                lesson.setCourse_id(jsonObject.getString(COURSE_ID));
            }
            return lesson;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after any caught failure, so callers get the same null for an unreadable file,
        // malformed JSON or a missing mandatory key as for a missing file.
        return null;
    }
}
