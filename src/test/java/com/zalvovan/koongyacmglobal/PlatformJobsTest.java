/*
 * Exercises channel linking, logout, channel auto sign-in, player info, friends and achievements
 * through PlatformFragment, with sessions and sign-in set up through SignFragment. Each test
 * starts from cleared link and achievement-step maps and a fresh launch. newPlayer() makes a guest
 * and keeps its ID and token in p and t. switched() builds from them the three calls expected
 * whenever the active player changes.
 */
package com.zalvovan.koongyacmglobal;

import static com.zalvovan.koongyacmglobal.PlatformFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.AchievementsClient;
import com.zalvovan.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlatformJobsTest extends GameHarness {
    String p, t;

    @Before
    public void start() {
        Session.links.clear();
        AchievementsClient.steps.clear();
        launch();
    }

    /**
     * Runs a PlatformFragment method by name.
     */
    static void g(String name, Object... args) throws Exception {
        game(PlatformFragment.class, name, args);
    }

    /** A new guest player after a reset. */
    void newPlayer() throws Exception {
        // Session, reset and sign-in in turn give a different player on each call; calls is
        // cleared so only later entries are checked.
        game(SignFragment.class, "reqSession", "kycmgb", "global");
        game(SignFragment.class, "reqResetSession");
        game(SignFragment.class, "reqSignIn");
        p = Session.instance.playerID;
        t = Session.gameTokens.get(p);
        calls.clear();
    }

    /**
     * Order when the active player changes: ID, then token, then the request's own ack.
     */
    List<String> switched(String ack) {
        return List.of("P.setPlayerID(" + p + ")", "P.setGameToken(" + t + ")", ack);
    }

    @Test
    public void connectOptionsLogoutAndCheck() throws Exception {
        game(SignFragment.class, "reqSession", "kycmgb", "global");
        calls.clear();
        // With a session but no signed-in player the first ack field is 1.
        g("reqConnectToChannel", 2);
        assertEquals(List.of("ackConnectToChannel(1,0,,,2)"), take());
        newPlayer();
        String a = p;
        g("reqConnectToChannel", 2);
        assertEquals(switched("ackConnectToChannel(0,0,,,2)"), take());
        g("reqConnectToChannel", 7);
        // Channel 2 is linked and 3 is not, so the checks give 2 and -1 and the IDs are the linked
        // account and "".
        g("reqCheckChannelConnected", 2);
        g("reqCheckChannelConnected", 3);
        assertEquals(List.of("ackConnectToChannel(2,0,,,7)", "ackCheckChannelConnected(2)", "ackCheckChannelConnected(-1)"), take());
        String google = Session.channelAccounts.get("GooglePlus");
        assertEquals(List.of(google, ""), List.of(getChannelID(2), getChannelID(3)));

        newPlayer();
        g("reqConnectToChannel", 2);
        // Channel 2 already belongs to player a, so this new player gets a different code carrying
        // a then p.
        assertEquals(List.of("ackConnectToChannel(327683,0," + a + "," + p + ",2)"), take());
        // Loading option 0 switches back to a, so p and t are set to a's values before the
        // expected calls are built.
        g("reqConnectOptionLoadChannel", 0);
        p = a;
        t = Session.gameTokens.get(a);
        assertEquals(switched("ackConnectOptionLoadChannel(0)"), take());
        assertEquals(a, Session.instance.playerID);

        newPlayer();
        g("reqConnectToChannel", 2);
        assertEquals(List.of("ackConnectToChannel(327683,0," + a + "," + p + ",2)"), take());
        // Creating instead keeps the new player, and the channel stays on the same account.
        g("reqConnectOptionCreateChannel");
        assertEquals(switched("ackConnectOptionCreateChannel(0)"), take());
        assertEquals(google, getChannelID(2));

        // The second logout finds nothing linked and acks false.
        g("reqLogoutToChannel", 2);
        g("reqLogoutToChannel", 2);
        assertEquals(List.of("ackLogoutToChannel(true)", "ackLogoutToChannel(false)"), take());
        assertEquals("", getChannelID(2));
    }

    @Test
    public void noSessionAnswersAndChannelMapping() throws Exception {
        // Without a session every request fails with -1, and the load and create options report
        // channel -1.
        g("reqConnectToChannel", 2);
        g("reqLogoutToChannel", 3);
        g("reqConnectOptionLoadChannel", 0);
        g("reqConnectOptionCreateChannel");
        g("reqCheckChannelConnected", 2);
        assertEquals(List.of("ackConnectToChannel(-1,-1,,,2)", "ackLogoutToChannel(false)", "ackConnectToChannel(-1,-1,,,-1)",
                "ackConnectToChannel(-1,-1,,,-1)", "ackCheckChannelConnected(-1)"), calls);
        assertEquals("", getChannelID(2));

        List<String> names = new ArrayList<>();
        // Names and codes map both ways for 0, 2, 3 and 4; 9 gives "" and "" maps back to -1.
        for (int c : new int[] {0, 2, 3, 4, 9}) {
            names.add(getChannelName(c));
            assertEquals(c == 9 ? -1 : c, getChannelCode(getChannelName(c)));
        }
        assertEquals(List.of("kakaoGame", "GooglePlus", "Facebook", "Twitter", ""), names);
    }

    @Test
    public void channelAutoSignInGivesChannelCode() throws Exception {
        newPlayer();
        g("reqConnectToChannel", 3);
        g("reqChannelAutoSignIn");
        calls.clear();
        game(SignFragment.class, "reqSignIn");
        // Skips the sign-in ack; the auto sign-in ack follows the switch with an empty middle
        // field and channel 3.
        assertEquals(switched("P.ackChannelAutoSignIn(0,,3)"), calls.subList(1, calls.size()));
    }

    @Test
    public void myInfoFriendsAndGoogle() throws Exception {
        newPlayer();
        g("reqMyInfo");
        g("reqFriendInfoList");
        g("showAchievementView");
        g("incrementAchievement", "a1", 2, 0);
        // Before any link, info fails with 1, friends succeed with 0, and the achievement calls
        // change nothing.
        assertEquals(List.of("ackMyInfo(1)", "ackFriendInfoList(0)"), take());
        assertFalse(isAuthenticated());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(AchievementsClient.steps.isEmpty());

        g("reqConnectToChannel", 2);
        calls.clear();
        assertTrue(isAuthenticated());
        g("reqMyInfo");
        String id = Session.channelAccounts.get("GooglePlus");
        // Linking channel 2 authenticates; the default name is "User " plus the last six
        // characters of the account ID.
        assertEquals(List.of("setMyInfo(" + p + "," + id + ",User " + id.substring(id.length() - 6) + ",,false,)", "ackMyInfo(0)"), take());

        g("showAchievementView");
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS + " 59001", shown.intent.getAction() + " " + shown.requestCode);
        // Increments add up per ID, 2 + 3 = 5.
        g("incrementAchievement", "a1", 2, 0);
        g("incrementAchievement", "a1", 3, 0);
        assertEquals(Map.of("a1", 5), AchievementsClient.steps);
    }
}
