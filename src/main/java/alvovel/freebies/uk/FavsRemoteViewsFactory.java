/*
 * Supplies the rows of the favourites home-screen widget from the bookmarks BookmarkManager has
 * saved. The list is loaded in onCreate and loaded again in onDataSetChanged, so the widget
 * follows saves made elsewhere once its data is notified as changed. getViewAt builds one row: the
 * title, card colours picked from the device's night-mode setting, a thumbnail fetched
 * synchronously through Glide, and a fill-in intent carrying the bookmark URL under "url_to_load".
 */
package alvovel.freebies.uk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

class FavsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private List<Bookmark> bookmarks = new ArrayList<>();

    public FavsRemoteViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        bookmarks = BookmarkManager.loadBookmarks(context);
    }

    @Override
    public void onDataSetChanged() {
        bookmarks = BookmarkManager.loadBookmarks(context);
    }

    @Override
    public void onDestroy() {
        bookmarks.clear();
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Guards against a position past the end, e.g. when the list shrank after getCount was
        // read.
        if (position >= bookmarks.size()) return null;

        Bookmark bookmark = bookmarks.get(position);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_item_fav);

        // 1. Set Title
        rv.setTextViewText(R.id.fav_item_title, bookmark.title);

        // Match card background and text colour to the system theme
        int nightModeFlags = Resources.getSystem().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        // Resources.getSystem() gives the device configuration, so the app's own forced light mode
        // does not decide the widget's colours.
        if (nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
            rv.setInt(R.id.fav_item_container, "setBackgroundResource", R.drawable.bg_card_night);
            rv.setTextColor(R.id.fav_item_title, Color.parseColor("#E0E0E0"));
        } else {
            rv.setInt(R.id.fav_item_container, "setBackgroundResource", R.drawable.bg_settings_card);
            rv.setTextColor(R.id.fav_item_title, Color.parseColor("#333333"));
        }

        // 2. Load Thumbnail
        try {
            // If thumbnail is missing, force load logo
            if (bookmark.thumbnail == null || bookmark.thumbnail.isEmpty()) {
                rv.setImageViewResource(R.id.fav_item_icon, R.mipmap.starfreebies);
            } else {
                // Blocks until Glide returns a 100x100 bitmap; getViewAt runs off the main thread,
                // so a synchronous load is allowed here. Any failure, such as a bad URL or a
                // network error, falls to the catch below.
                Bitmap bitmap = Glide.with(context)
                        .asBitmap()
                        .load(bookmark.thumbnail)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .submit(100, 100)
                        .get();
                rv.setImageViewBitmap(R.id.fav_item_icon, bitmap);
            }
        } catch (Exception e) {
            // Fallback to logo on error
            rv.setImageViewResource(R.id.fav_item_icon, R.mipmap.starfreebies);
        }

        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("url_to_load", bookmark.url);
        // The fill-in intent is merged into the pending-intent template set on the collection
        // view, so each row opens its own URL.
        rv.setOnClickFillInIntent(R.id.fav_item_container, fillInIntent);

        return rv;
    }

    @Override public RemoteViews getLoadingView() { return null; }
    @Override public int getViewTypeCount() { return 1; }
    /**
     * Ids are positions; with hasStableIds true, the host treats the row at a given position as
     * the same item.
     */
    @Override public long getItemId(int i) { return i; }
    @Override public boolean hasStableIds() { return true; }
}
