package alvovel.freebies.uk;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.Map;

/**
 * The widget host's part that Robolectric's ShadowAppWidgetManager leaves out: the intent that a
 * collection is bound to (the host binds that service), and a tap on a collection item.
 */
final class WidgetHost {

    private WidgetHost() {}

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent of the widget's last setRemoteAdapter call. */
    static Intent adapterIntent(int widgetId) {
        Map<Integer, ?> widgets = ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(app())), "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(widgets.get(widgetId), "lastRemoteViews");
        List<?> actions = ReflectionHelpers.getField(views, "mActions");
        for (Object action : actions) {
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                return ReflectionHelpers.getField(action, "mIntent");
            }
        }
        return null;
    }

    /** Shows the factory's item in the collection as the host does, taps it and returns the activity started. */
    @SuppressWarnings("unchecked")
    static Intent tap(AdapterView<?> collection, RemoteViews item) {
        ReflectionHelpers.callInstanceMethod(item, "addFlags", ClassParameter.from(int.class, 2)); // a collection child
        View[] shown = new View[1];
        ((AdapterView<Adapter>) collection).setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 1; }
            @Override public Object getItem(int position) { return null; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                return shown[0] = item.apply(app(), parent);
            }
        });
        collection.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        collection.layout(0, 0, 600, 600);
        collection.performItemClick(shown[0], 0, 0);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
