// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which needs the Google
// Play services app to do anything. ApiException and Status are the real ones
// (play-services-basement is on the class path). A signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
