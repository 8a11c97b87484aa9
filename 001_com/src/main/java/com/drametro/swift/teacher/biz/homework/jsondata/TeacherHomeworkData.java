/*
 * Turns homework JSON into TeacherHomeworkCard database entities, and updates a stored card's
 * completion count when a homework submission arrives. getCardList parses a JSON array by passing
 * each object to parseHomeworkJson. That method maps keys to card fields and resolves the class
 * name by matching the period id against the logged-in account's classes. getUpdateCard runs
 * separately: it looks the card up by homework id and returns it, changed in memory, for the
 * caller to save.
 */
package com.drametro.swift.teacher.biz.homework.jsondata;

import android.drametro.core.common.utils.BDTUtils;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.TeacherHomeworkCard;
import android.drametro.core.db.TeacherHomeworkCardDao;
import android.text.TextUtils;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.account.models.AccClass;
import com.drametro.swift.teacher.biz.album.jsondata.P_SubmitHomework;
import com.drametro.swift.teacher.common.mess.JsonUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherHomeworkData {
    public static final String TAG = TeacherHomeworkData.class.getSimpleName();
    /**
     * JSON keys read from each homework object; the constant names do not always match the key
     * text.
     */
    public static final String TEACHER_ID = "teacher_id";
    public static final String TEACHER_NAME = "teacher_name";
    public static final String HOMEWORK_CONTENT = "hw_content";
    public static final String PUBLIBSH_TIME = "publish_time";
    public static final String ATTENTION = "attention";
    public static final String SOURCE_NAME = "source_name";
    /**
     * The class id arrives under the key "period_id".
     */
    public static final String CLASS_ID = "period_id";
    public static final String UUID = "uuid";

    /**
     * Scans the account's classes in order and returns the name of the first one whose non-empty
     * class_id equals periodId. It returns null when the list is empty, when no class matches, or
     * when periodId is null.
     */
    private static String getClassNameFromPeriodId(String periodId){
        LogUtils.i(TAG, "getClassNameFromId:" + periodId);
        String ret = null;
        List<AccClass> classes = AppCtx.getInstance().mAccountInfo.getClasses();
        if(!CheckUtils.isEmptyList(classes)){
            for(AccClass classObj: classes){
                if(classObj != null && !TextUtils.isEmpty(classObj.getClass_id()) && classObj.getClass_id().equals(periodId)){
                    ret = classObj.getClass_name();
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Value of the submission's first-commit flag that marks a student's first submission of a
     * homework.
     */
    public static final int FIRST_COMMIT = 1;

    /**
     * Only a first submission raises the count, so a repeat submission does not inflate it. The
     * card is returned only when exactly one stored card has this homework id; zero or several
     * matches give null. Nothing is written back to the database here.
     */
    public static TeacherHomeworkCard getUpdateCard(JSONObject commitData){
        TeacherHomeworkCard card = null;
        P_SubmitHomework data = JsonUtil.submitHomework(commitData);
        if(data.getIsFristCommit() == FIRST_COMMIT){
            WhereCondition condition = TeacherHomeworkCardDao.Properties.Homework_id.eq(data.getHomeworkid());
            List<TeacherHomeworkCard> cards = DBManager.queryWithWhere(AppCtx.getInstance().getBaseDaoSession(), TeacherHomeworkCard.class, condition);
            if(cards != null && cards.size() == 1){
                card = cards.get(0);
                // For example, a stored count of 3 becomes 4 on the returned card.
                int count = BDTUtils.makeSafe(card.getCompleted_num());
                ++count;
                card.setCompleted_num(count);
            }
        }else{
            LogUtils.i(TAG, "homework submit repeated");
        }
        return card;
    }

    /**
     * Builds a fresh card from one JSON object, or returns null when the object is null. Missing
     * string keys become "" through optString. The completed count starts at 0 and the message
     * starts unread, whatever the JSON holds.
     */
    public static TeacherHomeworkCard parseHomeworkJson(JSONObject object){
        TeacherHomeworkCard card = null;
        if(object != null){
            card = new TeacherHomeworkCard();
            card.setTeacher_id(object.optString(TEACHER_ID));
            card.setTeacher_name(object.optString(TEACHER_NAME));
            card.setHomework_content(object.optString(HOMEWORK_CONTENT));
            String classId = object.optString(TeacherHomeworkData.CLASS_ID);
            card.setClass_name(getClassNameFromPeriodId(classId));
            // A missing or non-numeric publish_time gives optLong's 0, stored as "0"; 1500 would
            // be stored as "1500".
            String publishTimeStr = String.valueOf(object.optLong(PUBLIBSH_TIME));
            card.setPublish_time(publishTimeStr);
            card.setHomework_id(object.optString(UUID));
            card.setCompleted_num(0);
            card.setMsg_has_read(false);
            card.setAttention(object.optString(ATTENTION));
            card.setSource_name(object.optString(SOURCE_NAME));
        }
        return card;
    }

    /**
     * Returns null for a null or empty string and for text that is not a JSON array. "[]" gives an
     * empty list. Elements that are not objects are skipped, because optJSONObject gives null for
     * them and parseHomeworkJson then returns null.
     */
    public static List<TeacherHomeworkCard> getCardList(String jsonString){
        List<TeacherHomeworkCard> cardList = null;
        if(!TextUtils.isEmpty(jsonString)){
            try {
                cardList = new ArrayList<TeacherHomeworkCard>();
                JSONArray homeworkData = new JSONArray(jsonString);
                if(homeworkData == null){
                    cardList = null;
                }else{
                    int size = homeworkData.length();
                    for(int i = 0; i < size; ++i){
                        TeacherHomeworkCard card = parseHomeworkJson(homeworkData.optJSONObject(i));
                        if(card != null){
                            cardList.add(card);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Discards any partly built list, so on a parse error callers get null and never a
                // half list.
                cardList = null;
            }
        }
        return cardList;
    }
}
