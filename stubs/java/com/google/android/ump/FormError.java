// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// which no registry serves. Consent is not required here: the status is NOT_REQUIRED and no form is
// available. Why a consent step failed.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
