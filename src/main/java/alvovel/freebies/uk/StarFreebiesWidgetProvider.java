/*
 * Home screen widget showing a favourites grid whose cells come from FavsWidgetService. It is
 * rebuilt when the system calls onUpdate or when its own ACTION_REFRESH broadcast arrives.
 * updateAppWidget builds one RemoteViews per widget id with the remote adapter, a refresh button
 * that sends ACTION_REFRESH back here, a click template opening Freebies, and an empty-state view.
 * On refresh, onReceive first marks both widgets' collections changed, then rebuilds every
 * instance of this widget and shows a toast.
 */
package alvovel.freebies.uk;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

public class StarFreebiesWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_REFRESH = "alvovel.freebies.uk.ACTION_REFRESH";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Use the grid layout
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_favourites_grid);

        // 1. Setup the System Grid connection
        Intent serviceIntent = new Intent(context, FavsWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so copying the intent's own URI into its data keeps each
        // widget id's adapter intent distinct.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.favs_grid_view, serviceIntent);

        // 2. Setup manual Refresh button
        Intent refreshIntent = new Intent(context, StarFreebiesWidgetProvider.class);
        refreshIntent.setAction(ACTION_REFRESH);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every instance share one refresh
        // PendingIntent, which fits because the action refreshes all instances.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btn_widget_refresh, refreshPendingIntent);

        // 3. Setup Click behavior for items (template must be mutable so items can fill in extras)
        Intent clickIntent = new Intent(context, Freebies.class);
        // One template serves every cell, and each cell's fill-in intent supplies its own extras.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.favs_grid_view, clickPendingIntent);

        // 4. Show empty text if no favs exist
        views.setEmptyView(R.id.favs_grid_view, R.id.empty_view_grid);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs first so standard widget broadcasts still reach onUpdate.
        super.onReceive(context, intent);
        if (ACTION_REFRESH.equals(intent.getAction())) {
            // This also notifies the latest stack widget, so one tap refreshes both.
            WidgetUpdateService.refreshWidgets(context);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, StarFreebiesWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
            Toast.makeText(context, "Favourites Synced", Toast.LENGTH_SHORT).show();
        }
    }
}
