/*
 * Robolectric tests for the favourites screen, driven through its real views. Each test seeds the
 * stored list through BookmarkManager, opens BookmarksActivity and lays out its grid by hand so
 * view holders exist. It then clicks buttons and confirms dialogs, and checks both the saved list
 * and what the cards show. Background work of the screen, such as title fetches, thumbnail repairs
 * and icon loads, is awaited by polling with the main looper idled between sleeps, so the results
 * it posts get to run.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    /**
     * Set by open() and replaced on each call; grid is the screen's recycler view, which card()
     * and shownTitle() read.
     */
    private BookmarksActivity screen;
    private RecyclerView grid;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void save(String... titles) {
        List<Bookmark> list = new ArrayList<>();
        for (String title : titles) {
            list.add(new Bookmark(title, "https://" + title.toLowerCase() + ".example/", "https://portal.example/i.png"));
        }
        BookmarkManager.saveBookmarks(app(), list);
    }

    /**
     * Titles read back from BookmarkManager in saved order, not from the screen, so they show what
     * was persisted.
     */
    private static List<String> savedTitles() {
        List<String> titles = new ArrayList<>();
        for (Bookmark b : BookmarkManager.loadBookmarks(app())) titles.add(b.title);
        return titles;
    }

    /**
     * A null intent builds the screen as a plain start; setup() takes it to resumed before the
     * grid is looked up and laid out.
     */
    private void open(Intent intent) {
        screen = Robolectric.buildActivity(BookmarksActivity.class, intent).setup().get();
        grid = screen.findViewById(R.id.recycler_view);
        layout();
    }

    /**
     * Idling first lets queued adapter updates run; the exact 1000 by 4000 measure and layout then
     * create view holders, without which findViewHolderForAdapterPosition returns null and card()
     * fails.
     */
    private void layout() {
        ShadowLooper.idleMainLooper();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
    }

    private View card(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String shownTitle(int position) {
        return ((TextView) card(position).findViewById(R.id.bm_title)).getText().toString();
    }

    /**
     * Presses the positive button of whichever dialog was shown last, then idles so the work it
     * posts runs; a dialog that rejects its input stays open, as the hand-add test checks.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a background job of the screen to save the list and post back to the main thread. */
    private static void awaitSaved(int size) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about 10 seconds in all; on timeout it just returns and the
        // caller's assertion fails.
        for (int i = 0; i < 200 && BookmarkManager.loadBookmarks(app()).size() != size; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void addByHandChecksTheFieldsAndSavesAtTheTop() {
        save("Old");
        open(null);
        screen.findViewById(R.id.btn_add_manual).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = dialog.findViewById(R.id.edit_title);
        EditText url = dialog.findViewById(R.id.edit_url);
        // Both fields are still empty here, and the title's error is the one asserted.
        confirm();
        assertEquals("Required", title.getError());
        title.setText("New sofa");
        // The title is now set but the link is plain words, so the URL field gets the error and
        // the dialog stays open.
        url.setText("not a url");
        confirm();
        assertEquals("Invalid URL", url.getError());
        assertTrue(dialog.isShowing());
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "free.example/sofa"));
        dialog.findViewById(R.id.btn_paste).performClick();
        confirm();
        assertFalse(dialog.isShowing());
        List<Bookmark> saved = BookmarkManager.loadBookmarks(app());
        // The new entry is stored ahead of the one saved before.
        assertEquals(Arrays.asList("New sofa", "Old"), savedTitles());
        assertEquals("https://free.example/sofa", saved.get(0).url);
    }

    @Test
    public void searchFiltersAndClearingRestores() {
        save("Alpha", "Beta", "Gamma");
        open(null);
        EditText search = screen.findViewById(R.id.input_search);
        // Matching ignores case: "bet" finds "Beta" and hides the other two.
        search.setText("bet");
        layout();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Beta", shownTitle(0));
        // Clearing shows all three again without a fresh layout, so the count changes at once.
        search.setText("");
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void dragReordersOnlyWithoutSearch() {
        save("Alpha", "Beta", "Gamma", "Delta");
        open(null);
        // Down one row of the two-column grid: the cards in between shift, as on screen.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        // Moving position 0 to 2 in Alpha, Beta, Gamma, Delta gives Beta, Gamma, Alpha, Delta;
        // onMove returns true when the move is taken.
        assertTrue(screen.gridCallback.onMove(grid, first, grid.findViewHolderForAdapterPosition(2)));
        // clearView ends the drag, and the saved order is asserted straight after it.
        screen.gridCallback.clearView(grid, first);
        layout();
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha", "Delta"), savedTitles());
        // The shown order must match the saved order card by card.
        assertEquals(savedTitles(), Arrays.asList(shownTitle(0), shownTitle(1), shownTitle(2), shownTitle(3)));
        ((EditText) screen.findViewById(R.id.input_search)).setText("a");
        layout();
        // With search text in the box, the filtered grid refuses moves, so onMove returns false.
        assertFalse(screen.gridCallback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1)));
    }

    @Test
    public void editDeleteAndRemoveAll() {
        save("Alpha", "Beta", "Gamma", "Delta");
        // A text zoom of 150 is saved before opening; the assertion expects the title text to be
        // 24 scaled pixels, converted with the display's scaledDensity.
        app().getSharedPreferences("StarFreebiesPrefs", Context.MODE_PRIVATE).edit().putInt("text_zoom", 150).apply();
        open(null);
        TextView shown = card(0).findViewById(R.id.bm_title);
        assertEquals(24 * screen.getResources().getDisplayMetrics().scaledDensity, shown.getTextSize(), 0.01f);
        // Edit mode shows each card's edit button, which only appears after a new layout.
        screen.findViewById(R.id.btn_toggle_edit).performClick();
        layout();
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.btn_edit).getVisibility());

        card(0).findViewById(R.id.btn_edit).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_title)).setText("Alpha 2");
        confirm();
        assertEquals("Alpha 2", savedTitles().get(0));

        // Two deletes in a row: the second card is handed its position at the time of the tap.
        View beta = card(1).findViewById(R.id.btn_delete);
        // After this delete Beta sits at position 0, so a position kept from binding, 1, would
        // remove Gamma instead.
        card(0).findViewById(R.id.btn_delete).performClick();
        confirm();
        beta.performClick();
        confirm();
        assertEquals(Arrays.asList("Gamma", "Delta"), savedTitles());
        layout();
        assertEquals("Gamma", shownTitle(0));
        assertEquals("Delta", shownTitle(1));

        // Remove all asks for confirmation; on an empty list it only shows a toast, with no
        // dialog.
        screen.findViewById(R.id.btn_remove_all).performClick();
        confirm();
        assertTrue(savedTitles().isEmpty());
        assertEquals(0, grid.getAdapter().getItemCount());
        screen.findViewById(R.id.btn_remove_all).performClick();
        assertEquals("List is already empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popularSitesAreAddedOnceAndTheBoxStaysHidden() {
        // One of the popular sites is already saved under its own title and an old thumbnail.
        BookmarkManager.saveBookmarks(app(), Arrays.asList(new Bookmark("My Gumtree", "https://www.gumtree.com/freebies/uk", "https://portal.example/old.png")));
        open(null);
        screen.findViewById(R.id.btn_add_popular).performClick();
        List<Bookmark> saved = BookmarkManager.loadBookmarks(app());
        // Fourteen entries after one tap: the URL already saved is not added a second time, keeps
        // its title and gets a new thumbnail.
        assertEquals(14, saved.size());
        assertEquals("My Gumtree", saved.get(0).title);
        assertEquals("https://portal.example/wp-content/uploads/2026/01/gumtree.png", saved.get(0).thumbnail);
        assertEquals(View.GONE, screen.findViewById(R.id.box_popular).getVisibility());
        // Reopening the screen shows the box still hidden, so its state outlives the activity.
        open(null);
        assertEquals(View.GONE, screen.findViewById(R.id.box_popular).getVisibility());
    }

    @Test
    public void missingThumbnailsAreRepaired() throws Exception {
        // A null thumbnail, an empty one, and a non-empty one that is still expected to change.
        BookmarkManager.saveBookmarks(app(), Arrays.asList(
                new Bookmark("Olio", "https://web.olioex.com/login", null),
                new Bookmark("Other", "https://www.other.example/page", ""),
                new Bookmark("Trash", "https://trashnothing.com/beta/browse", "https://trashnothing.com/images/logo_icon.png")));
        open(null);
        // Polls the first entry only; the other two are checked once it has changed.
        for (int i = 0; i < 200 && BookmarkManager.loadBookmarks(app()).get(0).thumbnail == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        List<Bookmark> saved = BookmarkManager.loadBookmarks(app());
        assertEquals("https://portal.example/wp-content/uploads/2026/01/olio_logo.png", saved.get(0).thumbnail);
        assertEquals("https://www.google.com/s2/favicons?domain=other.example&sz=128", saved.get(1).thumbnail);
        assertEquals("https://portal.example/wp-content/uploads/2026/01/trash-nothing.png", saved.get(2).thumbnail);
    }

    /** Binds the row and waits until its icon request has failed, so the fallback is posted. */
    private static Request bindFailing(BookmarkAdapter adapter, BookmarkAdapter.ViewHolder holder) throws InterruptedException {
        adapter.onBindViewHolder(holder, 0);
        // getRequest on a new target reads the Glide request that the bind stored on the icon
        // view.
        Request failing = new DrawableImageViewTarget(holder.icon).getRequest();
        for (int i = 0; i < 200 && failing.isRunning(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return failing;
    }

    @Test
    public void failedIconFallsBackOnlyWhileTheRowKeepsItsFavourite() throws Exception {
        open(null);
        Bookmark broken = new Bookmark("A", "https://a.example/", "file:///missing.png");
        List<Bookmark> list = new ArrayList<>(Arrays.asList(broken));
        // Passes null for the three other constructor arguments; no click is made on these rows.
        BookmarkAdapter adapter = new BookmarkAdapter(list, null, null, null);
        // Off the window a row runs its posts only once attached, so the rebind comes first.
        BookmarkAdapter.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        bindFailing(adapter, holder);
        // The row is rebound to a favourite with a working icon before the fallback posted by the
        // failed load has run.
        list.set(0, new Bookmark("B", "https://b.example/", "https://www.google.com/s2/favicons?domain=b.example&sz=128"));
        adapter.onBindViewHolder(holder, 0);
        Request shown = new DrawableImageViewTarget(holder.icon).getRequest();
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(holder.itemView);
        ShadowLooper.idleMainLooper();
        assertSame(shown, new DrawableImageViewTarget(holder.icon).getRequest());

        // Bound back to the broken favourite while attached, the failure's fallback now runs and
        // puts a new request on the icon.
        list.set(0, broken);
        Request failing = bindFailing(adapter, holder);
        ShadowLooper.idleMainLooper();
        assertNotSame(failing, new DrawableImageViewTarget(holder.icon).getRequest());
    }

    @Test
    public void sharedLinkIsAddedWithItsPageTitle() throws Exception {
        // A server on a free local port serves one page whose title holds the entity &amp;,
        // expected back decoded as "&".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><head>\n<title>Free sofa &amp; chair</title></head></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // A port bound and then released, so a fetch there should find nothing listening.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            String served = "http://127.0.0.1:" + server.getAddress().getPort() + "/sofa";
            // A SHARED_URL at start makes the screen add the link by itself, with the page title
            // fetched in the background.
            open(new Intent(app(), BookmarksActivity.class).putExtra("SHARED_URL", served));
            awaitSaved(1);
            assertEquals("Free sofa & chair", savedTitles().get(0));
            assertEquals(served, BookmarkManager.loadBookmarks(app()).get(0).url);

            // When the title can't be fetched, the link is saved as "Shared Link", ahead of the
            // earlier entry.
            open(new Intent(app(), BookmarksActivity.class).putExtra("SHARED_URL", "http://127.0.0.1:" + closedPort + "/"));
            awaitSaved(2);
            assertEquals(Arrays.asList("Shared Link", "Free sofa & chair"), savedTitles());
            layout();
            assertEquals("Shared Link", shownTitle(0));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }
}
