package alvovel.freebies.uk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the manifest's MAIN/LAUNCHER activity as a launcher tap does,
 * follows every screen it opens while the stand-ins answer, and prints the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class StartApp {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity front = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        System.out.println("Screen in front: " + front.getClass().getName());
        if (front instanceof AppCompatActivity && ((AppCompatActivity) front).getSupportActionBar() != null) {
            System.out.println("Action bar title: " + ((AppCompatActivity) front).getSupportActionBar().getTitle());
        }
        WebView web = webView(front.getWindow().getDecorView());
        if (web != null) System.out.println("Web view page: " + web.getUrl());
    }

    /**
     * Starts the intent's activity, then each activity that the one in front starts, as Android
     * would: a finishing activity is paused, stopped and destroyed. Returns the last one.
     */
    static ActivityController<? extends Activity> follow(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            if (c.get().isFinishing()) c.pause().stop().destroy();
            c = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            ShadowLooper.idleMainLooper();
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        return c;
    }

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
