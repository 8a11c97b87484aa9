package android.drametro.core.service.internal.biz;

import java.util.List;

/**
 * Handles the messages pushed over the websocket (or pulled over HTTP), one method per message type
 * (see WebSocketDispatchType). Each gets the data of every message of its type in one batch.
 */
public interface WebSocketDispatcherService {

    void TP_InvalidAuthToken(List<String> data);

    void T_AlbumList(List<String> data);

    void P_AlbumList(List<String> data);

    void P_AlbumClaims(List<String> data);

    void T_PubHomework(List<String> data);

    void P_SubHomework(List<String> data);

    void TP_Notification_List(List<String> data);

    void T_Notification_Feed_Back(List<String> data);

    void T_Notification_Has_Read(List<String> data);

    void T_Behavior_Week_Star(List<String> data);

    void P_Behavior_Week_Star(List<String> data);

    void P_Everyone_Get_Flower_Or_Leaf(List<String> data);

    void P_Praise_Num(List<String> data);

    void T_Checkin_Week_Card(List<String> data);

    void P_Checkin_Everyday_Card(List<String> data);

    void T_Delete_Notice(List<String> data);

    void System_Caution(List<String> data);

    void Invitation_Teacher_To_Parent(List<String> data);

    void Recipe_Pub(List<String> data);

    void Recipe_UPD(List<String> data);

    void ReceiveChat_Message(List<String> data);

    void User_Import_Message(List<String> data);

    void Coin_Accomplish_Message(List<String> data);

    void Class_Change_Notify(List<String> data);

    void Album_Delete(List<String> data);
}
