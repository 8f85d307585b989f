/*
 * Robolectric tests of how the main screen routes what it is given. A start intent, a widget link,
 * shared text or a menu item ends in one of these: a load in the web view, the link handed to a
 * browser, or BookmarksActivity or SettingsActivity started. Settings are written to
 * StarFreebiesPrefs before the activity is built, and the outcome is read from the web view's URL
 * and the next started activity.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class FreebiesTest {

    static final String INDEX = "file:///android_asset/www/index.html";
    static final String DEAL = "https://portal.example/deal";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Written before open() so that onCreate reads it; the value stays for the rest of that test.
     */
    private static void setting(String key, boolean on) {
        app().getSharedPreferences("StarFreebiesPrefs", Context.MODE_PRIVATE).edit().putBoolean(key, on).apply();
    }

    /**
     * setup() takes the activity to resumed, and idling lets the loads and posts from onCreate
     * run.
     */
    private static Freebies open(Intent intent) {
        Freebies freebies = Robolectric.buildActivity(Freebies.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return freebies;
    }

    private static String url(Activity activity) {
        return StartApp.webView(activity.getWindow().getDecorView()).getUrl();
    }

    /**
     * A new menu is filled by the screen itself, so the item must be visible before it is picked;
     * returns the activity started by the choice, or null when none was.
     */
    private static Intent select(Freebies freebies, int id) {
        Menu menu = new MenuBuilder(freebies);
        freebies.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(id).isVisible());
        assertTrue(freebies.onOptionsItemSelected(menu.findItem(id)));
        ShadowLooper.idleMainLooper();
        return shadowOf(freebies).getNextStartedActivity();
    }

    @Test
    public void launchEndsOnIndexPage() throws Exception {
        // The package's launch intent is followed to the activity that ends up in front, which
        // must be Freebies on the index page.
        Activity front = StartApp.follow(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).get();
        assertTrue(front instanceof Freebies);
        assertEquals(INDEX, url(front));
        // The packaged index page must contain a function named toShow.
        try (InputStream in = front.getAssets().open("www/index.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function toShow()"));
        }
    }

    @Test
    public void widgetLinkLoadsInTheWebViewOrGoesOut() {
        Intent tap = new Intent(app(), Freebies.class).setAction("OPEN_URL_FROM_WIDGET").putExtra("url_to_load", DEAL);
        Freebies freebies = open(tap);
        assertEquals(DEAL, url(freebies));
        // With open_external not yet set, the link loads inside and no other activity starts.
        assertNull(shadowOf(freebies).getNextStartedActivity());

        // With open_external on, a web link goes out as ACTION_VIEW while the web view stays on
        // the index page it loaded first.
        setting("open_external", true);
        freebies = open(tap);
        Intent out = shadowOf(freebies).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(DEAL, out.getDataString());
        assertEquals(INDEX, url(freebies));
        // The app's own pages stay in the web view.
        String page = "file:///android_asset/www/settings.html";
        freebies = open(new Intent(app(), Freebies.class).putExtra("url_to_load", page));
        assertNull(shadowOf(freebies).getNextStartedActivity());
        assertEquals(page, url(freebies));
    }

    @Test
    public void favouritePickedInBookmarksLoads() {
        BookmarkManager.saveBookmarks(app(), Arrays.asList(new Bookmark("Deal", DEAL, "https://portal.example/icon.png")));
        Freebies freebies = open(new Intent(app(), Freebies.class));
        Intent pick = select(freebies, R.id.action_view_bookmarks);
        assertEquals(BookmarksActivity.class.getName(), pick.getComponent().getClassName());

        // The screen is built from the very intent Freebies started, so its result matches the
        // same request.
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class, pick).setup().get();
        RecyclerView grid = bookmarks.findViewById(R.id.recycler_view);
        // measure(0, 0) uses unspecified specs; the fixed 1000 by 1000 layout still creates the
        // holder for row 0.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(bookmarks.isFinishing());
        // receiveResult hands the bookmarks screen's result code and intent to Freebies'
        // onActivityResult.
        shadowOf(freebies).receiveResult(pick, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(DEAL, url(freebies));
    }

    @Test
    public void addToFavouritesSavesThePageOnce() {
        Freebies freebies = open(new Intent(app(), Freebies.class).putExtra("url_to_load", DEAL));
        // Adding only shows a toast, so no activity starts and select returns null.
        assertNull(select(freebies, R.id.action_add_bookmark));
        // A second add of the same page still leaves one saved entry.
        select(freebies, R.id.action_add_bookmark);
        List<Bookmark> saved = BookmarkManager.loadBookmarks(app());
        assertEquals(1, saved.size());
        assertEquals(DEAL, saved.get(0).url);
    }

    @Test
    public void settingsItemOpensSettingsAboveFreebies() {
        Freebies freebies = open(new Intent(app(), Freebies.class));
        assertEquals(SettingsActivity.class.getName(), select(freebies, R.id.settings).getComponent().getClassName());
        // Settings opens on top while Freebies keeps running.
        assertFalse(freebies.isFinishing());
    }

    @Test
    public void launchToFavouritesOpensThemAtStart() {
        setting("launch_to_favourites", true);
        Intent started = shadowOf(open(new Intent(app(), Freebies.class))).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sharedTextReachesBookmarksAsSharedUrl() {
        // The link sits among other words; only the link itself must arrive as SHARED_URL.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this: " + DEAL + " it is free");
        // Another app's share reaches Freebies through the manifest's filter.
        share.setClassName(app(), app().getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Intent started = shadowOf(open(share)).getNextStartedActivity();
        assertEquals(BookmarksActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DEAL, started.getStringExtra("SHARED_URL"));
    }
}
