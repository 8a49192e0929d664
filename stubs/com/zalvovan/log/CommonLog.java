package com.zalvovan.log;

import com.zalvovan.Configuration;
import com.zalvovan.Session;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/** Stand-in for the platform SDK's common log fields: answers them as a JSON string. */
public final class CommonLog {
    public interface ElementListener {
        void onGetElements(String commonlog);
    }

    private CommonLog() {
    }

    public static void getElements(ElementListener listener) {
        Session session = Session.getInstance();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("gameCode", Configuration.gameCode);
        map.put("zone", Configuration.zone);
        map.put("market", Configuration.market);
        map.put("language", Configuration.language == null ? null : Configuration.language.name());
        map.put("sdkVersion", Configuration.getSDKVersion());
        map.put("playerID", session == null ? "" : session.getPlayerID());
        map.put("countryCode", session == null ? "" : session.getCountryCode());
        map.put("joinedCountryCode", session == null ? "" : session.getJoinedCountryCode());
        map.put("region", session == null ? "" : session.getRegion());
        map.put("world", session == null ? "" : session.getWorld());
        map.put("timeZone", TimeZone.getDefault().getID());
        listener.onGetElements(new JSONObject(map).toString());
    }
}
