/*
 * Gives the widget host a new LatestStackRemoteViewsFactory built with the application context;
 * the incoming intent is not read.
 */
package alvovel.freebies.uk;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class LatestStackWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new LatestStackRemoteViewsFactory(this.getApplicationContext());
    }
}
