/*
 * The listener is called at once on the caller's thread, with code 1 and a null profile when the
 * session has no GooglePlus link.
 */
package com.zalvovan;

/** Stand-in for the platform SDK's GooglePlus channel: answers the profile of the linked account. */
public final class GooglePlus {
    public interface RequestMyProfileListener {
        void onReceived(Result result, GooglePlusProfile profile);
    }

    public static class GooglePlusProfile {
        private final String playerID;
        private final String googlePlusID;
        private final String nickname;
        private final String profileImageURL;

        GooglePlusProfile(String playerID, String googlePlusID, String nickname, String profileImageURL) {
            this.playerID = playerID;
            this.googlePlusID = googlePlusID;
            this.nickname = nickname;
            this.profileImageURL = profileImageURL;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getGooglePlusID() {
            return googlePlusID;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        @Override
        public String toString() {
            return "GooglePlusProfile{playerID=" + playerID + ", googlePlusID=" + googlePlusID
                    + ", nickname=" + nickname + ", profileImageURL=" + profileImageURL + "}";
        }
    }

    private GooglePlus() {
    }

    /** No profile server here: the nickname comes from the account ID and there is no image URL. */
    public static void requestMyProfile(RequestMyProfileListener listener) {
        Session session = Session.getInstance();
        String id = session == null ? "" : session.getChannelID("GooglePlus");
        if (id.isEmpty()) {
            listener.onReceived(new Result(1, 0, "GooglePlus is not linked"), null);
            return;
        }
        // For an ID ending in a1b2c3 the nickname is User a1b2c3.
        String nickname = "User " + id.substring(id.length() - 6);
        listener.onReceived(new Result(0, 0, "OK"), new GooglePlusProfile(session.getPlayerID(), id, nickname, ""));
    }
}
