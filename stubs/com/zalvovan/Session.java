/*
 * createSession needs a non-empty game code and keeps one instance, and signIn then makes a guest
 * player with a random ID, token and the device country whenever no player is set. Each channel
 * gets one account per process, and linking is a lookup in links, so getChannelID answers an
 * account only while it is linked to the current player. Every listener is called at once on the
 * caller's thread, and lifecycle calls only append their names.
 */
package com.zalvovan;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the platform SDK's session: guest players, their game tokens, joined countries and
 * channel links live in static in-memory maps (in place of the server); no network.
 */
public class Session {
    public interface SignInListener {
        void onSignIn(Result result);
    }

    public interface ChannelSignInListener {
        void onChannelSignIn(Result result, String channelName);
    }

    public interface ConnectToChannelListener {
        void onConnect(Result result, List<ChannelConnectOption> options);
    }

    public interface DisconnectFromChannelListener {
        void onDisconnect(Result result);
    }

    public interface SelectChannelConnectOptionListener {
        void onSelect(Result result);
    }

    /** A choice offered when a channel account is already linked to another player. */
    public static class ChannelConnectOption {
        private final String playerID;
        private final String channelName;

        ChannelConnectOption(String playerID, String channelName) {
            this.playerID = playerID;
            this.channelName = channelName;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    /** Code answered when the channel account belongs to another player. */
    private static final int CODE_CHANNEL_OPTION = 327683;

    /** Player ID -> game token. */
    public static final Map<String, String> gameTokens = new HashMap<>();
    /** Player ID -> country at the player's first sign-in. */
    public static final Map<String, String> joinedCountries = new HashMap<>();
    /** Channel name -> this device's account ID on that channel, made once. */
    public static final Map<String, String> channelAccounts = new LinkedHashMap<>();
    /** Channel account ID -> ID of the player it is linked to. */
    public static final Map<String, String> links = new HashMap<>();

    static {
        for (String name : Arrays.asList("GooglePlus", "Facebook", "Twitter", "kakaoGame")) {
            channelAccounts.put(name, name + "-" + UUID.randomUUID());
        }
    }

    /** The one session; null until createSession succeeds. */
    public static Session instance;

    public Activity activity;
    /** The current (signed-in) player, null when none. */
    public String playerID;
    public String world = "";
    /** Lifecycle calls forwarded to the session, in order (e.g. "onResume", "onActivityResult:77"). */
    public final List<String> lifecycle = new ArrayList<>();
    private ChannelSignInListener channelSignInListener;

    private Session() {
    }

    public static Session getInstance() {
        return instance;
    }

    public static boolean createSession(Activity activity) {
        String code = Configuration.gameCode;
        if (code == null || code.isEmpty()) {
            return false;
        }
        if (instance == null) {
            instance = new Session();
        }
        instance.activity = activity;
        return true;
    }

    private static Result ok() {
        return new Result(0, 0, "OK");
    }

    private static Result fail(int code, String message) {
        return new Result(code, 0, message);
    }

    /** Failing result for a channel call, or null when signed in and the channel is known. */
    private Result checkChannel(String channelName) {
        if (playerID == null) {
            return fail(1, "not signed in");
        }
        if (channelName == null || !channelAccounts.containsKey(channelName)) {
            return fail(2, "unknown channel: " + channelName);
        }
        return null;
    }

    public void signIn(SignInListener listener) {
        if (playerID == null) {
            playerID = UUID.randomUUID().toString();
            gameTokens.put(playerID, UUID.randomUUID().toString());
            joinedCountries.put(playerID, getCountryCode());
        }
        listener.onSignIn(ok());
        if (channelSignInListener != null) {
            for (String name : channelAccounts.keySet()) {
                if (!getChannelID(name).isEmpty()) {
                    channelSignInListener.onChannelSignIn(ok(), name);
                }
            }
        }
    }

    public void resetSession() {
        playerID = null;
    }

    public void setChannelSignInListener(ChannelSignInListener listener) {
        channelSignInListener = listener;
    }

    public void connectToChannel(String channelName, ConnectToChannelListener listener) {
        Result failed = checkChannel(channelName);
        if (failed != null) {
            listener.onConnect(failed, Collections.<ChannelConnectOption>emptyList());
            return;
        }
        String account = channelAccounts.get(channelName);
        String owner = links.get(account);
        // An unlinked account, or one already the current player's, links and succeeds; if P1 owns
        // it and P2 connects, P2 gets code 327683 with options for P1 then P2.
        if (owner == null || owner.equals(playerID)) {
            links.put(account, playerID);
            listener.onConnect(ok(), Collections.<ChannelConnectOption>emptyList());
            return;
        }
        List<ChannelConnectOption> options = new ArrayList<>();
        options.add(new ChannelConnectOption(owner, channelName));
        options.add(new ChannelConnectOption(playerID, channelName));
        listener.onConnect(fail(CODE_CHANNEL_OPTION, channelName + " account is linked to another player"), options);
    }

    /** Loads the option's player, or (when it is the current player) moves the link to it. */
    public void selectChannelConnectOption(ChannelConnectOption option, SelectChannelConnectOptionListener listener) {
        // A null option fails as an unknown channel before its fields are read.
        Result failed = checkChannel(option == null ? null : option.getChannelName());
        if (failed == null && !gameTokens.containsKey(option.getPlayerID())) {
            failed = fail(3, "unknown player: " + option.getPlayerID());
        }
        if (failed != null) {
            listener.onSelect(failed);
            return;
        }
        if (option.getPlayerID().equals(playerID)) {
            links.put(channelAccounts.get(option.getChannelName()), playerID);
        } else {
            playerID = option.getPlayerID();
        }
        listener.onSelect(ok());
    }

    public void disconnectFromChannel(String channelName, DisconnectFromChannelListener listener) {
        Result failed = checkChannel(channelName);
        if (failed == null && getChannelID(channelName).isEmpty()) {
            failed = fail(4, channelName + " is not linked");
        }
        if (failed != null) {
            listener.onDisconnect(failed);
            return;
        }
        links.remove(channelAccounts.get(channelName));
        listener.onDisconnect(ok());
    }

    public String getChannelID(String channelName) {
        String account = channelAccounts.get(channelName);
        // Gives an empty string, not null, for an unknown channel, when no player is set, or when
        // another player owns the link.
        if (account == null || playerID == null || !playerID.equals(links.get(account))) {
            return "";
        }
        return account;
    }

    public String getConnectedChannelsByAuthServer() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("google", getChannelID("GooglePlus"));
        map.put("facebook", getChannelID("Facebook"));
        map.put("twitter", getChannelID("Twitter"));
        map.put("kakao", getChannelID("kakaoGame"));
        return new JSONObject(map).toString();
    }

    public String getPlayerID() {
        return playerID == null ? "" : playerID;
    }

    public String getGameToken() {
        String token = playerID == null ? null : gameTokens.get(playerID);
        return token == null ? "" : token;
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getJoinedCountryCode() {
        String country = playerID == null ? null : joinedCountries.get(playerID);
        return country == null ? "" : country;
    }

    /** No server assigns a region here, so it is the device's country. */
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public void setWorld(String w) {
        world = w == null ? "" : w;
    }

    public String getWorld() {
        return world;
    }

    public void removeWorld() {
        world = "";
    }

    public void onResume() {
        lifecycle.add("onResume");
    }

    public void onPause() {
        lifecycle.add("onPause");
    }

    public void onStop() {
        lifecycle.add("onStop");
    }

    public void onDestroy() {
        lifecycle.add("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult:" + requestCode);
    }

    public void onNewIntent(Intent intent) {
        lifecycle.add("onNewIntent");
    }

    public void onConfigurationChanged(android.content.res.Configuration config) {
        lifecycle.add("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lifecycle.add("onRequestPermissionsResult:" + requestCode);
    }
}
