/*
 * Supplies the cards of the deals stack widget. When the host asks for a refresh, onDataSetChanged
 * collects up to 30 non-expired items from paged RSS feed pages. If that yields nothing, it falls
 * back to the saved bookmarks, and the chosen list is kept in deals. getCount and getViewAt then
 * read that list. getViewAt builds each card from a title, a thumbnail fetched through Glide and a
 * fill-in intent carrying the deal's link.
 */
package alvovel.freebies.uk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LatestStackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = "STACK_DEBUG";
    private Context context;
    /**
     * Replaced as a whole on each onDataSetChanged, and starts empty so getCount is 0 before the
     * first load.
     */
    private List<Bookmark> deals = new ArrayList<>();

    public LatestStackRemoteViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Try to get the real latest news from RSS first
        List<Bookmark> latest = fetchLatestDeals();

        // Fallback: If RSS failed or returned nothing, use the local bookmarks
        if (latest == null || latest.isEmpty()) {
            // Reached both when every page failed and when every item was expired, because
            // fetchLatestDeals returns an empty list, never null.
            deals = BookmarkManager.loadBookmarks(context);
        } else {
            deals = latest;
        }
    }

    /**
     * Walks feed pages 1 to 6, collecting items until 30 are held. A page that throws is logged
     * and skipped, so later pages are still tried. A page that parses but has no item element ends
     * the walk. Example: with 10 live items per page, the list is full after page 3; if page 2 has
     * no items, only page 1's items are returned.
     */
    private List<Bookmark> fetchLatestDeals() {
        List<Bookmark> result = new ArrayList<>();
        int targetCount = 30;
        int page = 1;

        while (result.size() < targetCount && page <= 6) {
            HttpURLConnection connection = null;
            // Reset for each page and set as soon as any item is seen, even one later dropped as
            // expired, so a page of only expired items does not end the walk.
            boolean everHadItems = false;

            try {
                URL url = new URL("https://deals-site.example/feed/?paged=" + page);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Lines are joined without separators, so the DOTALL patterns below see one
                // continuous string.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String xml = stringBuilder.toString();

                Pattern pItem = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL);
                Matcher mItem = pItem.matcher(xml);

                // Checking the size here stops mid-page once the cap is reached, so the result
                // never holds more than 30 items.
                while (mItem.find() && result.size() < targetCount) {
                    String itemContent = mItem.group(1);
                    everHadItems = true;

                    String title = extract(itemContent, "<title>(.*?)</title>");

                    // Case-insensitive match anywhere in the title. A missing title comes back as
                    // the extract placeholder and is kept.
                    if (!title.toLowerCase().contains("expired")) {
                        String link = extract(itemContent, "<link>(.*?)</link>");

                        String img = null;
                        // Takes the first img src that is not from the two excluded hosts and that
                        // contains a jpg, jpeg, png or webp extension anywhere, query strings
                        // included.
                        Matcher mImg = Pattern.compile("<img.*?src=\"(.*?)\"", Pattern.CASE_INSENSITIVE).matcher(itemContent);
                        while (mImg.find()) {
                            String foundSrc = mImg.group(1);
                            if (!foundSrc.contains("s.w.org") && !foundSrc.contains("adsbygoogle")) {
                                String lowerUrl = foundSrc.toLowerCase();
                                if (lowerUrl.matches(".*\\.(jpg|jpeg|png|webp).*")) {
                                    img = foundSrc;
                                    break;
                                }
                            }
                        }
                        if (img == null) img = "https://deals-site.example/wp-content/uploads/2023/01/site-icon.png";

                        // If the item has no link element, the stored url is the placeholder text
                        // returned by extract.
                        result.add(new Bookmark(title, link, img));
                    }
                }

                // A page without items means the feed has run out
                if (!everHadItems) break;

            } catch (Exception e) {
                Log.e(TAG, "RSS Error on Page " + page + ": " + e.getMessage());
            } finally {
                if (connection != null) connection.disconnect();
            }
            page++;
        }
        return result;
    }

    /**
     * Returns the first capture group with CDATA markers removed and whitespace trimmed, or the
     * fixed placeholder text when nothing matches or the pattern fails.
     */
    private String extract(String xml, String regex) {
        try {
            Pattern p = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(xml);
            if (m.find()) return m.group(1).replace("<![CDATA[", "").replace("]]>", "").trim();
        } catch (Exception e) { }
        return "Freebie";
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return deals != null ? deals.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Guards against a position beyond the current list; returning null here yields no view
        // for that slot.
        if (deals == null || position >= deals.size()) return null;

        Bookmark deal = deals.get(position);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_item_stack);

        // Night mode colours
        int nightModeFlags = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Reads the system-wide night mode flag, not the widget context's own configuration.
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            views.setInt(R.id.stack_item_container, "setBackgroundResource", R.drawable.bg_card_night);
            views.setTextColor(R.id.stack_item_title, Color.parseColor("#E0E0E0"));
        } else {
            views.setInt(R.id.stack_item_container, "setBackgroundResource", R.drawable.bg_settings_card);
            views.setTextColor(R.id.stack_item_title, Color.WHITE);
        }

        // 1. Set Text
        String cleanTitle = Html.fromHtml(deal.title, Html.FROM_HTML_MODE_LEGACY).toString();
        // The title was decoded from HTML just above, so entities show as plain characters.
        views.setTextViewText(R.id.stack_item_title, cleanTitle);

        // 2. Load Image (Using Bitmap)
        try {
            // Fetch bitmap from the internet with a 5s timeout
            Bitmap bitmap = Glide.with(context)
                    .asBitmap()
                    .load(deal.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .timeout(5000)
                    .submit(600, 450)
                    .get(); // Blocking call

            // Any failure while loading, including the 5-second timeout, goes to the catch block
            // and shows the same stock gallery icon as a null result.
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.stack_item_image, bitmap);
            } else {
                views.setImageViewResource(R.id.stack_item_image, android.R.drawable.ic_menu_gallery);
            }

        } catch (Exception e) {
            views.setImageViewResource(R.id.stack_item_image, android.R.drawable.ic_menu_gallery);
        }

        // 3. Set Click Intent
        Intent fillInIntent = new Intent();
        // The host merges this into the template intent that the widget provider set on the stack
        // view; only the link extra differs between cards.
        fillInIntent.putExtra("url_to_load", deal.url);
        views.setOnClickFillInIntent(R.id.stack_item_container, fillInIntent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(context.getPackageName(), R.layout.widget_loading);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
