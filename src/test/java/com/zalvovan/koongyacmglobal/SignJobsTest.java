/*
 * Exercises SignFragment's session setup, sign-in, channel auto sign-in, world and language
 * choice, terms dialogs, push settings, local pushes, logs and views. @Before resets the static
 * stores these tests read, then launches, so no test relies on another's leftovers. take() hands
 * back the recorded calls and empties them, so each take() covers only what happened since the
 * previous one. Dialog flows are read through the latest shadow alert dialog: shown() gives its
 * message while it is up, and its acks appear only after close() or a button click.
 */
package com.zalvovan.koongyacmglobal;

import static com.zalvovan.koongyacmglobal.SignFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zalvovan.Configuration;
import com.zalvovan.Log;
import com.zalvovan.Push;
import com.zalvovan.Session;
import com.zalvovan.uiview.*;
import com.zalvovan.uiview.v2.Promotion;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignJobsTest extends GameHarness {
    @Before
    public void start() {
        Session.links.clear();
        Push.localNotifications.clear();
        // All push settings start ON, so the first query after sign-in reports all true.
        Push.market = Push.marketAd = Push.gameAd = Push.AllowPushNotification.ON;
        Log.gameLogs.clear();
        TermsOfService.buyLimitLevel = TermsOfService.coppaStatus = 0;
        launch();
    }

    static void g(String name, Object... args) throws Exception {
        game(SignFragment.class, name, args);
    }

    /**
     * Opens a valid session and drops its ackSession entry.
     */
    static void session() throws Exception {
        g("reqSession", "kycmgb", "global");
        calls.clear();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The latest dialog's message as text, or null when there is none or it is no longer showing.
     */
    static String shown() {
        return dialog() != null && dialog().isShowing() ? String.valueOf(shadowOf(dialog()).getMessage()) : null;
    }

    /**
     * Idles after dismissing so the acks tied to the dialog closing are recorded.
     */
    static void close() {
        dialog().dismiss();
        idle();
    }

    @Test
    public void sessionAndSignIn() throws Exception {
        // An empty game code makes no session and acks false; a valid one acks true and sets game
        // code, zone and market.
        g("reqSession", "", "global");
        assertNull(Session.getInstance());
        g("reqSession", "kycmgb", "global");
        assertEquals("[ackSession(false), ackSession(true)] kycmgb global googleplay",
                take() + " " + Configuration.gameCode + " " + Configuration.zone + " " + Configuration.market);

        g("reqSignIn");
        String p = Session.instance.playerID, t = Session.gameTokens.get(p), tz = TimeZone.getDefault().getID();
        // Fields are success, player, token, an empty kakao ID, country, joined country, the
        // default time zone ID and region.
        assertEquals(List.of("ackSignIn(true," + p + "," + t + ",,US,US," + tz + ",US)"), take());
        assertEquals(List.of(p, t, "", "US", "US", tz, "US"), List.of(getPlayerID(), getGameToken(), getKakaoID(),
                getCountryCode(), getJoinedCountryCode(), getTimeZone(), getRegion()));
        // Signing in again keeps player and token; after reqResetSession a new player is made.
        g("reqSignIn");
        assertTrue(take().get(0).startsWith("ackSignIn(true," + p + "," + t + ","));

        g("reqResetSession");
        g("reqSignIn");
        String q = Session.instance.playerID;
        assertNotEquals(p, q);
        assertTrue(take().get(0).startsWith("ackSignIn(true," + q + "," + Session.gameTokens.get(q) + ","));
    }

    @Test
    public void channelAutoSignInGivesPlayerTokenAndChannelID() throws Exception {
        session();
        g("reqSignIn");
        // Linking channel 0 puts its account in the sign-in ack's fourth field and in
        // ackChannelAutoSignIn, after the ID and token updates.
        game(PlatformFragment.class, "reqConnectToChannel", 0);
        g("setCallbackChannelAutoSignIn");
        calls.clear();
        g("reqSignIn");
        String p = Session.instance.playerID, t = Session.gameTokens.get(p), k = Session.channelAccounts.get("kakaoGame");
        assertTrue(calls.get(0).startsWith("ackSignIn(true," + p + "," + t + "," + k + ",US,"));
        assertEquals(List.of("setPlayerID(" + p + ")", "setGameToken(" + t + ")", "ackChannelAutoSignIn(0," + k + ")"),
                calls.subList(1, calls.size()));
    }

    @Test
    public void worldAndLanguage() throws Exception {
        // A world set before any session is ignored.
        setWorld("w1");
        assertEquals("", getWorld());
        session();
        setWorld("w1");
        // The stored world is then removed through the private signFragment field.
        assertEquals("w1", getWorld());
        ((SignFragment) field(AppActivity.class, "signFragment").get(activity)).removeWorld();
        assertEquals("", getWorld());

        // Codes match Configuration.Language values by position; "ko-KR" is not taken as ko and
        // gives ENGLISH.
        String[] codes = {"ko", "ja", "en", "th", "zh", "tw", "tr", "ar", "fr", "it", "de", "es", "pt", "id", "ru", "nl"};
        for (int i = 0; i < codes.length; i++) {
            g("setUserLanguageSelect", codes[i]);
            assertEquals(Configuration.Language.values()[i], Configuration.language);
        }
        g("setUserLanguageSelect", "ko-KR");
        assertEquals(Configuration.Language.ENGLISH, Configuration.language);
    }

    @Test
    public void termsBuyLimitAndCoppa() throws Exception {
        // Without a session the terms requests ack false and the COPPA request asks with 100.
        g("reqBaseTermsOfService");
        g("reqLBTermsOfService");
        g("reqCoppaTermsOfService");
        assertEquals(List.of("ackBaseTermsOfService(false)", "ackLBTermsOfService(false)", "askCoppaTermsOfService(100)"), take());

        session();
        g("reqBaseTermsOfService");
        // Each terms request shows a dialog and acks true only once it is closed.
        assertEquals("View " + TermsOfService.TERMS_OF_SERVICE, shown());
        assertEquals(List.of(), calls);
        close();
        g("reqLBTermsOfService");
        assertEquals("View " + TermsOfService.LOCATION_INFO, shown());
        close();
        assertEquals(List.of("ackBaseTermsOfService(true)", "ackLBTermsOfService(true)"), take());

        // Level 2 answers at once with 0; -1 answers with 1 and shows the buy-limit dialog, whose
        // closing adds a last answer with 0.
        TermsOfService.buyLimitLevel = 2;
        g("callBuyLimitLevel");
        TermsOfService.buyLimitLevel = -1;
        g("callBuyLimitLevel");
        assertEquals("View " + TermsOfService.BUY_LIMIT, shown());
        close();
        assertEquals(List.of("onBuyLimitCallBack(0,2)", "onBuyLimitCallBack(1,-1)", "onBuyLimitCallBack(0,-1)"), take());

        // The COPPA dialog's ack reads the status when it closes, so changing it to 5 while it is
        // open yields 5.
        TermsOfService.coppaStatus = 3;
        g("getCoppaStatus");
        g("reqCoppaTermsOfService");
        assertEquals("View " + TermsOfService.COPPA, shown());
        TermsOfService.coppaStatus = 5;
        close();
        assertEquals(List.of("askCoppaTermsOfService(3)", "askCoppaTermsOfService(5)"), take());
    }

    @Test
    public void pushPermissionsAndLocalPush() throws Exception {
        // Before sign-in the query acks all false and the setter fails.
        g("reqGetPushNotification");
        g("reqSetPushNotification", false, true, false, "Saved");
        assertEquals(List.of("ackGetPushNotification(false,false,false,false)", "ackSetPushNotification(false)"), take());
        session();
        g("reqSignIn");
        calls.clear();
        g("reqGetPushNotification");
        g("reqSetPushNotification", false, true, false, "Saved");
        g("reqGetPushNotification");
        // The non-empty message is toasted once; the later set with an empty message adds no
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        g("reqSetPushNotification", true, true, true, "");
        assertEquals(1, ShadowToast.shownToastCount());
        // Setting false, true, false turns off the second and fourth flags of the next query.
        assertEquals(List.of("ackGetPushNotification(true,true,true,true)", "ackSetPushNotification(true)",
                "ackGetPushNotification(true,false,true,false)", "ackSetPushNotification(true)"), take());

        g("setLocalPushSend", 7, "Come back", 1000);
        g("setLocalPushSend", 8, "Later", 2000);
        // IDs are read in key order and matched to the sends in that order; each save ack carries
        // the delay and the new ID.
        Integer[] ids = Push.localNotifications.keySet().toArray(new Integer[0]);
        assertEquals(List.of("saveLocalPushSend(1000," + ids[0] + ")", "saveLocalPushSend(2000," + ids[1] + ")"), take());
        assertEquals("Come back", Push.localNotifications.get(ids[0]).message);
        // Cancelling the second ID leaves only the first.
        g("setLocalPushCancel", ids[1]);
        assertEquals(List.of(ids[0]), new ArrayList<>(Push.localNotifications.keySet()));
    }

    @Test
    public void commonLogAndSendLog() throws Exception {
        session();
        g("reqCommonLog");
        String ack = take().get(0);
        // The first 13 characters are the ack name and its opening bracket and the last one closes
        // it, leaving the JSON object.
        assertEquals("kycmgb", new JSONObject(ack.substring(13, ack.length() - 1)).getString("gameCode"));

        g("sendLog", 1, 2, "{\"p\":1}", "{\"a\":1,\"b\":{\"c\":\"x\"}}");
        // Extras that fail to parse as JSON add no log, so only the first send is kept, with the
        // top-level extras keys a and b.
        g("sendLog", 1, 2, "{}", "{bad");
        assertEquals(1, Log.gameLogs.size());
        Log.GameLog l = Log.gameLogs.get(0);
        assertEquals("1 2 {\"p\":1} [a, b] 1", l.category + " " + l.type + " " + l.paramsJson + " "
                + new TreeSet<>(l.extras.keySet()) + " " + l.extras.get("a"));
    }

    @Test
    public void viewsOpenAndRewardsReachVerify() throws Exception {
        g("showNotice");
        // Without a session no view opens.
        assertNull(shown());
        session();
        // Each row holds a method, then an Integer shown as "View " plus it or the name of a
        // static SignFragment field holding the expected message, then optional acks for the
        // positive click, defaulting to one reqVerifyRM().
        Object[][] views = {{"showServiceCenter", CustomerSupport.HOME}, {"showNotice", Notice.INGAME},
                {"showCafe", "CAFE_URL"}, {"showCoupon", Coupon.COUPON}, {"showTermsOfService", "TOS_URL"},
                {"showPrivacyPolicy", "POP_URL"}, {"showOperationPolicy", "OP_POLICY_URL"},
                {"showPromotionMain", Promotion.MAIN}, {"showPromotionEvent", Promotion.EVENT},
                {"showPromotionEtc", Promotion.ETC}, {"showPromotionYouTube", 200},
                {"showProbabilityInfo", "PROBABILTY_INFO_URL"},
                {"showGameReview", GameReview.GAME_REVIEW, "[ackGameReview(true), reqVerifyRM()]"},
                {"showKoongyaTV", "KOONGYATV_URL", "[reqVerifyRM(), ackKoongyaTVClose()]"}};
        for (Object[] v : views) {
            g((String) v[0]);
            String want = v[1] instanceof Integer ? "View " + v[1] : (String) field(SignFragment.class, (String) v[1]).get(null);
            assertEquals(want, shown());
            // The positive click closes the dialog and records its acks.
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals((String) v[0], v.length > 2 ? v[2] : "[reqVerifyRM()]", take().toString());
            assertNull(shown());
        }

        // An empty URL opens nothing; a real one becomes the message, and its positive click acks
        // with the number passed.
        g("showWebView", "", 5);
        assertNull(shown());
        g("showWebView", "https://x.example/a", 5);
        assertEquals("https://x.example/a", shown());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("reqShowWebView(5)"), take());
    }
}
