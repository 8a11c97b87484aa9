package com.drametro.swift.teacher.service.internal.biz;

import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.LogUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.configuration.db.DBStore;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.Caution;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.MessageItem;
import android.drametro.core.db.NoticeCard;
import android.drametro.core.db.NoticeCardDao;
import android.drametro.core.db.TeacherHomeworkCard;
import android.drametro.core.service.internal.biz.WebSocketDispatcherService;
import android.util.Log;

import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.biz.homework.jsondata.TeacherHomeworkData;
import com.drametro.swift.teacher.biz.notice.module.NoticeDelete;
import com.drametro.swift.teacher.biz.notice.module.NoticeStatus;
import com.drametro.swift.teacher.common.mess.LtDBUtil;
import com.drametro.swift.teacher.common.widgets.dialog.IntegralDialog;
import com.drametro.swift.teacher.db.FlowDBReader;
import com.drametro.swift.teacher.db.flow.CachedFlowUtils;
import com.drametro.swift.teacher.db.flow.flowModels.AbsCachedFlowModel;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbum;
import com.drametro.swift.teacher.db.flow.flowModels.album.FMAlbumParentClaimer;
import com.drametro.swift.teacher.db.flow.flowModels.homework.FMHomework;
import com.drametro.swift.teacher.db.flow.flowModels.notice.FMNotice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * websocket接收到的长链接消息根据类型做不同的处理
 */
public class WsDispatcherServiceImpl implements WebSocketDispatcherService {

    public static final String TAG = WsDispatcherServiceImpl.class.getSimpleName();

    public WsDispatcherServiceImpl() {
    }

    @Override
    public void TP_InvalidAuthToken(List<String> data) {

    }

    @Override
    public void T_AlbumList(List<String> data) {
        increaseUnreadCountByClass(FMAlbum.class, data);
    }

