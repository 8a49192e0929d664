/*
 * Setters only store values in static fields; getSDKVersion returns a fixed string.
 */
package com.zalvovan;

/** Stand-in for the platform SDK's configuration: keeps game code, zone, market and language in memory. */
public final class Configuration {
    public enum Language {
        KOREAN, JAPANESE, ENGLISH, THAI, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, TURKISH, ARABIC,
        FRENCH, ITALIAN, GERMAN, SPANISH, PORTUGUESE, INDONESIAN, RUSSIAN, DUTCH
    }

    public static String gameCode;
    public static String zone;
    public static String market;
    public static Language language;

    private Configuration() {
    }

    public static void setGameCode(String code) {
        gameCode = code;
    }

    public static void setZone(String z) {
        zone = z;
    }

    public static void setMarket(String m) {
        market = m;
    }

    public static void setLanguage(Language l) {
        language = l;
    }

    public static String getSDKVersion() {
        return "zalvovan-standin-1.0";
    }
}
