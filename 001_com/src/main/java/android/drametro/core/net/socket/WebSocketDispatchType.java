package android.drametro.core.net.socket;

/**
 * The types of pushed messages, one per WebSocketDispatcherService method; type() is the message's
 * "type" value as the server sends it.
 */
public enum WebSocketDispatchType {
    TP_INVALID_AUTHTOKEN("TP_InvalidAuthToken"),
    T_ALBUM_LIST("T_AlbumList"),
    P_ALBUM_LIST("P_AlbumList"),
    P_ALBUM_CLAIMS("P_AlbumClaims"),
    T_PUB_HOMEWORK("T_PubHomework"),
    P_SUB_HOMEWORK("P_SubHomework"),
    TP_NOTIFICATION_LIST("TP_Notification_List"),
    T_NOTIFICATION_FEED_BACK("T_Notification_Feed_Back"),
    T_NOTIFICATION_HAS_READ("T_Notification_Has_Read"),
    T_BEHAVIOR_WEEK_STAR("T_Behavior_Week_Star"),
    P_BEHAVIOR_WEEK_STAR("P_Behavior_Week_Star"),
    P_EVERYONE_GET_FLOWER_OR_LEAF("P_Everyone_Get_Flower_Or_Leaf"),
    P_PRAISE_NUM("P_Praise_Num"),
    T_CHECKIN_WEEK_CARD("T_Checkin_Week_Card"),
    P_CHECKIN_EVERYDAY_CARD("P_Checkin_Everyday_Card"),
    T_DELETE_NOTICE("T_Delete_Notice"),
    SYSTEM_CAUTION("System_Caution"),
    INVITATION_TEACHER_TO_PARENT("Invitation_Teacher_To_Parent"),
    RECIPE_PUB("Recipe_Pub"),
    RECIPE_UPD("Recipe_UPD"),
    CHAT_MESSAGE("ReceiveChat_Message"),
    USER_IMPORT_MESSAGE("User_Import_Message"),
    COIN_ACCOMPLISH_TASK("Coin_Accomplish_Message"),
    CLASS_CHANGE_NOTIFY("Class_Change_Notify"),
    ALBUM_DELETE("Album_Delete");

    private final String mType;

    WebSocketDispatchType(String type) {
        this.mType = type;
    }

    public String type() {
        return mType;
    }

    /** The constant whose type() is type, or null for a type this client does not know. */
    public static WebSocketDispatchType getType(String type) {
        for (WebSocketDispatchType t : values()) {
            if (t.mType.equals(type)) {
                return t;
            }
        }
        return null;
    }
}
