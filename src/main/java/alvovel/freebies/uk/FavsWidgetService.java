/*
 * Gives the widget host a new FavsRemoteViewsFactory, bound to the application context, for each
 * collection request.
 */
package alvovel.freebies.uk;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FavsWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new FavsRemoteViewsFactory(this.getApplicationContext());
    }
}
