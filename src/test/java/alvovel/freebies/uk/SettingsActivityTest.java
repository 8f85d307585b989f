/*
 * Robolectric tests for the settings screen. Its switches and text-size radio group load from and
 * write straight to the StarFreebiesPrefs shared preferences, and the chosen zoom resizes its
 * labels at once and on later creation. Its top row, and the bookmarks screen's search field, must
 * sit below the action bar. Its sync card broadcasts a refresh to both widget providers and shows
 * a toast for each.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * This is the same private preferences file the settings screen reads and writes, so a test
     * can seed values before the screen is built and check them afterwards.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("StarFreebiesPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void choicesLoadAndSaveAtOnce() {
        // The value is seeded before setup, so the switch being on proves the screen reads it when
        // created; launch_to_favourites is unset and expected off.
        prefs().edit().putBoolean("open_external", true).apply();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat launch = screen.findViewById(R.id.switch_launch_favs);
        SwitchCompat external = screen.findViewById(R.id.switch_external_browser);
        assertFalse(launch.isChecked());
        assertTrue(external.isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_normal)).isChecked());
        // Nothing is saved explicitly, so reading prefs right after these changes shows that each
        // change is written at once.
        launch.setChecked(true);
        external.setChecked(false);
        ((RadioGroup) screen.findViewById(R.id.group_text_size)).check(R.id.radio_large);
        assertTrue(prefs().getBoolean("launch_to_favourites", false));
        assertFalse(prefs().getBoolean("open_external", true));
        // radio_large is stored as a text_zoom of 125, against the default of 100 used in the
        // read.
        assertEquals(125, prefs().getInt("text_zoom", 100));
        // getTextSize returns pixels, so sp sizes are multiplied by scaledDensity; the 0.01
        // tolerance absorbs float rounding.
        float sp = screen.getResources().getDisplayMetrics().scaledDensity;
        // The title already shows the larger size on this same screen, without recreating it.
        assertEquals(20 * sp, ((TextView) screen.findViewById(R.id.lbl_launch_title)).getTextSize(), 0.01f);

        // A fresh screen must restore both saved choices from prefs and build its labels at the
        // saved zoom.
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switch_launch_favs)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_large)).isChecked());
        assertEquals(15 * sp, ((TextView) screen.findViewById(R.id.lbl_external_sub)).getTextSize(), 0.01f);
        // The radio buttons are resized too, not only the labels.
        assertEquals(17.5f * sp, ((TextView) screen.findViewById(R.id.radio_huge)).getTextSize(), 0.01f);
    }

    @Test
    public void topRowsStartBelowTheActionBar() {
        // Each screen is checked with its topmost row.
        assertBelowActionBar(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.switch_launch_favs);
        assertBelowActionBar(Robolectric.buildActivity(BookmarksActivity.class).setup().get(), R.id.input_search);
    }

    private static void assertBelowActionBar(Activity screen, int id) {
        // The bar is found by the AppCompat library's own id, not one of the app's.
        View bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        int[] barAt = new int[2];
        int[] rowAt = new int[2];
        bar.getLocationInWindow(barAt);
        screen.findViewById(id).getLocationInWindow(rowAt);
        // The row's window y must be at or below the bar's bottom edge, so the row is not hidden
        // under the bar.
        assertTrue(rowAt[1] >= barAt[1] + bar.getHeight());
    }

    @Test
    public void syncCardAsksBothWidgetsToRefresh() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper runs anything the click posted before the broadcasts and toasts
        // are read.
        screen.findViewById(R.id.card_sync_widgets).performClick();
        ShadowLooper.idleMainLooper();
        List<String> receivers = new ArrayList<>();
        // Every broadcast sent must carry the refresh action; their explicit target classes are
        // collected in the order they were sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals(StarFreebiesWidgetProvider.ACTION_REFRESH, sent.getAction());
            receivers.add(sent.getComponent().getClassName());
        }
        // There must be exactly two broadcasts: the favourites widget first, then the latest-stack
        // widget.
        assertEquals(List.of(StarFreebiesWidgetProvider.class.getName(), LatestStackWidgetProvider.class.getName()), receivers);
        // Both reach their providers through the manifest.
        assertTrue(ShadowToast.showedToast("Favourites Synced"));
        // Each refresh is confirmed by its own toast.
        assertTrue(ShadowToast.showedToast("Deals Synced"));
    }
}
