/* Stand-in for the User Messaging Platform's consent form: showing it dismisses it as if answered. */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {

    private final ConsentInformation consentInformation;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    /** The user's answer is recorded and the listener runs later with no error. */
    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            dismissedListener.onConsentFormDismissed(null);
        });
    }
}
