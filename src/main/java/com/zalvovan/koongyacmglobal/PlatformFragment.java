/*
 * Gives native game code static entry points for channel sign-in, logout, account choice, channel
 * checks and profile requests against Session and GooglePlus, plus Play Games achievement calls.
 * Achievement calls are wrapped in threadsafe_C2J. SDK callbacks are wrapped in threadsafe_J2C
 * before they report back through the native ack and set methods. getInstance must run first: the
 * request methods return without doing anything while the activity is null, and the others pass it
 * straight to SDK calls. A connect that returns one of the two option codes stores the option
 * list, which the two reqConnectOption methods then read by index, so those methods must follow
 * such a connect.
 */
package com.zalvovan.koongyacmglobal;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.zalvovan.GooglePlus;
import com.zalvovan.Result;
import com.zalvovan.Session;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the native game code and the Zalvovan session and Google Play Games. All
 * state is static, so every instance shares one activity and one option list.
 */
public class PlatformFragment {

    /**
     * Option list from the last connect that returned an option code. Entry 0's player ID is sent
     * as playerID1 and entry 1's as playerID2, and reqConnectOptionCreateChannel always picks
     * entry 1.
     */
    private static List<Session.ChannelConnectOption> channelConnectOption_;
    /**
     * Set only by getInstance and null until then.
     */
    private static AppActivity mainActivity;
    private static final String TAG = PlatformFragment.class.getName();
    /**
     * Rebuilt from the current signed-in account on every achievement call, so it never outlives a
     * sign-out.
     */
    private static AchievementsClient mAchievementsClient;
    /**
     * Request code for the achievements screen, so the activity's result handling can tell that
     * screen's return apart from others.
     */
    public static final int REQUEST_ACHIEVEMENTS = 59001;

    /**
     * Each call makes a new object but overwrites the shared static activity, and the returned
     * instance holds no state of its own.
     */
    public static PlatformFragment getInstance(AppActivity activity){
        PlatformFragment pf = new PlatformFragment();
        mainActivity = activity;
        return pf;
    }

    public static boolean isAuthenticated() {
        // True whenever GoogleSignIn has a last signed-in account stored for this app. It does not
        // check the activity for null first.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mainActivity);
        if (googleSignInAccount != null) {
            Log.d("CM Achievement", "GoogleSignInAccount OK");
            return true;
        }
        Log.d("CM Achievement", "GoogleSignInAccount NULL (LOGOUT)");
        return false;
    }

