/*
 * Permission calls answer at once, failing with code 1 and null values when no session has a
 * non-empty player ID; each scheduling call only records its arguments.
 */
package com.zalvovan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's push API: keeps the three push permissions and the scheduled
 * local notifications in memory; nothing is delivered.
 */
public final class Push {
    public enum AllowPushNotification {
        ON, OFF
    }

    public interface GetAllowPushNotificationListener {
        void onGet(Result result, AllowPushNotification market, AllowPushNotification marketAd, AllowPushNotification gameAd);
    }

    public interface SetAllowPushNotificationListener {
        void onSet(Result result);
    }

    /** A local notification as it was scheduled. */
    public static class LocalNotification {
        public final int id;
        public final String message;
        public final int time;
        public final String sound;
        public final Map<String, Object> extras;

        LocalNotification(int id, String message, int time, String sound, Map<String, Object> extras) {
            this.id = id;
            this.message = message;
            this.time = time;
            this.sound = sound;
            this.extras = extras;
        }
    }

    public static AllowPushNotification market = AllowPushNotification.ON;
    public static AllowPushNotification marketAd = AllowPushNotification.ON;
    public static AllowPushNotification gameAd = AllowPushNotification.ON;
    /** Scheduled local notifications by the identifier setLocalNotification returned. */
    public static final Map<Integer, LocalNotification> localNotifications = new LinkedHashMap<>();
    private static int lastIdentifier;

    private Push() {
    }

    private static boolean signedIn() {
        Session session = Session.getInstance();
        return session != null && !session.getPlayerID().isEmpty();
    }

    public static void getAllowPushNotification(GetAllowPushNotificationListener listener) {
        if (!signedIn()) {
            listener.onGet(new Result(1, 0, "not signed in"), null, null, null);
            return;
        }
        listener.onGet(new Result(0, 0, "OK"), market, marketAd, gameAd);
    }

    public static void setAllowPushNotification(AllowPushNotification market, AllowPushNotification marketAd,
            AllowPushNotification gameAd, SetAllowPushNotificationListener listener) {
        if (!signedIn()) {
            listener.onSet(new Result(1, 0, "not signed in"));
            return;
        }
        Push.market = market;
        Push.marketAd = marketAd;
        Push.gameAd = gameAd;
        listener.onSet(new Result(0, 0, "OK"));
    }

    public static int setLocalNotification(int id, String message, int time, String sound, Map<String, Object> extras) {
        // Counts up from 1 and the passed id plays no part, so two calls return 1 and then 2.
        int identifier = ++lastIdentifier;
        localNotifications.put(identifier, new LocalNotification(id, message, time, sound, extras));
        return identifier;
    }

    public static void cancelLocalNotification(int identifier) {
        // An unknown identifier is ignored.
        localNotifications.remove(identifier);
    }
}
