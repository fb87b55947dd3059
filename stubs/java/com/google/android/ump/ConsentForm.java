// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// which no registry serves. Consent is not required here: the status is NOT_REQUIRED and no form is
// available. A consent form (none is ever loaded here).
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener dismissedListener);
}
