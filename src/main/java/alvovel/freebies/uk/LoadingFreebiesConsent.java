/*
 * Asks for ad consent again: it clears the stored consent state, requests an update and, when a
 * form is available and consent is REQUIRED, shows the form. Each outcome ends in
 * startMainActivity, which opens Freebies and finishes this activity. This includes both kinds of
 * failure, which also show a short toast first.
 */
package alvovel.freebies.uk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class LoadingFreebiesConsent extends Activity {

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
	
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
			
        consentInformation = UserMessagingPlatform.getConsentInformation(LoadingFreebiesConsent.this);
        // reset clears the consent state stored on the device before the update, so the update
        // starts from no recorded choice.
        consentInformation.reset();
        consentInformation.requestConsentInfoUpdate(
                LoadingFreebiesConsent.this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // With no form available Freebies opens at once; on update failure it opens
                        // after a toast.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        } else {
                            startMainActivity();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
		        // Freebies opens anyway, so a failed update never leaves the user on this screen.
		        Toast.makeText(getApplicationContext(), "There was a problem updating the consent: " + formError, Toast.LENGTH_SHORT).show();
		        startMainActivity();
                    }
                });
    }

    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                LoadingFreebiesConsent.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() { 
           public void onConsentFormLoadSuccess(ConsentForm consentForm) { 
               LoadingFreebiesConsent.this.consentForm = consentForm; 
	       // Any status other than REQUIRED opens Freebies without the form.
	       if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
		   consentForm.show(
                        LoadingFreebiesConsent.this,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
				// Freebies opens once the form is dismissed, whether or not formError reports a
				// problem.
				startMainActivity();
				consentInformation.getConsentStatus();
                            }
                        }
		   )
		   ;
	       } else {
		   startMainActivity();
	       }
           }
		},
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() { 
                 public void onConsentFormLoadFailure(FormError formError) { 
		// A form that fails to load is reported in a toast, and Freebies still opens.
		Toast.makeText(getApplicationContext(), "There was a problem loading the consent form, try again later", Toast.LENGTH_SHORT).show();
		startMainActivity();
                }
            });
    } 

    private void startMainActivity() {
	// finish removes this activity, so back does not return to the consent screen.
	Intent myIntent = new Intent(getApplicationContext(), Freebies.class);
	startActivity(myIntent);
	finish();
    }
	
}
