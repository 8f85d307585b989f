package alvovel.freebies.uk;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Plain static helper with no state; it runs on the caller's thread.
 */
public class WidgetUpdateService {

    // Notifies both home screen widgets that their collection data changed
    public static void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Fire off a silent refresh for the Favourites Grid
        ComponentName favsGrid = new ComponentName(context, StarFreebiesWidgetProvider.class);
        int[] favsIds = appWidgetManager.getAppWidgetIds(favsGrid);
        // Asks each collection's factory to reload its items without rebuilding the widget layout.
        // An empty id array, when no widget is placed, notifies nothing.
        appWidgetManager.notifyAppWidgetViewDataChanged(favsIds, R.id.favs_grid_view);

        // Fire off a silent refresh for the Latest Stack
        ComponentName stackWidget = new ComponentName(context, LatestStackWidgetProvider.class);
        int[] stackIds = appWidgetManager.getAppWidgetIds(stackWidget);
        appWidgetManager.notifyAppWidgetViewDataChanged(stackIds, R.id.stack_view);
    }
}
