/*
 * Robolectric tests of the favourites grid widget. A widget is placed through
 * ShadowAppWidgetManager, and its grid's row factory is built from FavsWidgetService with the
 * intent the grid is bound to. Rows are inflated with apply() to check titles, text colours, icons
 * and the intent a tap sends. The refresh button is checked by comparing the widget's view before
 * and after a click.
 */
package alvovel.freebies.uk;

import static alvovel.freebies.uk.WidgetHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavsWidgetTest {

    @Test
    public void placedGridShowsFavouritesInOrderAndATapOpensFreebies() {
        BookmarkManager.saveBookmarks(app(), Arrays.asList(new Bookmark("First", "https://first.example/", null),
                new Bookmark("Second", "https://second.example/", "")));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(StarFreebiesWidgetProvider.class, R.layout.widget_favourites_grid);
        View widget = widgets.getViewFor(id);
        GridView grid = widget.findViewById(R.id.favs_grid_view);
        // The placed widget's grid must already have its empty view set.
        assertSame(widget.findViewById(R.id.empty_view_grid), grid.getEmptyView());

        Intent bound = WidgetHost.adapterIntent(id);
        assertEquals(FavsWidgetService.class.getName(), bound.getComponent().getClassName());
        assertEquals(id, bound.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The factory comes straight from the service with the widget's own intent, and onCreate
        // is called as a host would before rows are counted.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(FavsWidgetService.class).onGetViewFactory(bound);
        factory.onCreate();
        assertEquals(2, factory.getCount());
        View second = factory.getViewAt(1).apply(app(), grid);
        TextView title = second.findViewById(R.id.fav_item_title);
        assertEquals("Second", title.getText().toString());
        // The row title's colour in day mode; the same row rebuilt after switching to the night
        // qualifier must show the other colour.
        assertEquals(0xFF333333, title.getCurrentTextColor());
        // No thumbnail: the app's logo.
        assertEquals(R.mipmap.starfreebies, shadowOf(((ImageView) second.findViewById(R.id.fav_item_icon)).getDrawable()).getCreatedFromResId());
        RuntimeEnvironment.setQualifiers("+night");
        title = factory.getViewAt(1).apply(app(), grid).findViewById(R.id.fav_item_title);
        assertEquals(0xFFE0E0E0, title.getCurrentTextColor());

        // A tap on row 0 gives the intent that opens Freebies with that row's link under
        // url_to_load.
        Intent opened = WidgetHost.tap(grid, factory.getViewAt(0));
        assertEquals(Freebies.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://first.example/", opened.getStringExtra("url_to_load"));

        // A favourite added after creation shows only after onDataSetChanged, and at position 0.
        BookmarkManager.addBookmark(app(), new Bookmark("Third", "https://third.example/", null));
        factory.onDataSetChanged();
        assertEquals(3, factory.getCount());
        assertEquals("Third", ((TextView) factory.getViewAt(0).apply(app(), grid).findViewById(R.id.fav_item_title)).getText().toString());
    }

    @Test
    public void refreshButtonRebuildsTheWidgetAndToasts() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(StarFreebiesWidgetProvider.class, R.layout.widget_favourites_grid);
        View before = widgets.getViewFor(id);
        // Every update then inflates a new view, so a changed view object proves the click caused
        // an update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        before.findViewById(R.id.btn_widget_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(widgets.getViewFor(id) != before);
        assertEquals("Favourites Synced", ShadowToast.getTextOfLatestToast());
    }
}
