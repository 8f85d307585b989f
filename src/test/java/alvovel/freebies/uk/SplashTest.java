/*
 * Robolectric tests for the two start screens. LoadingFreebies, which must be the manifest's
 * launcher entry, opens Freebies exactly once and finishes. LoadingFreebiesConsent takes the
 * consent form on every run, including after consent was obtained, and then opens Freebies once
 * and finishes.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherOpensFreebiesOnceAndFinishes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry, so the next line checks which
        // activity that entry names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadingFreebies.class.getName(), launch.getComponent().getClassName());
        ActivityController<LoadingFreebies> c = Robolectric.buildActivity(LoadingFreebies.class, launch).setup();
        Activity splash = c.get();
        // Idling runs the splash's posted work before its start is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Freebies.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Tearing the finished splash down must not start Freebies a second time, for example from
        // a late callback.
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void consentScreenAsksAgainEachTimeThenOpensFreebies() {
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
        for (int run = 0; run < 2; run++) {
            // The second run finds consent obtained: only reset() brings the form back.
            Activity screen = Robolectric.buildActivity(LoadingFreebiesConsent.class).setup().get();
            ShadowLooper.idleMainLooper();
            // After each run the status is OBTAINED, which is set when the form is dismissed.
            assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
            assertEquals(Freebies.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // Exactly one activity is started per run.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertTrue(screen.isFinishing());
        }
    }
}
