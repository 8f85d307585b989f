/*
 * Runs the stack widget's lifecycle. onUpdate connects each widget instance to
 * LatestStackWidgetService as its list adapter, and adds a refresh button and a click template
 * that opens Freebies. Refresh taps and an hourly alarm both arrive as broadcasts in onReceive,
 * which asks the host to re-query the adapter so the factory reloads its deals. The alarm is set
 * in onEnabled and cancelled in onDisabled.
 */
package alvovel.freebies.uk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

public class LatestStackWidgetProvider extends AppWidgetProvider {

    // Custom action for the hourly alarm
    public static final String ACTION_AUTO_UPDATE = "alvovel.freebies.uk.ACTION_AUTO_UPDATE";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {

            // 1. Create the container view
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_latest_stack_container);

            // 2. Intent to bind the service
            Intent intent = new Intent(context, LatestStackWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Putting the intent, extras included, into its data URI makes each widget id's intent
            // compare unequal, because intent equality ignores extras, so each widget gets its own
            // adapter.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.stack_view, intent);

            // 3. Setup the "Empty View" (Loading State)
            views.setEmptyView(R.id.stack_view, R.id.empty_view_stack);

            // 4. Setup Refresh Button
            Intent refreshIntent = new Intent(context, LatestStackWidgetProvider.class);
            // Handled in onReceive, which compares against this exact string.
            refreshIntent.setAction("alvovel.freebies.uk.ACTION_REFRESH");
            // Request code 2 and a different action keep this apart from the alarm's
            // PendingIntent.
            PendingIntent refreshPending = PendingIntent.getBroadcast(context, 2, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.btn_stack_refresh, refreshPending);

            // 5. Setup Click Template
            Intent clickIntent = new Intent(context, Freebies.class);
            clickIntent.setAction("OPEN_URL_FROM_WIDGET");
            // Must be mutable so each card's fill-in intent can add its url extra when tapped.
            PendingIntent clickPending = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.stack_view, clickPending);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Always call super first
        super.onReceive(context, intent);

        // super.onReceive has already dispatched the standard widget broadcasts; only the two
        // custom actions are handled here.
        String action = intent.getAction();
        if ("alvovel.freebies.uk.ACTION_REFRESH".equals(action) ||
                ACTION_AUTO_UPDATE.equals(action)) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, LatestStackWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            // Makes the host call onDataSetChanged on each widget's factory, which fetches the
            // feed again.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);

            // Only a manual refresh shows a toast; the hourly alarm refreshes silently.
            if ("alvovel.freebies.uk.ACTION_REFRESH".equals(action)) {
                Toast.makeText(context, "Deals Synced", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        startAlarm(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        cancelAlarm(context);
    }

    private void startAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LatestStackWidgetProvider.class);
        intent.setAction(ACTION_AUTO_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Inexact, so the system may batch and shift each firing.
        long interval = AlarmManager.INTERVAL_HOUR;
        // First fires one hour from now, then about hourly, and RTC_WAKEUP can wake the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
    }

    private void cancelAlarm(Context context) {
        // Intent, action and request code match startAlarm, so the same PendingIntent is found and
        // its alarm cancelled.
        Intent intent = new Intent(context, LatestStackWidgetProvider.class);
        intent.setAction(ACTION_AUTO_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) alarmManager.cancel(pendingIntent);
    }
}
