/*
 * Robolectric tests of the latest-deals stack widget against a local HTTP server that serves the
 * deals feed. Each https request for the feed's fixed host is redirected to that server, which
 * logs every path it serves. The tests can therefore assert both the cards the stack factory
 * builds and the exact order of feed-page and image requests. Further tests cover the paging
 * limits, the fall-back to saved favourites when the feed gives nothing, and the hourly alarm tied
 * to the widget being enabled.
 */
package alvovel.freebies.uk;

import static alvovel.freebies.uk.WidgetHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.StackView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntFunction;

@RunWith(RobolectricTestRunner.class)
public class LatestStackWidgetTest {

    /**
     * The host the redirect matches; any other https host goes through the standard handler.
     */
    static final String FEED_HOST = "deals-site.example";

    /**
     * Three items: a deal with an image in its content, one whose title begins "EXPIRED:" and is
     * left out, and one with an escaped title in CDATA and no image.
     */
    static final String PAGE_1 = "<rss><channel><title>Deals</title>"
            + "<item><title>Free sofa</title><link>https://portal.example/sofa</link>"
            + "<content:encoded><![CDATA[<p><img src=\"https://deals-site.example/img/sofa.jpg\"></p>]]></content:encoded></item>"
            + "<item><title>EXPIRED: Free chair</title><link>https://portal.example/chair</link></item>"
            + "<item><title><![CDATA[Free tea &amp; cake]]></title><link>https://portal.example/tea</link>"
            + "<description>No picture</description></item>"
            + "</channel></rss>";
    /**
     * One deal whose content holds two images; the second is on the feed's host, with a query
     * string that must be kept.
     */
    static final String PAGE_2 = "<rss><channel>\n<item>\n<title>Free plant</title>\n<link>https://portal.example/plant</link>\n"
            + "<content:encoded><![CDATA[<img src=\"https://s.w.org/images/core/emoji/smile.png\">"
            + "<img src=\"https://deals-site.example/img/plant.webp?w=300&h=200\">]]></content:encoded>\n</item>\n</channel></rss>";

    private HttpServer server;
    /**
     * Paths in arrival order; a copy-on-write list because the server's threads add to it while
     * tests read it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Pages 1 and 2 are the fixed feeds and any later page is an empty channel; a test may swap in
     * its own function.
     */
    private IntFunction<String> pages = page -> page == 1 ? PAGE_1 : page == 2 ? PAGE_2 : "<rss><channel></channel></rss>";

    /**
     * The feed's host is fixed in the code: once per JVM, its https URLs are sent to the port that
     * the running test names in the system property deals.feed.port (this machine's server).
     */
    @Before
    public void serveFeed() throws Exception {
        // setURLStreamHandlerFactory can be set only once per JVM, so the property marks that it
        // is done, and the lock keeps two threads from both trying to set it.
        synchronized (System.class) {
            if (System.getProperty("deals.feed.port") == null) {
                // Made before the factory is installed, so it keeps the standard https handler;
                // new URL(standard, spec) reuses that handler for other hosts.
                URL standard = new URL("https://localhost/");
                // Returning null for other protocols leaves their default handlers in place.
                URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                    @Override protected URLConnection openConnection(URL u) throws IOException {
                        if (!u.getHost().equals(FEED_HOST)) return new URL(standard, u.toExternalForm()).openConnection();
                        // The port is read on each connection, so the factory installed during the
                        // first test follows the servers of later tests.
                        int port = Integer.parseInt(System.getProperty("deals.feed.port"));
                        return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                    }
                });
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String asked = exchange.getRequestURI().toString();
            requests.add(asked);
            // The prefix is 13 characters long, so "/feed/?paged=3" gives page 3; any other path,
            // such as an image, gets an empty 200 reply.
            String body = asked.startsWith("/feed/?paged=") ? pages.apply(Integer.parseInt(asked.substring(13))) : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Set once the server is running, so the redirect points at this test's port.
        System.setProperty("deals.feed.port", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopFeed() {
        server.stop(0);
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.stack_item_title)).getText().toString();
    }

