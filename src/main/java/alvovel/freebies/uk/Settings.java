/*
 * Hosts the app's settings page in a Cordova web view, drawn edge to edge under a blue status bar,
 * a filler view and an action bar with a logo. onCreate sets up the window and bars, pads the
 * content below them and loads the local settings page. It then enables pinch zoom and hands
 * downloads to other apps. Key events go to the web view alone. The options menu adapts its items
 * to the page the web view currently shows. Its actions reload the page, share or copy its
 * address, open fixed external pages, or start restart activities that replace this one.
 */
package alvovel.freebies.uk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class Settings extends CordovaActivity 
{
    private MenuItem hideFreebiesItem;
    private MenuItem openBrowserItem;
    private MenuItem settingsItem;
    private MenuItem starMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Ensure our full-screen theme is applied for this activity too
        setTheme(R.style.FullScreenTheme);

        Window window = this.getWindow();

        // Always draw edge-to-edge; the padding below keeps content clear of the bars.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#204060"));
        window.setNavigationBarColor(Color.parseColor("#204060"));
        
        // Disable status bar icon contrast enforcement with a blue status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
        }

        // Prefer light status bar icons/text since our status bar is blue in this app
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(false);
        }

        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content lay out behind the status bar,
        // which is why the content is padded down further below.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            android.view.WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the window extend into a display cutout on the short edges; the
            // attribute exists only from Android P on, hence the version check.
            attributes.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }

        // Paint the status bar area with our brand color
        View statusBarFiller = new View(this);
        statusBarFiller.setBackgroundColor(Color.parseColor("#204060"));

        // Stays 0 if the platform has no status_bar_height dimension; then no filler is added and
        // the padding covers only the action bar.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            // Gravity TOP pins the filler to the top of the decor view, over the area behind the
            // status bar, since the window now draws there.
            params.gravity = Gravity.TOP;
            ((ViewGroup) window.getDecorView()).addView(statusBarFiller, params);
        }

        // Compute the ActionBar height (when standard theme provides one)
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // complexToDimensionPixelSize turns the theme's dimension into pixels for the current
            // density; for example, 56 dp at density 3.0 gives 168 px.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // Push Cordova's content below the status bar and action bar
        View content = findViewById(android.R.id.content);
        if (content != null) {
            // The top padding is the sum of both heights; with a 72 px status bar and a 168 px
            // action bar, content starts 240 px down.
            content.setPadding(0, statusBarHeight + actionBarHeight, 0, 0);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            // With the cdvStartInBackground extra true, the task goes to the back at once, but the
            // page below still loads.
            moveTaskToBack(true);
        }
        this.loadUrl("file:///android_asset/www/settings.html");
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#204060")));
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_toolbar_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The leading spaces in the title add a gap after the logo icon.
        getSupportActionBar().setTitle("   Star Freebies");
        
        // The web view is reached through Cordova's engine; if either is missing, zoom and
        // downloads are left unset and only a warning is logged.
        if (this.appView != null && this.appView.getEngine() != null) {
            android.webkit.WebView webView = (android.webkit.WebView) this.appView.getEngine().getView();
            android.webkit.WebSettings webSettings = webView.getSettings();

            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(true);

            // The web view does not fetch download links itself: the URL goes in an ACTION_VIEW
            // intent so another app can open it.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);});
        } else {
            android.util.Log.w("Freebies", "Cordova WebView engine not initialized yet.");
        }
    }
    
    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        // Every key event goes to the web view. The result is false with no appView, true when
        // appView has no view, and otherwise whatever the view's own dispatch returns. The
        // activity's default key handling is never called.
        return appView!=null && (appView.getView()==null || appView.getView().dispatchKeyEvent( event ));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        // The items are kept so that onOptionsItemSelected can show or hide them by page.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        hideFreebiesItem = menu.findItem(R.id.hideFreebies);
        openBrowserItem = menu.findItem(R.id.openBrowser);
        settingsItem = menu.findItem(R.id.settings);
        starMenuItem = menu.findItem(R.id.star_menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final CordovaWebView webview = appView;
        try {
	    // Visibility is recomputed on each item selection from the page shown at that moment, and
	    // a null URL leaves it as it was. index.html must match exactly, but settings.html only as
	    // a prefix, so a settings URL with a query or fragment still counts. Any other page, such
	    // as a web page, shows the open-in-browser and star items.
	    String currentUrl = appView.getUrl();
	    if (currentUrl != null) {
		if (currentUrl.equals("file:///android_asset/www/index.html"))  {
		    hideFreebiesItem.setVisible(true);
		    openBrowserItem.setVisible(false);
		    starMenuItem.setVisible(false);
		}
		else if (currentUrl.startsWith("file:///android_asset/www/settings.html")) {
		    hideFreebiesItem.setVisible(false);
		    openBrowserItem.setVisible(false);
		    starMenuItem.setVisible(false);
		}
		else {
		    hideFreebiesItem.setVisible(false);
		    openBrowserItem.setVisible(true);
		    starMenuItem.setVisible(true);
		}
	    }
        } catch (Exception ignored) {}
        // Menu callbacks arrive on the UI thread, so each runOnUiThread below runs its Runnable at
        // once.
        int id = item.getItemId();
        if (id == R.id.freebies) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Away from index.html, or before any page has a URL, it restarts through
                    // restartFreebies; on index.html it reloads instead. matches() treats the URL
                    // as a regex, so each '.' matches any character.
                    if (webview.getUrl() == null || !(webview.getUrl().matches("file:///android_asset/www/index.html")))
                        restartActivity();
                    if (webview.getUrl() != null && webview.getUrl().matches("file:///android_asset/www/index.html"))
                        webview.loadUrl("javascript:window.location.reload( true )");
                }
            });
            return true;
        }
        if (id == R.id.reload) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Forces a reload of whatever page is shown, through a javascript: URL.
                    webview.loadUrl("javascript:window.location.reload( true )");
                }
            });
            return true;
        }
        if (id == R.id.share) {
            // The share icon is tinted with one color and 200 ms later with another, giving a
            // brief flash. The Handler is created on the UI thread, so the delayed tint runs
            // there.
            item.getIcon().setColorFilter(Color.parseColor("#ffd600"), PorterDuff.Mode.MULTIPLY);
            new Handler().postDelayed(() -> item.getIcon().setColorFilter(Color.parseColor("#FDFEFE"), PorterDuff.Mode.MULTIPLY), 200);
            runOnUiThread(() -> {
                try {
                    String currentUrl = webview.getUrl();

                    // startsWith("http") matches both http and https pages; any other URL, such as
                    // a local asset page, shares the app's store link instead. A null URL throws
                    // here, and the catch ends the action silently.
                    if (!currentUrl.startsWith("http")) {
                        // Share app
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Star Freebies UK App");

                        shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                "Star Freebies UK App\n\nhttps://play.google.com/store/apps/details?id=alvovel.freebies.uk"
                        );

                        startActivity(Intent.createChooser(shareIntent, "Share Star Freebies with"));

                    } else {
                        // Normal HTTP/HTTPS sharing
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Star Freebies UK");
                        intent.putExtra(
                                Intent.EXTRA_TEXT,
                                currentUrl + "\n\nShared with Star Freebies UK"
                        );

                        startActivity(Intent.createChooser(intent, "Share link with"));
                    }
                } catch (Exception ignored) {}
            });

            return true;
        }
        
        if (id == R.id.openBrowser) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String currentUrl = webview.getUrl();
                        // Hands the current page to another app; failures, such as no app able to
                        // open it, are ignored.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                        Settings.this.startActivity(i);
                    } catch (Exception ignored) {}
                }
            });
            return true;
        }
        if (id == R.id.hideFreebies) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's toShow function through a javascript: URL.
                    webview.loadUrl("javascript:toShow();");
                }
            });
            return true;
        }
        if (id == R.id.settings) {
            runOnUiThread(new Runnable() {
                public void run() {
                    restartSettings();
                }
            });
            return true;
        }
        if (id == R.id.star_menu) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Loads index.html into this same web view, instead of starting a new activity
                    // as the freebies item does.
                    Settings.this.loadUrl("file:///android_asset/www/index.html");
                }
            });
            return true;
        }
        if (id == R.id.action_6) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String currentUrl = webview.getUrl();
                        Context context=getApplicationContext();
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the store link when the page is not an http or https one, and the
                        // page's address otherwise. The toast shows even when no clipboard service
                        // is returned.
                        if (!(webview.getUrl().startsWith("http"))) {
                            ClipData clip = ClipData.newPlainText("text label", "https://play.google.com/store/apps/details?id=alvovel.freebies.uk");
                            if (clipboard != null)
                                clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "Copied https://play.google.com/store/apps/details?id=alvovel.freebies.uk", Toast.LENGTH_SHORT).show();
			}
			else {
                            ClipData clip = ClipData.newPlainText("text label", currentUrl);
                            if (clipboard != null)
                                clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, "Copied " + currentUrl, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {}
                }
            });
            return true;
        }
        if (id == R.id.action_7) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Unlike the share item, this always sends the store link, whatever page
                        // is shown.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Star Freebies UK");
                        shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Star Freebies UK\n\nhttps://play.google.com/store/apps/details?id=alvovel.freebies.uk"
                        );

                        startActivity(Intent.createChooser(shareIntent, "Share Star Freebies with"));
                    } catch (Exception ignored) {}
                }
            });
            return true;
        }
        if (id == R.id.action_8) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the app's store listing in any app that handles the link.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=alvovel.freebies.uk"));
                    startActivity(intent);
                }
            });
            return true;
        }
        if (id == R.id.action_9) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // This item and the next three each open one fixed external page through
                    // ACTION_VIEW.
                    intent.setData(Uri.parse("http://maker-site.example"));
                    startActivity(intent);
                }
            });
            return true;
        }
        if (id == R.id.action_telegram) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/s/examplechannel"));
                    startActivity(intent);
                }
            });
            return true;
        }
        if (id == R.id.action_whatsapp) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://app-site.example/wa"));
                    startActivity(intent);
                }
            });
            return true;
        }
        if (id == R.id.action_facebook) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.facebook.com/groups/examplegroup"));
                    startActivity(intent);
                }
            });
            return true;
        }
        if (id == R.id.action_10) {
            runOnUiThread(new Runnable() {
                // Finishing closes this settings screen.
                public void run() {finish();}
            });
            return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts restartFreebies and finishes this instance so it does not stay on the back stack.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, restartFreebies.class);
        startActivity(intent);
        finish();
    }
    /**
     * Same pattern, starting restartSettings in place of this instance.
     */
    private void restartSettings() {
        Intent intent = new Intent(this, restartSettings.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