    /**
     * Each string in data is a JSON array, and the unread count for cls rises by one per element.
     * For example, ["[{},{}]","[{}]"] adds 3. Element contents are never read.
     */
    private void increaseUnreadCountByClass(Class<? extends AbsCachedFlowModel> cls, List<String> data) {

        // A null or empty list changes nothing.
        if (!CheckUtils.isEmptyList(data)) {
            for (String str : data) {
                JSONArray array = null;
                try {
                    array = new JSONArray(str);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "parsing JSONArray ERROR ! ", e);
                }

                // The array stays null when parsing failed, so an unparseable string is logged and
                // counts nothing.
                if (array != null && array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) { // 一个长链接片段可能携带多个条目
                        FlowDBReader.increaseUnreadCount(cls);
                    }
                }
            }

        }


    }

    @Override
    public void P_AlbumList(List<String> data) {

    }

    /**
     * 处理相册认领
     * @param jsonList 当前相册被认领过程的数据
     */
    @Override
    public void P_AlbumClaims(List<String> jsonList) {
        // Replaces the claimer list of albums already in the flow cache. An album_id with no
        // cached album is skipped, never inserted.
        if (!CheckUtils.isEmptyList(jsonList)) {
            BaseAppCtx application = BaseAppCtx.getBaseInstance();
            DaoSession mBaseDaoSession = application.getBaseDaoSession();

            for (String str : jsonList) {

                JSONArray array = null;
                try {
                    array = new JSONArray(str);
                } catch (JSONException e) {
                    // Only the exception is logged. The bad string is then skipped by the null
                    // check below.
                    LogUtils.e(TAG, "", e);
                }

                if (array == null || array.length() == 0) {
                    continue;
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    // optString yields an empty string for a missing key, so entries without
                    // album_id are skipped.
                    String album_id = jsonObject.optString("album_id");
                    if (StringUtils.isEmpty(album_id)) {
                        continue;
                    }

                    FMAlbum fmAlbum = CachedFlowUtils
                            .queryCachedFlowModel(FMAlbum.class, album_id);

                    if (fmAlbum == null) {
                        continue;
                    }

                    JSONArray claimerArray = jsonObject.optJSONArray("claimer_list");

                    // A missing or empty claimer_list skips the album, so its stored claimers are
                    // kept rather than cleared.
                    if (claimerArray == null || claimerArray.length() == 0) {
                        continue;
                    }

                    List<FMAlbumParentClaimer> claimers = new ArrayList<>();

                    for (int k = 0; k < claimerArray.length(); k++) {
                        // Non-object entries are dropped. Missing userid, avatarurl or name fields
                        // become empty strings.
                        JSONObject nameCardJSON = claimerArray.optJSONObject(k);
                        if (nameCardJSON == null) {
                            continue;
                        }
                        FMAlbumParentClaimer nameCard = new FMAlbumParentClaimer();
                        nameCard.setParent_id(nameCardJSON.optString("userid"));
                        nameCard.setParent_avatar_url(nameCardJSON.optString("avatarurl"));
                        nameCard.setParent_name(nameCardJSON.optString("name"));
                        claimers.add(nameCard);
                    }

                    // The list is replaced, not merged with earlier claimers.
                    fmAlbum.setClaim_parent_list(claimers);

                    CachedFlowUtils.updateIfExist(fmAlbum, fmAlbum.getAlbumId());

                }

            }
        }

    }

    private void T_PubHomeworkInner(String jsonInner) {
        LogUtils.i(TAG, "T_PubHomework:" + jsonInner);
        List<TeacherHomeworkCard> cardArrayList = TeacherHomeworkData.getCardList(jsonInner);
        if (cardArrayList != null) {
            for (TeacherHomeworkCard teacherHomeworkCard : cardArrayList) {
                LtDBUtil.socketInsertHomework(teacherHomeworkCard);
            }
        }
    }

    /**
     * 处理老师端发来的作业列表
     * @param data 作业卡的数据
     */
    @Override
    public void T_PubHomework(List<String> data) {

        // Only bumps the homework unread count; the cards themselves are not stored here.
        increaseUnreadCountByClass(FMHomework.class, data);
    }



    /**
     * One bad JSON string aborts the rest of that string only, since the catch sits outside the
     * loop. Each update card is written by its own id, so a repeat overwrites the earlier row.
     */
    private void P_SubHomeworkInner(String jsonInner) {
        LogUtils.i(TAG, "P_SubHomework:" + jsonInner);
        try {
            JSONArray jsonArray = new JSONArray(jsonInner);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                if (jsonObject == null) {
                    continue;
                }

                TeacherHomeworkCard teacherHomeworkCard =
                        TeacherHomeworkData.getUpdateCard(jsonObject);
                // Entries that produce no card are skipped.
                if (teacherHomeworkCard != null) {

                    Long id = teacherHomeworkCard.getId();
                    DBManager.<TeacherHomeworkCard, Long>insertOrUpdate(
                            AppCtx.getInstance().getBaseDaoSession(),
                            teacherHomeworkCard, id);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void P_SubHomework(List<String> data) {
        // Each string is handled separately, so a parse error in one does not stop the others.
        for (String str : data) {
            P_SubHomeworkInner(str);
        }

    }

    @Override
    public void TP_Notification_List(List<String> data) {
        increaseUnreadCountByClass(FMNotice.class, data);
    }

    /**
     * Appends each reporting parent id to the received list of the notice card with the matching
     * message id.
     */
    @Override
    public void T_Notification_Feed_Back(List<String> data) {

        if (data != null && data.size() > 0) {
            for (String str : data) {
                List<NoticeStatus> noticeStatuses = NoticeStatus.getNoticeStatusList(str);
                if (noticeStatuses != null && noticeStatuses.size() > 0) {
                    for (NoticeStatus noticeStatus : noticeStatuses) {

                        String notice_id = noticeStatus.getmessageId();
                        String parent_id = noticeStatus.getParentId();

                        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

                        List<NoticeCard> cardList = DBManager.queryWithWhere(daoSession, NoticeCard.class,
                                NoticeCardDao.Properties.Message_id.eq(notice_id));

                        if (!CheckUtils.isEmptyList(cardList)) {
                            // Only the first matching card is updated.
                            NoticeCard card = cardList.get(0);

                            if (card != null) {

                                // 追加已接收的家长ID
                                String receivedIds = card.getParent_received_ids();
                                // An empty list is started with generate; a non-empty one is
                                // extended with append.
                                if (StringUtils.isEmpty(receivedIds)) {
                                    receivedIds = DBStringArrayGenerSeprator.generate(
                                            parent_id);
                                } else {
                                    receivedIds = DBStringArrayGenerSeprator.append(receivedIds,
                                            parent_id);
                                }
                                card.setParent_received_ids(receivedIds);
                                // Writes the card back with insertOrReplace so the new id list is
                                // persisted.
                                daoSession.insertOrReplace(card);
                            }

                        }

                    }
                }
            }
        }

    }

    /**
     * Adds one to the read count of the cached notice for each status entry. Notices not in the
     * flow cache are skipped.
     */
    @Override
    public void T_Notification_Has_Read(List<String> data) {

        if (data != null && data.size() > 0) {
            for (String str : data) {

                List<NoticeStatus> noticeStatuses = NoticeStatus.getNoticeStatusList(str);
                if (noticeStatuses != null && noticeStatuses.size() > 0) {
                    for (NoticeStatus noticeStatus : noticeStatuses) {

                        String notice_id = noticeStatus.getmessageId();
                        String parent_id = noticeStatus.getParentId();

                        FMNotice fmNotice = CachedFlowUtils.queryCachedFlowModel(FMNotice.class, notice_id);
                        if (fmNotice == null) {
                            continue;
                        }

                        fmNotice.setRead_counts(fmNotice.getRead_counts() + 1);

                        CachedFlowUtils.updateIfExist(fmNotice, fmNotice.getNotice_id());
                    }
                }
            }
        }

    }

    @Override
    public void T_Behavior_Week_Star(List<String> data) {

    }

    @Override
    public void P_Behavior_Week_Star(List<String> data) {

    }

    @Override
    public void P_Everyone_Get_Flower_Or_Leaf(List<String> data) {

    }

    @Override
    public void P_Praise_Num(List<String> data) {

    }

    /**
     * Each string is parsed and saved on its own. Any exception, not only a JSON one, is printed,
     * and the next string is still processed.
     */
    @Override
    public void T_Checkin_Week_Card(List<String> jsonList) {
        if (jsonList != null && jsonList.size() > 0) {
            for (int i = 0; i < jsonList.size(); i++) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonList.get(i));
                    AppCtx.getInstance().getRollCallDBService().saveDataFromJsonArray(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void P_Checkin_Everyday_Card(List<String> data) {

    }

    /**
     * Deletion is a flag on the cached model; the model itself stays in the cache. Unknown message
     * ids are skipped.
     */
    @Override
    public void T_Delete_Notice(List<String> data) {

        if (data != null && data.size() > 0) {
            for (String str : data) {

                List<NoticeDelete> deletes = NoticeDelete.getNoticeDeleteList(str);
                if (deletes != null && deletes.size() > 0) {
                    for (NoticeDelete noticeDelete : deletes) {

                        if (noticeDelete == null) {
                            continue;
                        }

                        FMNotice fm = CachedFlowUtils.queryCachedFlowModel(FMNotice.class, noticeDelete.getmessageId());
                        if (fm == null) {
                            continue;
                        }

                        // mark deleted
                        fm.setIsDeleted(true);

                        // update model
                        CachedFlowUtils.updateIfExist(fm, fm.getNotice_id());
                    }
                }

            }
        }

    }

    @Override
    public void System_Caution(List<String> data) {

        if (data != null && data.size() > 0) {
            for (String jsonList : data) {

                try {
                    JSONArray jsonArray = new JSONArray(jsonList);

                    if (jsonArray.length() == 0) {
                        continue;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        // The announcement is keyed by announce_id, so a repeated id overwrites
                        // the stored row. A missing publish time is read as 0 by optLong.
                        Caution caution = new Caution();
                        caution.setAnnounce_content(jsonObject.optString("announce_content"));
                        caution.setAnnounce_content_url(jsonObject.optString("announce_content_url"));
                        caution.setAnnounce_force_push(jsonObject.optString("announce_force_push"));
                        caution.setAnnounce_id(jsonObject.optString("announce_id"));
                        caution.setAnnounce_picture_url(jsonObject.optString("announce_picture_url"));
                        caution.setAnnounce_publish_time(jsonObject.optLong("announce_publish_time"));
                        caution.setAnnounce_title(jsonObject.optString("announce_title"));
                        // Every received announcement is stored as unread, including one already
                        // stored.
                        caution.setMsg_has_read(false);

                        DBManager.<Caution, String>insertOrUpdate(AppCtx.getInstance().getBaseDaoSession(), caution, caution.getAnnounce_id());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void Invitation_Teacher_To_Parent(List<String> data) {

    }

    @Override
    public void Recipe_Pub(List<String> data) {
        // Publish and update both go through the same save path.
        AppCtx.getInstance().getRecipeDBService().saveFromWebSocket(data);
    }

    @Override
    public void Recipe_UPD(List<String> data) {
        AppCtx.getInstance().getRecipeDBService().saveFromWebSocket(data);
    }

    @Override
    public void ReceiveChat_Message(List<String> data) {

    }

    /**
     * Upserts one MessageItem per JSON object, keyed by message_id; objects without an id are
     * skipped.
     */
    @Override
    public void User_Import_Message(List<String> data) {
        if (!CheckUtils.isEmptyList(data)) {
            for (String str : data) {
                if (!StringUtils.isEmpty(str)) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {

                                boolean isNewOrNot_ExistMsgItem = false;

                                String message_id = jsonObject.optString("message_id");
                                if (StringUtils.isNotEmpty(message_id)) {

                                    DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

                                    MessageItem queryMessageItem = null;

                                    // The existing row is read first so its read flag survives
                                    // when fields are overwritten below.
                                    queryMessageItem = DBManager.queryByPrimaryKey(
                                            daoSession,
                                            MessageItem.class, message_id);

                                    isNewOrNot_ExistMsgItem = queryMessageItem == null;
                                    if (isNewOrNot_ExistMsgItem) {
                                        queryMessageItem = new MessageItem();
                                    }

                                    String message_type = jsonObject.optString("message_type");

                                    queryMessageItem.setMessage_id(message_id);
                                    queryMessageItem.setMessage_type(message_type);
                                    queryMessageItem.setRequest_id(jsonObject.optString("request_id"));
                                    queryMessageItem.setTitle(jsonObject.optString("title"));
                                    queryMessageItem.setContent(jsonObject.optString("content"));
                                    queryMessageItem.setClass_id(jsonObject.optString("class_id"));
                                    queryMessageItem.setClass_name(jsonObject.optString("class_name"));
                                    queryMessageItem.setClass_gis_tag(jsonObject.optString("class_gis_tag"));
                                    queryMessageItem.setPurpose(jsonObject.optString("purpose"));
                                    queryMessageItem.setRender_type(jsonObject.optString("render_type"));
                                    queryMessageItem.setClass_teacher_num(jsonObject.optInt("class_teacher_num"));
                                    queryMessageItem.setClass_parent_num(jsonObject.optInt("class_parent_num"));
                                    queryMessageItem.setTime(jsonObject.optLong("time"));
                                    queryMessageItem.setFoot(jsonObject.optString("foot"));
                                    // invite_id is kept in data_str.
                                    queryMessageItem.setData_str(
                                            jsonObject.optString("invite_id")
                                    );

                                    // Only new items start unread; existing items keep their flag
                                    // unless the handled branch below sets it.
                                    if (isNewOrNot_ExistMsgItem) {
                                        queryMessageItem.setMsg_has_read(false);
                                    }

                                    System.out.println("长链接updateRightMenuRemindTagNums");
                                    String oldMessageId = jsonObject.optString("old_message_id");

                                    if ((DBStore.MessageItem.MSG_TYPE_BE_INVITED_TO_CLASS_AS_PARENT_HANDLED
                                            .equals(message_type)
                                            || DBStore.MessageItem.MSG_TYPE_BE_INVITED_TO_CLASS_AS_TEACHER_HANDLED
                                            .equals(message_type)
                                            || DBStore.MessageItem.MSG_TYPE_REQUET_JOIN_CLASS_AS_PARENT_HANDLED
                                            .equals(message_type)
                                            || DBStore.MessageItem.MSG_TYPE_REQUET_JOIN_CLASS_AS_TEACHER_HANDLED
                                            .equals(message_type))) {//处理过后自动将未处理的信息置为已处理
                                        // The pending message named by old_message_id is deleted
                                        // and the new one marked read. This happens only if that
                                        // old row still exists.
                                        if (StringUtils.isNotEmpty(oldMessageId)) {
                                            MessageItem queryOld = DBManager.queryByPrimaryKey(daoSession,
                                                    MessageItem.class, oldMessageId);
                                            if (queryOld != null) {
                                                queryMessageItem.setMsg_has_read(true);
                                                DBManager.delete(daoSession, queryOld);
                                            }

                                        }

                                    }
                                    // Written last so the read flag set above is included.
                                    DBManager.insertOrMerge(daoSession,
                                            MessageItem.class,
                                            queryMessageItem,
                                            queryMessageItem.getMessage_id());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "User_Import_Message$", e);
                    }

                }

            }
        }

    }

    /**
     * Opens one task-complete dialog per task object in each string, so several entries open
     * several dialogs. A missing reward_coin is read as 0.
     */
    @Override
    public void Coin_Accomplish_Message(List<String> data) {
        LogUtils.d(TAG, "Coin_Accomplish_Message");
        Log.v("TAG", "Coin_Accomplish_Message------------------->");
        // 任务完成弹窗
        if (!CheckUtils.isEmptyList(data)) {
            for (String str : data) {
                if (!StringUtils.isEmpty(str)) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {

                                String task_id = jsonObject.optString("task_id");
                                String task_name = jsonObject.optString("task_name");
                                String task_type = jsonObject.optString("task_type");
                                int accomplished_coins = jsonObject.optInt("reward_coin");

                                // tip_dialog

                                IntegralDialog.launchActivity(
                                        AppCtx.getInstance(),
                                        task_id,
                                        task_name,
                                        accomplished_coins);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }

    @Override
    public void Class_Change_Notify(List<String> data) {

    }

    /**
     * Marks the first AlbumItem with a matching album_id as deleted and records the withdraw time.
     * A missing withdraw_time is stored as 0.
     */
    @Override
    public void Album_Delete(List<String> data) {

        if (!CheckUtils.isEmptyList(data)) {
            for (String str : data) {
                if (!StringUtils.isEmpty(str)) {
                    try {
                        DaoSession daoSession = AppCtx.getInstance().getBaseDaoSession();

                        JSONArray jsonArray = new JSONArray(str);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.optJSONObject(i);

                            if (jsonObject != null) {

                                String albumId = jsonObject.optString("album_id");
                                long widthdraw_time = jsonObject.optLong("withdraw_time");

                                if (!StringUtils.isEmpty(albumId)) {
                                    List<AlbumItem> itemList =
                                            DBManager.queryWithWhere(
                                                    daoSession,
                                                    AlbumItem.class,
                                                    AlbumItemDao.Properties.Album_id.eq(albumId));

                                    if (!CheckUtils.isEmptyList(itemList)) {

                                        AlbumItem target = itemList.get(0);

                                        target.setDeleteTime(widthdraw_time);
                                        target.setIsDeleted(true);

                                        // update writes back a row that already exists; albums
                                        // with no stored item are skipped above.
                                        daoSession.update(target);
                                    }
                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }

    }
}