    @Test
    public void placedStackShowsTheFeedsUnexpiredDealsAndATapOpensTheDeal() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(LatestStackWidgetProvider.class, R.layout.widget_latest_stack_container);
        View widget = widgets.getViewFor(id);
        StackView stack = widget.findViewById(R.id.stack_view);
        assertSame(widget.findViewById(R.id.empty_view_stack), stack.getEmptyView());
        Intent bound = WidgetHost.adapterIntent(id);
        assertEquals(LatestStackWidgetService.class.getName(), bound.getComponent().getClassName());

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(LatestStackWidgetService.class).onGetViewFactory(bound);
        factory.onCreate();
        // onDataSetChanged loads the feed: pages 1 and 2 give deals, and page 3 is empty and ends
        // the paging.
        factory.onDataSetChanged();
        assertEquals(Arrays.asList("/feed/?paged=1", "/feed/?paged=2", "/feed/?paged=3"), requests);
        // Three cards, sofa, tea and plant, with the expired chair left out.
        assertEquals(3, factory.getCount());
        // The host builds the cards off the main thread, where the images are fetched.
        View[] cards = new View[3];
        Thread host = new Thread(() -> {
            for (int i = 0; i < 3; i++) cards[i] = factory.getViewAt(i).apply(app(), stack);
        });
        host.start();
        host.join(30000);
        assertEquals("Free sofa", title(cards[0]));
        assertEquals("Free tea & cake", title(cards[1]));
        assertEquals("Free plant", title(cards[2]));
        // Image requests in card order: the sofa image, a site icon on the feed's host for the tea
        // deal, which has no picture, and the plant image with its query intact.
        assertEquals(Arrays.asList("/img/sofa.jpg", "/wp-content/uploads/2023/01/site-icon.png", "/img/plant.webp?w=300&h=200"),
                requests.subList(3, requests.size()));

        // Tapping card 2 sends Freebies the OPEN_URL_FROM_WIDGET action with the plant's link.
        Intent opened = WidgetHost.tap(stack, factory.getViewAt(2));
        assertEquals(Freebies.class.getName(), opened.getComponent().getClassName());
        assertEquals("OPEN_URL_FROM_WIDGET", opened.getAction());
        assertEquals("https://portal.example/plant", opened.getStringExtra("url_to_load"));
    }

    @Test
    public void pagingStopsAtThirtyDealsOrSixPages() {
        // Seven deals a page: four pages give 28, the fifth brings 35, so paging stops after five
        // requests and the list is cut to 30.
        pages = page -> "<rss>" + "<item><title>Deal</title><link>https://portal.example/d</link></item>".repeat(7) + "</rss>";
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(LatestStackWidgetService.class)
                .onGetViewFactory(new Intent(app(), LatestStackWidgetService.class));
        factory.onDataSetChanged();
        assertEquals(30, factory.getCount());
        assertEquals(5, requests.size());

        requests.clear();
        // These pages are not empty but give no deal; all six pages are fetched, and the count
        // drops to the one saved favourite.
        pages = page -> "<rss><item><title>Expired deal</title></item></rss>";
        BookmarkManager.saveBookmarks(app(), Arrays.asList(new Bookmark("My deal", "https://mine.example/", null)));
        factory.onDataSetChanged();
        assertEquals(6, requests.size());
        assertEquals(1, factory.getCount());
    }

    @Test
    public void unreachableFeedFallsBackToTheFavourites() {
        // With the server stopped, every feed fetch fails to connect.
        server.stop(0);
        BookmarkManager.saveBookmarks(app(), Arrays.asList(new Bookmark("My deal", "https://mine.example/", null)));
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(LatestStackWidgetService.class)
                .onGetViewFactory(new Intent(app(), LatestStackWidgetService.class));
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        // The card is built with no parent view.
        assertEquals("My deal", title(factory.getViewAt(0).apply(app(), null)));
    }

    @Test
    public void hourlyAlarmRunsWhileAWidgetIsPlacedAndRefreshToasts() {
        ComponentName provider = new ComponentName(app(), LatestStackWidgetProvider.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Enabling the provider schedules one alarm repeating each hour, and disabling it removes
        // that alarm.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.getNextScheduledAlarm().interval);
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(LatestStackWidgetProvider.class, R.layout.widget_latest_stack_container);
        // A click on the stack's refresh button is answered with a toast.
        widgets.getViewFor(id).findViewById(R.id.btn_stack_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Deals Synced", ShadowToast.getTextOfLatestToast());
    }
}
