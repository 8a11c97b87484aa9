package android.drametro.core.net.socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The messages of one received signal: their ids (to ack) and their data grouped by type.
 */
public class SocketMessageCarrier {

    private final ArrayList<String> mIds;
    private final Map<String, List<String>> mMap;

    SocketMessageCarrier(ArrayList<String> ids, Map<String, List<String>> map) {
        this.mIds = ids;
        this.mMap = map;
    }

    public ArrayList<String> getIds() {
        return mIds;
    }

    public Map<String, List<String>> getMap() {
        return mMap;
    }
}
