package com.zalvovan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the platform SDK's log API: keeps each game log in memory; i() writes to logcat. */
public final class Log {
    /** One game log as it was sent. */
    public static class GameLog {
        public final int category;
        public final int type;
        public final String paramsJson;
        public final Map<String, Object> extras;

        GameLog(int category, int type, String paramsJson, Map<String, Object> extras) {
            this.category = category;
            this.type = type;
            this.paramsJson = paramsJson;
            this.extras = extras;
        }
    }

    /** Every log sent, in order. */
    public static final List<GameLog> gameLogs = new ArrayList<>();

    private Log() {
    }

    public static void sendGameLog(int category, int type, String paramsJson, Map<String, Object> extras) {
        gameLogs.add(new GameLog(category, type, paramsJson, extras));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
