/** Stand-in for a Google account signed in on the device: its ID. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }
}
