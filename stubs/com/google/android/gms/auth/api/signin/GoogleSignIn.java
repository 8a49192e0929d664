/** Stand-in for Google Sign-In: the account the platform session linked through its GooglePlus channel. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.zalvovan.Session;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Session session = Session.getInstance();
        if (session == null) {
            return null;
        }
        String id = session.getChannelID("GooglePlus");
        return id == null || id.isEmpty() ? null : new GoogleSignInAccount(id);
    }
}
