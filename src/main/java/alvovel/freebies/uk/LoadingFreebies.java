/*
 * Shows a splash screen that races three things: an interstitial ad load, a five-second timer and
 * a consent check through the user messaging platform. interstitialCanceled is the flag they share
 * to say the ad may no longer be shown. The timer, a failed ad load, the consent form and onPause
 * all set it, and whichever path claims the screen first shows its UI. consentShowing keeps the
 * timer from leaving while the form is up, and the form's dismiss handler then opens Freebies.
 * Once the flag is set, onResume and the other paths hand over to Freebies through
 * startMainActivity, which finishes this activity.
 */
package alvovel.freebies.uk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingFreebies extends Activity {

    private Timer waitTimer;
    private InterstitialAd mInterstitialAd;
    /**
     * 5000 ms: the ad has five seconds to load before the timer moves on.
     */
    private static final int WAIT_TIME = 5000;

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Set when the form is shown and cleared only by a form load failure; while it is true, the
     * timer does not open Freebies.
     */
    private boolean consentShowing = false;
    /**
     * Once true, a late ad is stored but not shown, and the consent form is not shown; nothing in
     * this class sets it back to false.
     */
    private boolean interstitialCanceled = false;
    private boolean haveAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        getWindow().setNavigationBarColor(Color.parseColor("#000000"));
	
        MobileAds.initialize(LoadingFreebies.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(LoadingFreebies.this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
		haveAd = true;
		mInterstitialAd = interstitialAd;
		// Cancelling the timer first keeps it from opening Freebies under the ad. The flag set
		// here makes onResume move on to Freebies once the ad closes and this activity comes back.
		if ((consentShowing == false) && (interstitialCanceled == false)) {
                    waitTimer.cancel();
                    interstitialCanceled = true;
                    mInterstitialAd.show(LoadingFreebies.this);
		}
            }
            
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                haveAd = false;
                mInterstitialAd = null;
		// A failed load opens Freebies at once, without waiting for the timer.
		interstitialCanceled = true;
		startMainActivity();
            }
        });

        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the UI thread, so the check and the activity start are posted
                // to it, where the form is shown. While the form is showing this does nothing, and
                // the dismiss handler moves on instead.
                interstitialCanceled = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!consentShowing) {
                            startMainActivity();
                        }
                    }
                });
            }
        }, WAIT_TIME);

        // An update failure is ignored; the ad and timer paths still move on without a form.
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
	
        consentInformation = UserMessagingPlatform.getConsentInformation(LoadingFreebies.this);
        consentInformation.requestConsentInfoUpdate(
                LoadingFreebies.this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    /**
     * Shows the form only when consent is REQUIRED and neither the ad nor the timer has claimed
     * the screen yet.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                LoadingFreebies.this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() { 
           public void onConsentFormLoadSuccess(ConsentForm consentForm) { 
               LoadingFreebies.this.consentForm = consentForm; 
	       if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED && interstitialCanceled == false) {
		   interstitialCanceled = true;
		   consentShowing = true;
		   consentForm.show(
                        LoadingFreebies.this,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
				// The flag was set before the form was shown, so each dismissal opens Freebies.
				// The reload that follows only stores the new form, since the flag now blocks
				// showing it.
				if (interstitialCanceled == true) {
                                    startMainActivity();
				}
				consentInformation.getConsentStatus();
                                loadForm();
                            }
                        }
		   )
		   ;
	       }
           }
		},
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
		    public void onConsentFormLoadFailure(FormError formError) {
                    // Clearing the flag lets the timer's task open Freebies when it fires.
                    consentShowing = false;
                }
            });
    } 

    @Override
    public void onPause() {
	// Cancelling the timer and setting the flag mean that coming back through onResume goes
	// straight to Freebies.
	waitTimer.cancel();
        interstitialCanceled = true;
        super.onPause();
    }

    private void startMainActivity() {
	Intent mainIntent = new Intent(LoadingFreebies.this, Freebies.class);
	LoadingFreebies.this.startActivity(mainIntent);
	// finish removes the splash, so back does not return to it.
	LoadingFreebies.this.finish();
    }

    @Override
    public void onResume() {
        // The flag is still false on the first resume, so the splash stays. After an ad closes, or
        // after returning from elsewhere, it hands over to Freebies.
        if (interstitialCanceled) {
            startMainActivity();
	}
        super.onResume();
    }
}
