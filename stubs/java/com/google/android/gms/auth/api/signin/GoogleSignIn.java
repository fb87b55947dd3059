// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which needs the Google
// Play services app to do anything. ApiException and Status are the real ones
// (play-services-basement is on the class path). The device's Google account is the e-mail given to
// setDeviceAccountEmail (a test or the start command sets it; none by default). The sign-in
// activity that getSignInIntent starts picks that account: getSignedInAccountFromIntent signs it in
// and keeps it in the app's preferences, or fails with ApiException SIGN_IN_CANCELLED (12501) when
// the device has no account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String PREFS_NAME = "google_sign_in";
    static final String KEY_EMAIL = "signed_in_email";
    private static final int SIGN_IN_CANCELLED = 12501;

    private static volatile String deviceAccountEmail;

    private GoogleSignIn() {
    }

    /** The Google account on this device, or null for none. */
    public static void setDeviceAccountEmail(String email) {
        deviceAccountEmail = email;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = deviceAccountEmail;
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "No Google account on this device")));
        }
        try {
            prefs(applicationContext()).edit().putString(KEY_EMAIL, email).apply();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // The library finds the app through its own start-up; here the running application is asked.
    private static Context applicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
