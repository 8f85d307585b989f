/*
 * Shows the saved favourites in a two-column grid where the user searches, adds, edits, deletes,
 * drags to reorder and opens them; tapping one returns its URL to the calling activity under the
 * extra "url_to_load" and closes the screen. masterList holds every bookmark in saved order, and
 * displayList holds the subset the adapter shows; both reference the same Bookmark objects. Each
 * change writes the full masterList through BookmarkManager.saveBookmarks and then calls
 * WidgetUpdateService.refreshWidgets so the home-screen widget reloads. Two background threads,
 * one repairing thumbnails and one fetching a shared page's title, hand their results back through
 * runOnUiThread before any list or the adapter is touched.
 */
package alvovel.freebies.uk;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookmarksActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    /**
     * Full list in saved order; every saveBookmarks call in this class passes this list, never
     * displayList.
     */
    private List<Bookmark> masterList;
    /**
     * What the grid currently shows: a copy of masterList or a search result. Filtering replaces
     * this list rather than clearing it, so the new list is handed to the adapter through
     * updateList.
     */
    private List<Bookmark> displayList;

    private EditText searchInput;
    private ImageButton btnAddManual;
    private ImageButton btnToggleEdit;
    private ImageButton btnRemoveAll;
    private CardView boxPopular;

    /**
     * Changed only by btnToggleEdit and passed on to the adapter; it starts off, matching the
     * half-transparent button set in setupUI.
     */
    private boolean isEditMode = false;

    // --- POPULAR SITES (UK LIST) ---
    // Format: { "Title", "URL", "Thumbnail" }
    private static final String[][] POPULAR_SITES = {
            {"Star Freebies", "https://portal.example", "https://portal.example/wp-content/uploads/2023/01/site-icon.png"},
            {"✨ Editors Choice", "https://portal.example/category/starred/#main", "https://portal.example/wp-content/uploads/2023/01/site-icon.png"},
            {"Gumtree Freebies", "https://www.gumtree.com/freebies/uk", "https://portal.example/wp-content/uploads/2026/01/gumtree.png"},
            {"Facebook Marketplace", "https://www.facebook.com/marketplace/category/free/", "https://portal.example/wp-content/uploads/2026/01/facebook-icon.png"},
            {"Shpock Free", "https://www.shpock.com/en-gb/results?price.to=0&sort.type=distance&sort.direction=a", "https://portal.example/wp-content/uploads/2026/01/shpock.png"},
            {"Freecycle UK", "https://www.freecycle.org/browse/UK", "https://portal.example/wp-content/uploads/2026/01/freecycle.webp"},
            {"ILoveFreegle", "https://www.ilovefreegle.org", "https://portal.example/wp-content/uploads/2026/01/freegle.png"},
            {"NextDoor Free", "https://nextdoor.co.uk/for_sale_and_free/?init_source=more_menu&is_free=true", "https://portal.example/wp-content/uploads/2026/01/next-door.webp"},
            {"TrashNothing", "https://trashnothing.com/beta/browse", "https://portal.example/wp-content/uploads/2026/01/trash-nothing.png"},
            {"Craigslist Free", "https://london.craigslist.co.uk/search/zip", "https://portal.example/wp-content/uploads/2026/01/craigslist.png"},
            {"Preloved Free", "https://www.preloved.co.uk/adverts/list?promotionType=free", "https://portal.example/wp-content/uploads/2026/01/preloved.png"},
            {"Olio", "https://web.olioex.com/login", "https://portal.example/wp-content/uploads/2026/01/olio_logo.png"},
            {"Too Good To Go", "https://portal.example/get/toogoodtogo/", "https://portal.example/wp-content/uploads/2026/01/toogoodtogo_logo.png"},
            {"HUKD Free", "https://www.hotukdeals.com/all/freebies/hot?dforward=true", "https://portal.example/wp-content/uploads/2026/01/hotukdeals.png"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns AppCompat night mode off for the whole app before the layout is inflated, so this
        // screen and later activities use the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_bookmarks);

        setupWindow();
        setupHeader();

        // 1. LOAD DATA
        masterList = BookmarkManager.loadBookmarks(this);
        // A separate copy, so filtering can replace displayList without changing the saved list.
        displayList = new ArrayList<>(masterList);

        recyclerView = findViewById(R.id.recycler_view);
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // Three callbacks: a tap sends the URL back to the caller as the activity result and
        // finishes; an edit tap opens the shared add/edit dialog; the third asks for confirmation
        // before deleting.
        adapter = new BookmarkAdapter(displayList, bookmark -> {
            Intent intent = new Intent();
            intent.putExtra("url_to_load", bookmark.url);
            setResult(RESULT_OK, intent);
            finish();
        }, (bookmark, position) -> showEditDialog(bookmark), (bookmark, position) -> {
            new AlertDialog.Builder(BookmarksActivity.this)
                    .setTitle("Delete Favourite?")
                    .setMessage("Remove '" + bookmark.title + "'?")
                    .setPositiveButton("Delete", (dialog, which) -> {
                        // The bookmark is removed from masterList as an object and from
                        // displayList at the adapter position given, so the adapter animates only
                        // that one slot.
                        masterList.remove(bookmark);
                        displayList.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Saved before the widget refresh so the widget reloads a list that no
                        // longer has this bookmark.
                        BookmarkManager.saveBookmarks(this, masterList);
                        WidgetUpdateService.refreshWidgets(this);
                    })
                    .setNegativeButton("Cancel", null).show();
        });
        recyclerView.setAdapter(adapter);

        // Enables drag reordering; see gridCallback for how moves are applied and saved.
        new ItemTouchHelper(gridCallback).attachToRecyclerView(recyclerView);
        setupUI();

        // Repair thumbnails of existing favourites (missing icons, old TrashNothing icon)
        repairThumbnails();

        // Handled after the adapter and views exist, because fetchTitleAndAdd later inserts into
        // both lists and scrolls recyclerView once the title arrives.
        if (getIntent() != null && getIntent().hasExtra("SHARED_URL")) {
            fetchTitleAndAdd(getIntent().getStringExtra("SHARED_URL"));
        }
    }

    /**
     * Runs on a background thread over a copy of the list. It fills thumbnails for bookmarks that
     * have none and replaces the old TrashNothing logo URL. Saving, widget refresh and the adapter
     * update happen only if something changed, on the main thread where the list is changed.
     */
    private void repairThumbnails() {
        new Thread(() -> {
            boolean isChanged = false;

            // Iterates a snapshot so the loop never walks masterList itself while the main thread
            // may change it; the Bookmark objects are still shared and edited in place.
            for (Bookmark bookmark : new ArrayList<>(masterList)) {
                // 1. Pick the icon of the first matching Popular Site
                String currentPopularIcon = null;
                for (String[] site : POPULAR_SITES) {
                    if (bookmark.url.toLowerCase().contains(site[1].replace("https://", "").replace("http://", "").replace("www.", ""))) {
                        if (site.length > 2) currentPopularIcon = site[2];
                        break;
                    }
                }

                // Otherwise fall back to the Google favicon
                if (currentPopularIcon == null) {
                    currentPopularIcon = "https://www.google.com/s2/favicons?domain=" + getDomainName(bookmark.url) + "&sz=128";
                }

                // Fill in missing thumbnails
                if (bookmark.thumbnail == null || bookmark.thumbnail.isEmpty()) {
                    bookmark.thumbnail = currentPopularIcon;
                    isChanged = true;
                }

                // 2. Replace the old broken TrashNothing icon
                if (bookmark.thumbnail != null && bookmark.thumbnail.contains("trashnothing.com/images/logo_icon.png")) {
                    bookmark.thumbnail = currentPopularIcon;
                    isChanged = true;
                }
            }

            if (isChanged) {
                // The lists and the adapter belong to the UI, so the save and the refresh are
                // posted back to the main thread.
                runOnUiThread(() -> {
                    BookmarkManager.saveBookmarks(this, masterList);
                    WidgetUpdateService.refreshWidgets(this);
                    // A full redraw, because any number of rows may have had their thumbnail
                    // changed.
                    adapter.notifyDataSetChanged();
                });
            }
        }).start();
    }

    private String getDomainName(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            if (domain == null) return "google.com";
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        } catch (Exception e) {
            return "google.com";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not only in onCreate, so a text zoom changed on another screen
        // applies when the user returns; 100 is used when none is stored.
        SharedPreferences prefs = getSharedPreferences("StarFreebiesPrefs", MODE_PRIVATE);
        int currentZoom = prefs.getInt("text_zoom", 100);
        if (adapter != null) {
            adapter.setTextZoom(currentZoom);
        }
    }

    private void setupUI() {
        SharedPreferences prefs = getSharedPreferences("StarFreebiesPrefs", MODE_PRIVATE);
        boxPopular = findViewById(R.id.box_popular);
        // The box stays hidden for good once it is closed or used, since both buttons below store
        // this flag.
        if (prefs.getBoolean("hide_popular_box", false)) {
            boxPopular.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_close_popular).setOnClickListener(v -> {
            boxPopular.setVisibility(View.GONE);
            prefs.edit().putBoolean("hide_popular_box", true).apply();
        });

        findViewById(R.id.btn_add_popular).setOnClickListener(v -> {
            addPopularSites();
            boxPopular.setVisibility(View.GONE);
            prefs.edit().putBoolean("hide_popular_box", true).apply();
        });

        searchInput = findViewById(R.id.input_search);
        // Filters on every keystroke; filter rebuilds the shown list from masterList each time, so
        // deleting characters widens the result again.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        btnAddManual = findViewById(R.id.btn_add_manual);
        btnAddManual.setOnClickListener(v -> showAddDialog());

        btnToggleEdit = findViewById(R.id.btn_toggle_edit);
        // Half transparency marks edit mode as off; the click handler switches between 0.5 and
        // full alpha with a black tint.
        btnToggleEdit.setAlpha(0.5f);
        btnToggleEdit.setOnClickListener(v -> {
            isEditMode = !isEditMode;
            adapter.setEditMode(isEditMode);
            if(isEditMode) {
                btnToggleEdit.setAlpha(1.0f);
                btnToggleEdit.setColorFilter(Color.BLACK);
                Toast.makeText(this, "Edit Mode On", Toast.LENGTH_SHORT).show();
            } else {
                btnToggleEdit.setAlpha(0.5f);
                btnToggleEdit.clearColorFilter();
            }
        });

        btnRemoveAll = findViewById(R.id.btn_remove_all);
        btnRemoveAll.setOnClickListener(v -> {
            // Skips the confirmation dialog when there is nothing to delete.
            if(masterList.isEmpty()) {
                Toast.makeText(this, "List is already empty", Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle("Remove All")
                    .setMessage("Are you sure you want to delete all favourites?")
                    .setPositiveButton("Delete All", (dialog, which) -> {
                        // Both lists are cleared, because displayList is a separate list object
                        // from masterList.
                        masterList.clear();
                        displayList.clear();
                        adapter.notifyDataSetChanged();
                        BookmarkManager.saveBookmarks(this, masterList);
                        WidgetUpdateService.refreshWidgets(this);
                    })
                    .setNegativeButton("Cancel", null).show();
        });
    }

    private void addPopularSites() {
        // Add each popular site
        for (String[] siteData : POPULAR_SITES) {
            String thumb = siteData.length > 2 ? siteData[2] : null;

            // Check if it already exists to avoid duplicates
            Bookmark existing = null;
            for (Bookmark b : masterList) {
                if (b.url.equals(siteData[1])) {
                    existing = b;
                    break;
                }
            }

            if (existing != null) {
                // Update existing with new icon if available
                if (thumb != null) existing.thumbnail = thumb;
            } else {
                masterList.add(new Bookmark(siteData[0], siteData[1], thumb));
            }
        }

        // Rebuilt from masterList so the new sites show even if a search had narrowed the grid.
        displayList = new ArrayList<>(masterList);
        adapter.updateList(displayList);
        BookmarkManager.saveBookmarks(this, masterList);
        WidgetUpdateService.refreshWidgets(this);
        Toast.makeText(this, "Popular sites added!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new list rather than editing displayList. Matching is a case-insensitive substring
     * test on title or URL after trimming: "  Free " becomes "free" and matches a title
     * "Freebies". A query of only spaces trims to "", which every string contains, so all items
     * show.
     */
    private void filter(String text) {
        List<Bookmark> filteredList = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            filteredList.addAll(masterList);
        } else {
            String query = text.toLowerCase().trim();
            for (Bookmark item : masterList) {
                if (item.title.toLowerCase().contains(query) || item.url.toLowerCase().contains(query)) {
                    filteredList.add(item);
                }
            }
        }
        displayList = filteredList;
        adapter.updateList(displayList);
    }

    /**
     * Adds url as a new bookmark at the top, titled from the page's title element. The network
     * access runs on its own thread, as Android does not allow it on the main thread. Any failure,
     * such as a bad URL, a timeout or an HTTP error status, is caught, and the bookmark is still
     * added titled "Shared Link" with the favicon thumbnail.
     */
    private void fetchTitleAndAdd(String url) {
        Toast.makeText(this, "Fetching title...", Toast.LENGTH_SHORT).show();
        new Thread(() -> {
            String title = "Shared Link";
            String thumb = "https://www.google.com/s2/favicons?domain=" + getDomainName(url) + "&sz=128";

            HttpURLConnection conn = null;
            try {
                URL pageUrl = new URL(url);
                conn = (HttpURLConnection) pageUrl.openConnection();
                // Five-second limits on connecting and on each read bound how long the user waits
                // for the bookmark to appear.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder html = new StringBuilder();
                String line;
                int lines = 0;
                // Keeps at most 300 lines, so only the start of the page is scanned for the title;
                // the line read when the limit is hit is discarded. Lines are joined without
                // separators, so a title split across lines is matched with the break removed.
                while ((line = reader.readLine()) != null && lines < 300) {
                    html.append(line);
                    lines++;
                }
                reader.close();
                String htmlString = html.toString();

                // The non-greedy match takes the first title element. fromHtml turns entities such
                // as &amp; into plain text.
                Pattern p = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(htmlString);
                if (m.find()) {
                    title = Html.fromHtml(m.group(1).trim(), Html.FROM_HTML_MODE_LEGACY).toString();
                }
            } catch (Exception e) { e.printStackTrace(); } finally {
                if (conn != null) conn.disconnect();
            }

            // Copied into an effectively final variable for the lambda, because title is
            // reassigned above.
            String finalTitle = title;

            runOnUiThread(() -> {
                Bookmark newBookmark = new Bookmark(finalTitle, url, thumb);
                // Inserted at index 0 of both lists, so the new item appears first in the grid and
                // in the saved order.
                masterList.add(0, newBookmark);
                displayList.add(0, newBookmark);
                adapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
                BookmarkManager.saveBookmarks(this, masterList);
                WidgetUpdateService.refreshWidgets(this);
                Toast.makeText(this, "Added: " + finalTitle, Toast.LENGTH_LONG).show();
            });
        }).start();
    }

    private void showAddDialog() { showDialog(null); }
    private void showEditDialog(Bookmark bookmark) { showDialog(bookmark); }

    /**
     * One dialog serves both adding (existingBookmark null) and editing. Editing prefills both
     * fields and adds a Delete button. The Save handler validates the input, normalises the URL,
     * and then either inserts a new bookmark at the top or overwrites the existing one's fields in
     * place.
     */
    private void showDialog(Bookmark existingBookmark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(existingBookmark == null ? "Add New Favourite" : "Edit Favourite");

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_bookmark, null);
        EditText inputTitle = view.findViewById(R.id.edit_title);
        EditText inputUrl = view.findViewById(R.id.edit_url);
        ImageButton btnPaste = view.findViewById(R.id.btn_paste);

        if (existingBookmark != null) {
            inputTitle.setText(existingBookmark.title);
            inputUrl.setText(existingBookmark.url);
        }

        btnPaste.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip.getItemCount() > 0) {
                    ClipData.Item item = clip.getItemAt(0);
                    // Only the first clip item's text goes into the URL field; the title field is
                    // left as it is.
                    if (item.getText() != null) inputUrl.setText(item.getText());
                }
            }
        });

        builder.setView(view);
        // No listener here: builder buttons close the dialog when clicked, so the real Save
        // handler is attached after show(), which keeps the dialog open when validation fails.
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        if (existingBookmark != null) {
            builder.setNeutralButton("Delete", (dialog, which) -> {
                masterList.remove(existingBookmark);
                // The bookmark may be hidden by the current search, so its display index is looked
                // up; if it is not shown, displayList is rebuilt from masterList instead.
                int index = displayList.indexOf(existingBookmark);
                if (index != -1) {
                    displayList.remove(index);
                    adapter.notifyItemRemoved(index);
                } else {
                    displayList = new ArrayList<>(masterList);
                    adapter.updateList(displayList);
                }
                BookmarkManager.saveBookmarks(this, masterList);
                WidgetUpdateService.refreshWidgets(this);
                Toast.makeText(this, "Deleted", Toast.LENGTH_SHORT).show();
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        // getButton returns the button only after show(), which is why this handler is attached
        // last.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String title = inputTitle.getText().toString().trim();
            String url = inputUrl.getText().toString().trim();

            if (title.isEmpty()) { inputTitle.setError("Required"); return; }
            if (url.isEmpty()) { inputUrl.setError("Required"); return; }
            if (!url.startsWith("http")) url = "https://" + url;
            if (!Patterns.WEB_URL.matcher(url).matches()) { inputUrl.setError("Invalid URL"); return; }

            // The thumbnail is rebuilt from the favicon service on every save, so editing replaces
            // any icon a popular site had given the bookmark.
            String thumb = "https://www.google.com/s2/favicons?domain=" + getDomainName(url) + "&sz=128";

            if (existingBookmark == null) {
                Bookmark newBookmark = new Bookmark(title, url, thumb);
                masterList.add(0, newBookmark);
                displayList.add(0, newBookmark);
                adapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
            } else {
                // The fields change on the shared object, so masterList and displayList both see
                // the edit without either list being modified.
                existingBookmark.title = title;
                existingBookmark.url = url;
                existingBookmark.thumbnail = thumb;
                adapter.notifyDataSetChanged();
            }

            BookmarkManager.saveBookmarks(this, masterList);
            WidgetUpdateService.refreshWidgets(this);
            dialog.dismiss();
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        // Lets content draw behind the system bars; the status and navigation bars take the same
        // pale green as the action bar.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        int darkLeaf = Color.parseColor("#A5C2A4");
        window.setStatusBarColor(darkLeaf);
        window.setNavigationBarColor(darkLeaf);
        // API 30 and later set dark status-bar icons through the insets controller; older versions
        // use the light-status-bar flag for the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getInsetsController().setSystemBarsAppearance(android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setupHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A5C2A4")));
            getSupportActionBar().setElevation(0f);
            // The font tag colours the title black, and the two non-breaking spaces pad it away
            // from the up arrow.
            String htmlTitle = "<font color='#000000'>&nbsp;&nbsp;My Favourites</font>";
            getSupportActionBar().setTitle(Html.fromHtml(htmlTitle, Html.FROM_HTML_MODE_LEGACY));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The stock AppCompat back arrow is tinted black to match the title.
            Drawable upArrow = getResources().getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            if (upArrow != null) {
                upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Finishing without setResult returns RESULT_CANCELED, so the caller receives no
        // url_to_load extra.
        if (item.getItemId() == android.R.id.home) { finish(); return true; }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drag flags cover all four directions because items move across grid columns as well as rows;
     * the swipe flags are 0, so onSwiped is never called.
     */
    ItemTouchHelper.SimpleCallback gridCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
        @Override public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Reordering is refused while a search is active. Items are moved in masterList
            // using displayList's indices, and those only line up when the list is unfiltered.
            if (searchInput.getText().length() > 0) return false;
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            // The moved item is taken out and reinserted at the target in both lists; e.g.
            // dragging from 0 to 2 on [A, B, C, D] gives [B, C, A, D].
            displayList.add(toPos, displayList.remove(fromPos));
            masterList.add(toPos, masterList.remove(fromPos));
            adapter.notifyItemMoved(fromPos, toPos);
            return true;
        }
        // clearView runs once when the drag ends, so the order is saved and the widgets are
        // refreshed once per drag instead of on each onMove step.
        @Override public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            BookmarkManager.saveBookmarks(BookmarksActivity.this, masterList);
            WidgetUpdateService.refreshWidgets(BookmarksActivity.this);
        }
    };
}
