/*
 * Robolectric tests for the Settings activity, a web-view screen driven from an options menu.
 * open() builds the activity and fills a MenuBuilder through onCreateOptionsMenu. select() then
 * drives items through onOptionsItemSelected, and the tests check the started intents, the
 * clipboard, the loaded URL and item visibility. A ShadowServiceWorkerController shadow is
 * installed for every test. Calling loadUrl(PAGE) moves the screen from a local asset page to a
 * web page, which changes what sharing, copying and the visible items give.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowServiceWorkerController.class)
public class SettingsTest {

    /**
     * This is the link that sharing and copying give while a local asset page is shown.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=alvovel.freebies.uk";
    /**
     * Any web address serves here; the tests use it only to reach the web-page behaviour.
     */
    static final String PAGE = "https://portal.example/deal";

    private Settings settings;
    private Menu menu;

    /**
     * Idling after setup lets posted startup work, such as the first page load, finish. The menu
     * is rebuilt on every call, because a second open() replaces settings.
     */
    private void open() {
        ActivityController<Settings> c = Robolectric.buildActivity(Settings.class).setup();
        ShadowLooper.idleMainLooper();
        settings = c.get();
        menu = new MenuBuilder(settings);
        settings.onCreateOptionsMenu(menu);
    }

    /** Selects the item as the options menu does and returns the activity that it started, if any. */
    private Intent select(int id) {
        // The item must report itself handled. The started intent is popped, so a later call sees
        // only newer starts, or null when nothing was started.
        assertTrue(settings.onOptionsItemSelected(menu.findItem(id)));
        ShadowLooper.idleMainLooper();
        return shadowOf(settings).getNextStartedActivity();
    }

    private String url() {
        // The WebView is searched for anywhere in the decor view tree.
        return StartApp.webView(settings.getWindow().getDecorView()).getUrl();
    }

    @Test
    public void showsSettingsPageUnderItsActionBar() {
        open();
        assertEquals("file:///android_asset/www/settings.html", url());
        // The leading spaces are part of the expected title.
        assertEquals("   Star Freebies", settings.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void sharingAndCopyingGiveTheStoreLinkOnLocalPagesAndThePageOnTheWeb() {
        open();
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        Intent chooser = select(R.id.share);
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // On a local page the text only has to end with the store link; other text may come before
        // it.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        // action_6 copies the link to the clipboard instead of starting an activity.
        select(R.id.action_6);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(STORE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        settings.loadUrl(PAGE);
        ShadowLooper.idleMainLooper();
        shared = select(R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        // On a web page the text instead starts with the page URL followed by a newline.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith(PAGE + "\n"));
        select(R.id.action_6);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(PAGE, select(R.id.openBrowser).getDataString());

        // action_7 shares the store link even while a web page is shown.
        shared = select(R.id.action_7).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void linkItemsOpenTheirPages() {
        open();
        // Items and expected links are paired by index.
        int[] items = {R.id.action_8, R.id.action_9, R.id.action_telegram, R.id.action_whatsapp, R.id.action_facebook};
        String[] links = {STORE, "http://maker-site.example", "https://t.me/s/examplechannel",
                "https://app-site.example/wa", "https://www.facebook.com/groups/examplegroup"};
        for (int i = 0; i < items.length; i++) {
            Intent view = select(items[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }

    @Test
    public void pageItemsRestartsAndExit() {
        open();
        // star_menu returns to the local index page.
        select(R.id.star_menu);
        assertEquals("file:///android_asset/www/index.html", url());
        select(R.id.hideFreebies);
        // hideFreebies runs a script in the page rather than navigating away.
        assertEquals("javascript:toShow();", shadowOf(StartApp.webView(settings.getWindow().getDecorView())).getLastLoadedUrl());

        settings.loadUrl(PAGE);
        ShadowLooper.idleMainLooper();
        // The freebies item restarts through restartFreebies and finishes this activity. A new
        // Settings is therefore opened before the settings item is tried.
        assertRestarts(select(R.id.freebies), restartFreebies.class, Freebies.class);
        assertTrue(settings.isFinishing());
        open();
        assertRestarts(select(R.id.settings), restartSettings.class, Settings.class);
    }

    private static void assertRestarts(Intent restart, Class<? extends Activity> via, Class<?> screen) {
        // The intent must target the via activity, which has to finish at once and start the real
        // screen.
        assertEquals(via.getName(), restart.getComponent().getClassName());
        Activity restarting = Robolectric.buildActivity(via, restart).setup().get();
        assertTrue(restarting.isFinishing());
        assertEquals(screen.getName(), shadowOf(restarting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemsShownFollowThePage() {
        open();
        // The favourites items are Freebies' own.
        assertFalse(menu.findItem(R.id.action_add_bookmark).isVisible());
        assertFalse(menu.findItem(R.id.action_view_bookmarks).isVisible());
        // Reload runs a forced-reload script; it is selected before each visibility check below.
        select(R.id.reload);
        assertEquals("javascript:window.location.reload( true )",
                shadowOf(StartApp.webView(settings.getWindow().getDecorView())).getLastLoadedUrl());
        assertFalse(menu.findItem(R.id.hideFreebies).isVisible());
        assertFalse(menu.findItem(R.id.openBrowser).isVisible());
        assertFalse(menu.findItem(R.id.star_menu).isVisible());
        settings.loadUrl(PAGE);
        ShadowLooper.idleMainLooper();
        select(R.id.reload);
        assertFalse(menu.findItem(R.id.hideFreebies).isVisible());
        assertTrue(menu.findItem(R.id.openBrowser).isVisible());
        assertTrue(menu.findItem(R.id.star_menu).isVisible());
        // On the local index page hideFreebies shows and openBrowser hides, whereas on
        // settings.html hideFreebies stayed hidden.
        select(R.id.star_menu);
        select(R.id.reload);
        assertTrue(menu.findItem(R.id.hideFreebies).isVisible());
        assertFalse(menu.findItem(R.id.openBrowser).isVisible());
        // action_10 starts nothing and finishes the activity.
        assertNull(select(R.id.action_10));
        assertTrue(settings.isFinishing());
    }
}