    public static void showAchievementView(){
        if(mainActivity == null) {
            return;
        }
        // Runs only when a Google account is signed in. A signed-out user gets no screen and no
        // error.
        mainActivity.threadsafe_C2J(new ThreadSafeInterface() {
            @Override
            public void ThreadSafeMethod() {
                try{
                    GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mainActivity);
                    if(googleSignInAccount != null) {
                        mAchievementsClient = Games.getAchievementsClient(mainActivity, googleSignInAccount);
                        // The intent is fetched as a task, and the screen opens only in the
                        // success listener. A failed task adds no listener and is not reported.
                        mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mainActivity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                            }
                        });
                    }
                }catch (Exception e){
                    Log.d("CM Achievement", "showAchievement exception : " + e.toString());
                }
            }
        });
    }

    /**
     * Adds numSteps to the incremental achievement achievementId through a fire-and-forget
     * increment. Nothing is acknowledged to native code.
     */
    public static void incrementAchievement(String achievementId, int numSteps, int cacheType) {
        if(mainActivity == null) {
            return;
        }
        mainActivity.threadsafe_C2J(new ThreadSafeInterface() {
            @Override
            public void ThreadSafeMethod() {
                try{
                    GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mainActivity);
                    if(googleSignInAccount != null) {
                        mAchievementsClient = Games.getAchievementsClient(mainActivity, googleSignInAccount);
                        mAchievementsClient.increment(achievementId, numSteps);
                    }
                }catch (Exception e){
                    Log.d("CM Achievement", "incrementAchievement exception : " + e.toString());
                }
            }
        });
    }

    /**
     * Registers a listener for Session's automatic channel sign-in. Each result is reported by
     * ackChannelAutoSignIn with the raw code, an empty message and the channel code from
     * getChannelCode, where -1 means an unknown name.
     */
    private static void reqChannelAutoSignIn() {
        Log.d("PlatformFragment", "reqChannelAutoSignIn");
        Session session = Session.getInstance();
        session.setChannelSignInListener(new Session.ChannelSignInListener() {
            @Override
            public void onChannelSignIn(final Result result, final String channelName) {
                mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
                    @Override
                    public void ThreadSafeMethod() {
                        if (result.isSuccess()) {
                            Log.d("PlatformFragment", "setCallbackChannelAutoSignIn success");
                            // Player ID and token are pushed before the ack, so native code
                            // already has them when it handles a success.
                            setPlayerID(session.getPlayerID());
                            setGameToken(session.getGameToken());
                        } else {
                            Log.d("PlatformFragment", "setCallbackChannelAutoSignIn fail");
                        }
                        ackChannelAutoSignIn(result.getCode(), "", getChannelCode(channelName));
                    }
                });
            }
        });
    }
    /**
     * Reverse of getChannelName: "GooglePlus" gives 2, "kakaoGame" 0, "Facebook" 3, "Twitter" 4,
     * and any other name -1. Matching is case-sensitive, so "facebook" gives -1.
     */
    public static int getChannelCode(String channelName) {
        int ret = -1;
        switch(channelName) {
            case "GooglePlus":
                ret = 2;
                break;
            case "kakaoGame":
                ret = 0;
                break;
            case "Facebook":
                ret = 3;
                break;
            case "Twitter":
                ret = 4;
                break;
        }
        return ret;
    }

    /**
     * Exactly one ackConnectToChannel call ends each outcome, and it echoes the caller's channel
     * number. An unmapped number still reaches connectToChannel, because getChannelName gives it
     * an empty name.
     */
    public static void reqConnectToChannel(final int channel) {
        if(mainActivity == null) {
            return;
        }
        final String channelName = getChannelName(channel);

        final Session session = Session.getInstance();
        if(session == null)
        {
            // No session: the native side still gets an answer, with -1 for both codes and empty
            // player IDs.
            ackConnectToChannel(-1, -1, "", "", channel);
            return;
        }

        session.connectToChannel(channelName, new Session.ConnectToChannelListener() {
            @Override
            public void onConnect(final Result result, final List<Session.ChannelConnectOption> list) {
                mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
                    @Override
                    public void ThreadSafeMethod() {
                        // On success the player ID and token are stored before the ack carries the
                        // real code and detail code.
                        if (result.isSuccess()) {
                            Log.i(TAG, "reqConnectToChannel Success : " + channelName);
                            Log.i(TAG, "PlayerID : " + session.getPlayerID());
                            setPlayerID(session.getPlayerID());
                            setGameToken(session.getGameToken());
                            ackConnectToChannel(result.getCode(), result.getDetailCode(), "", "", channel);
                        } else if (result.getCode() == 131073) {
                            Log.i(TAG, channelName + " : reqConnectToChannel Cancel");
                            PlatformFragment.ackConnectToChannel(-1, -1, "", "", channel);
                        } else if (result.getCode() == 327683 || result.getCode() == 327682) {
                            Log.i(TAG, channelName + " : reqConnectToChannel Option");
                            channelConnectOption_ = list;
                            Session.ChannelConnectOption loadGame = list.get(0);
                            Session.ChannelConnectOption createNewAccount = list.get(1);
                            ackConnectToChannel(result.getCode(), result.getDetailCode(), loadGame.getPlayerID(), createNewAccount.getPlayerID(), channel);
                        } else {
                            Log.i(TAG, channelName + " : reqConnect Fail :: " + result.getMessage());
                            ackConnectToChannel(result.getCode(), result.getDetailCode(), "", "", channel);
                        }
                    }
                });
            }
        });
    }

    /**
     * Disconnects the named channel. Native code gets only a success flag, and false when there is
     * no session.
     */
    public static void reqLogoutToChannel(final int channel) {
        if(mainActivity == null) {
            return;
        }
        final String channelName = getChannelName(channel);

        Session session = Session.getInstance();
        if(session == null)
        {
            ackLogoutToChannel(false);
            return;
        }

        session.disconnectFromChannel(channelName, new Session.DisconnectFromChannelListener() {
            @Override
            public void onDisconnect(final Result result) {
                mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
                    @Override
                    public void ThreadSafeMethod() {
                        ackLogoutToChannel(result.isSuccess());
                    }
                });
            }
        });
    }

    /**
     * Applies the stored option at index; for example, 0 picks the entry whose player ID was sent
     * as playerID1. It needs an earlier connect that stored the list, and an index outside it
     * throws.
     */
    public static void reqConnectOptionLoadChannel(int index) {
        if(mainActivity == null) {
            return;
        }

        final Session session = Session.getInstance();
        if(session == null)
        {
            // With no session, the answer goes through ackConnectToChannel with channel -1, not
            // through ackConnectOptionLoadChannel.
            ackConnectToChannel(-1, -1, "", "", -1);
            return;
        }

        final Session.ChannelConnectOption option = channelConnectOption_.get(index);
        session.selectChannelConnectOption(option, new Session.SelectChannelConnectOptionListener() {
            @Override
            public void onSelect(final Result result) {
                mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
                    @Override
                    public void ThreadSafeMethod() {
                        // Only a success refreshes the player ID and token. Both outcomes then ack
                        // with the raw result code.
                        if (result.isSuccess()) {
                            Log.i(TAG, "reqConnectOptionLoadChannel Success : " + option.getChannelName());
                            Log.i(TAG, "PlayerID : " + session.getPlayerID());
                            setPlayerID(session.getPlayerID());
                            setGameToken(session.getGameToken());
                        } else {
                            Log.i(TAG, "reqConnectOptionLoadChannel Fail : " + option.getChannelName());
                        }
                        ackConnectOptionLoadChannel(result.getCode());
                    }
                });
            }
        });
    }

    /**
     * Same flow as reqConnectOptionLoadChannel, but always uses entry 1, the one whose player ID
     * was sent as playerID2.
     */
    public static void reqConnectOptionCreateChannel() {
        if(mainActivity == null) {
            return;
        }

        final Session session = Session.getInstance();
        if(session == null)
        {
            ackConnectToChannel(-1, -1, "", "", -1);
            return;
        }

        final Session.ChannelConnectOption option = channelConnectOption_.get(1);
        session.selectChannelConnectOption(option, new Session.SelectChannelConnectOptionListener() {
            @Override
            public void onSelect(final Result result) {
                mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
                    @Override
                    public void ThreadSafeMethod() {
                        if (result.isSuccess()) {
                            Log.i(TAG, "reqConnectOptionCreateChannel Success : " + option.getChannelName());
                            Log.i(TAG, "PlayerID : " + session.getPlayerID());
                            setPlayerID(session.getPlayerID());
                            setGameToken(session.getGameToken());
                        } else {
                            Log.i(TAG, "reqConnectOptionCreateChannel Fail : " + option.getChannelName());
                        }
                        ackConnectOptionCreateChannel(result.getCode());
                    }
                });
            }
        });
    }

    /**
     * Answers right away from local session data. It acks the channel number when Session has a
     * non-empty ID for that channel's name and -1 otherwise; for example, 3 with a stored Facebook
     * ID acks 3.
     */
    public static void reqCheckChannelConnected(int channel) {
        if(mainActivity == null) {
            return;
        }

        String channelName = getChannelName(channel);
        Session session = Session.getInstance();

        if(session == null)
        {
            ackCheckChannelConnected(-1);
            return;
        }

        String channelID = session.getChannelID(channelName);
        if (TextUtils.isEmpty(channelID) == true) {
            ackCheckChannelConnected(-1);
        } else {
            ackCheckChannelConnected(channel);
        }
    }

    public static void reqMyInfo() {
        // mainActivity is not checked here; the callback relies on getInstance having run.
        GooglePlus.requestMyProfile(new GooglePlus.RequestMyProfileListener() {
            @Override
            public void onReceived(final Result result, final GooglePlus.GooglePlusProfile googlePlusProfile) {
                mainActivity.threadsafe_J2C(new ThreadSafeInterface() {
                    @Override
                    public void ThreadSafeMethod() {
                        // On success the profile goes to native code with member false and an
                        // empty message, then ackMyInfo(0). On failure only the result code is
                        // acked.
                        if (result.isSuccess()) {
                            Log.i(TAG, "googlePlusProfile Success : " + googlePlusProfile);
                            setMyInfo(googlePlusProfile.getPlayerID(), googlePlusProfile.getGooglePlusID(), googlePlusProfile.getNickname(), googlePlusProfile.getProfileImageURL(), false, "");
                            ackMyInfo(0);
                        } else {
                            Log.i(TAG, "requestMyProfile : " + result);
                            ackMyInfo(result.getCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Acks 0 at once, without any lookup.
     */
    public static void reqFriendInfoList() {
        int result = 0;
        ackFriendInfoList(result);
    }

    /**
     * Returns a channel ID only when two checks pass: the auth server's JSON of connected channels
     * has a non-empty value under the channel's lowercase key, and Session has a local ID for the
     * channel name. Channel 0, unmapped numbers and unparsable JSON all give "".
     */
    public static String getChannelID(int channel) {
        final Session session = Session.getInstance();

        if(session == null) {
            return "";
        }

        String authConnectionChannelInfo = session.getConnectedChannelsByAuthServer();

        try {
            JSONObject jRoot = new JSONObject(authConnectionChannelInfo);

            String channelName = "";
            // These keys differ from getChannelName's names; for example, channel 2 is "google"
            // here but "GooglePlus" there.
            switch (channel) {
                case 2:
                    channelName = "google";
                    break;
                case 3:
                    channelName = "facebook";
                    break;
                case 4:
                    channelName = "twitter";
                    break;
                default:
                    break;
            }

            // Channels without an auth-server key, including 0, stop here.
            if (channelName == "") {
                return "";
            }

            // optString gives "" for a missing key, so an absent channel takes the empty return
            // below.
            String channelID = jRoot.optString(channelName);

            if (true == TextUtils.isEmpty(channelID)) {
                return "";
            }

            // The JSON value only gates the result. The ID returned is Session's own for the
            // channel name.
            channelID = session.getChannelID(getChannelName(channel));

            if (true == TextUtils.isEmpty(channelID)) {
                return "";
            }

            return channelID;

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return "";
        }
    }

    /**
     * Maps 2, 3, 4 and 0 to the names Session uses, and any other number to "".
     */
    public static String getChannelName(int channel) {
        String channelName = "";
        switch (channel) {
            case 2:
                channelName = "GooglePlus";
                break;
            case 3:
                channelName = "Facebook";
                break;
            case 4:
                channelName = "Twitter";
                break;
            case 0:
                channelName = "kakaoGame";
                break;
            default:
                break;
        }
        return channelName;
    }

    /**
     * Implemented in the game's native library. Calling any of these before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void ackChannelAutoSignIn(int resultCode, String msg, int channelCode);
    public static native void setPlayerID(String playerID);
    public static native void setGameToken(String gameToken);
    public static native void ackConnectToChannel(int resultCode, int detailResultCode, String playerID1, String playerID2, int channelCode);
    public static native void ackLogoutToChannel(boolean result);
    public static native void ackConnectOptionLoadChannel(int resultCode);
    public static native void ackConnectOptionCreateChannel(int resultCode);
    public static native void ackCheckChannelConnected(int result);
    public static native void setMyInfo(String playerID, String googlePlusID, String nickname, String profileImageUrl, boolean member, String msg);
    public static native void setChannelID(String channelID);
    public static native void setKakaoID(String kakaoID);
    public static native void ackMyInfo(int result);
    public static native void ackFriendInfoList(int result);
    public static native void setAppFriendInfo(String playerID, String googlePlusID, String nickname, String profileImageUrl, boolean member, String inviteCode);
}
