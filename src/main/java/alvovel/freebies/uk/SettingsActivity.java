/*
 * Settings screen backed by the private "StarFreebiesPrefs" store: two boolean switches and a text
 * zoom percentage of 100, 125 or 150. onCreate styles the window, inflates the layout, loads each
 * stored value into its control and attaches a listener that writes every change back with
 * apply(). The zoom choice also rescales this screen's own labels through applyVisualTextSize,
 * both on load and on each change. A sync card sends refresh broadcasts to both widget providers,
 * and the up arrow closes the screen.
 */
package alvovel.freebies.uk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

public class SettingsActivity extends AppCompatActivity {

    private SwitchCompat switchLaunchFavs;
    private SwitchCompat switchExternalBrowser;
    private RadioButton radioNormal, radioLarge, radioHuge;

    // References for visual scaling
    private TextView lblExternalTitle, lblExternalSub, lblLaunchTitle, lblLaunchSub, lblTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow calls setTheme, which must run before setContentView inflates the views or
        // the theme will not apply to them.
        setupWindow();
        setContentView(R.layout.activity_settings);
        setupHeader();

        // Every key read or written on this screen lives in this one store, which the listeners
        // below capture.
        SharedPreferences prefs = getSharedPreferences("StarFreebiesPrefs", MODE_PRIVATE);

        // 1. Initialize TextViews for Visual Scaling
        lblExternalTitle = findViewById(R.id.lbl_external_title);
        lblExternalSub = findViewById(R.id.lbl_external_sub);
        lblLaunchTitle = findViewById(R.id.lbl_launch_title);
        lblLaunchSub = findViewById(R.id.lbl_launch_sub);
        lblTextSize = findViewById(R.id.lbl_text_size);

        // 2. Launch to Favs
        switchLaunchFavs = findViewById(R.id.switch_launch_favs);
        switchLaunchFavs.setChecked(prefs.getBoolean("launch_to_favourites", false));
        switchLaunchFavs.setOnCheckedChangeListener((v, isChecked) ->
                prefs.edit().putBoolean("launch_to_favourites", isChecked).apply());

        // 3. External Browser
        switchExternalBrowser = findViewById(R.id.switch_external_browser);
        switchExternalBrowser.setChecked(prefs.getBoolean("open_external", false));
        switchExternalBrowser.setOnCheckedChangeListener((v, isChecked) ->
                prefs.edit().putBoolean("open_external", isChecked).apply());

        // 4. Text Size Zoom
        radioNormal = findViewById(R.id.radio_normal);
        radioLarge = findViewById(R.id.radio_large);
        radioHuge = findViewById(R.id.radio_huge);

        RadioGroup radioGroup = findViewById(R.id.group_text_size);
        // Zoom defaults to 100. A stored value other than 100, 125 or 150 leaves no radio checked
        // but still scales the labels, so 110 gives 17.6sp titles.
        int currentZoom = prefs.getInt("text_zoom", 100);

        // The group is checked before its listener is attached, so restoring the saved value does
        // not write it back or rescale a second time.
        if (currentZoom == 100) radioGroup.check(R.id.radio_normal);
        else if (currentZoom == 125) radioGroup.check(R.id.radio_large);
        else if (currentZoom == 150) radioGroup.check(R.id.radio_huge);

        // Resize text on load
        applyVisualTextSize(currentZoom);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than large or huge, including the -1 a cleared group reports, maps to
            // 100.
            int zoom = 100;
            if (checkedId == R.id.radio_large) zoom = 125;
            else if (checkedId == R.id.radio_huge) zoom = 150;

            // Save and scale text instantly on click
            prefs.edit().putInt("text_zoom", zoom).apply();
            // Choosing huge, for example, saves 150, and the 1.5 multiplier turns the 16sp titles
            // into 24sp.
            applyVisualTextSize(zoom);
        });

        // 5. Sync Widgets Button
        View btnSync = findViewById(R.id.card_sync_widgets);
        // The card is optional in the layout, so without it no sync control is wired.
        if (btnSync != null) {
            btnSync.setOnClickListener(v -> {
                android.widget.Toast.makeText(this, "Syncing home screen...", android.widget.Toast.LENGTH_SHORT).show();

                Intent starIntent = new Intent(this, StarFreebiesWidgetProvider.class);
                starIntent.setAction(StarFreebiesWidgetProvider.ACTION_REFRESH);
                // An explicit intent to the provider class reaches its onReceive, which refreshes
                // both widgets' data and rebuilds the favourites grid.
                sendBroadcast(starIntent);

                Intent stackIntent = new Intent(this, LatestStackWidgetProvider.class);
                stackIntent.setAction("alvovel.freebies.uk.ACTION_REFRESH");
                sendBroadcast(stackIntent);
            });
        }
    }

    // --- VISUAL SCALING ---
    private void applyVisualTextSize(int zoom) {
        // Base sizes are 16sp for titles, 12sp for subtitles and 14sp for radio labels, times
        // zoom/100, so 125 gives 20, 15 and 17.5sp. The null checks skip any label the layout
        // lacks.
        float multiplier = zoom / 100.0f;

        if (lblExternalTitle != null) lblExternalTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * multiplier);
        if (lblLaunchTitle != null) lblLaunchTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * multiplier);
        if (lblTextSize != null) lblTextSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * multiplier);

        if (lblExternalSub != null) lblExternalSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * multiplier);
        if (lblLaunchSub != null) lblLaunchSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * multiplier);

        if (radioNormal != null) radioNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * multiplier);
        if (radioLarge != null) radioLarge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * multiplier);
        if (radioHuge != null) radioHuge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * multiplier);
    }

    private void setupWindow() {
        setTheme(R.style.FullScreenTheme);
        Window window = getWindow();
        // Content draws behind the system bars, and the light-appearance flags below make the bar
        // icons dark so they show on the pale green bars.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.parseColor("#A5C2A4"));
        window.setNavigationBarColor(Color.parseColor("#A5C2A4"));

        androidx.core.view.WindowInsetsControllerCompat insetsController =
                androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true);
            insetsController.setAppearanceLightNavigationBars(true);
        }

        // Cutout mode only exists from API 28. SHORT_EDGES lets the content extend into the notch
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    private void setupHeader() {
        // The action bar may be absent under this theme, and then all header styling is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#A5C2A4")));
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setTitle(android.text.Html.fromHtml("<font color='#000000'>&nbsp;&nbsp;Settings</font>", android.text.Html.FROM_HTML_MODE_LEGACY));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The default back arrow is tinted black with SRC_IN to match the black title.
            Drawable upArrow = getResources().getDrawable(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            if (upArrow != null) {
                upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this activity, returning to whatever opened it. Other items
        // fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
