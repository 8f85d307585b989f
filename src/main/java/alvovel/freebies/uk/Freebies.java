package alvovel.freebies.uk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.regex.Matcher;

/**
 * Main screen: index.html in the Cordova web view, with the window, bars and options menu of
 * Settings. Links handed over as "url_to_load" (widget taps, a favourite picked in
 * BookmarksActivity) open here, or in an outside browser when "open_external" is on.
 */
public class Freebies extends Settings
{
    private static final String START_URL = "file:///android_asset/www/index.html";
    private static final int REQUEST_BOOKMARK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(START_URL);

        Intent intent = getIntent();
        SharedPreferences prefs = getSharedPreferences("StarFreebiesPrefs", MODE_PRIVATE);
        String url = intent.getStringExtra("url_to_load");
        if (url != null) {
            openLink(url);
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // Text shared from another app: its first link goes to the favourites.
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            Matcher m = Patterns.WEB_URL.matcher(text != null ? text : "");
            if (m.find()) openBookmarks(m.group());
        } else if (prefs.getBoolean("launch_to_favourites", false)) {
            openBookmarks(null);
        }
    }

    private void openLink(String url) {
        // Only web links go out: the app's own file:// pages can't be handed to another app.
        if (url.startsWith("http") && getSharedPreferences("StarFreebiesPrefs", MODE_PRIVATE).getBoolean("open_external", false)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            loadUrl(url);
        }
    }

    private void openBookmarks(String sharedUrl) {
        Intent intent = new Intent(this, BookmarksActivity.class);
        if (sharedUrl != null) intent.putExtra("SHARED_URL", sharedUrl);
        startActivityForResult(intent, REQUEST_BOOKMARK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A favourite tapped in BookmarksActivity comes back under "url_to_load".
        if (requestCode == REQUEST_BOOKMARK && resultCode == RESULT_OK && data != null
                && data.getStringExtra("url_to_load") != null) {
            openLink(data.getStringExtra("url_to_load"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean created = super.onCreateOptionsMenu(menu);
        // The favourites items are handled on this screen only.
        menu.findItem(R.id.action_add_bookmark).setVisible(true);
        menu.findItem(R.id.action_view_bookmarks).setVisible(true);
        return created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_add_bookmark) {
            String url = appView.getUrl();
            if (url == null) return true;
            String title = ((WebView) appView.getEngine().getView()).getTitle();
            if (title == null || title.isEmpty()) title = url;
            BookmarkManager.addBookmark(this, new Bookmark(title, url, null));
            WidgetUpdateService.refreshWidgets(this);
            Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == R.id.action_view_bookmarks) {
            openBookmarks(null);
            return true;
        }
        if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
