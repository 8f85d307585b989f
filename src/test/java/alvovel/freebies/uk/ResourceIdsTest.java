/*
 * Checks, under Robolectric, that each resource id looked up by name in the app's built resources
 * equals the constant in the matching compiled R class. Both the app's own R classes and the
 * cardview library's attr, color, dimen and style classes are checked. Fields with no resource of
 * that name are skipped and not counted.
 */
package alvovel.freebies.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Every resource that the built table holds has the id that the committed R classes give it. */
    @Test
    public void builtResourcesKeepTheCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.id.class, R.layout.class, R.menu.class, R.mipmap.class,
                R.string.class, R.style.class, R.xml.class, androidx.cardview.R.attr.class, androidx.cardview.R.color.class,
                androidx.cardview.R.dimen.class, androidx.cardview.R.style.class}) {
            for (Field f : type.getFields()) {
                // A field written A_B is looked up first as A.B, since dotted names such as style
                // names appear with underscores in R. getIdentifier gives 0 when nothing matches,
                // and then the name is tried as written.
                int built = res.getIdentifier(f.getName().replace('_', '.'), type.getSimpleName(), "alvovel.freebies.uk");
                if (built == 0) built = res.getIdentifier(f.getName(), type.getSimpleName(), "alvovel.freebies.uk");
                if (built != 0) {
                    assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), built);
                    found++;
                }
            }
        }
        // This stops the test passing when almost nothing resolved, for example when every lookup
        // returns 0 because of a wrong package name.
        assertTrue(found > 100);
    }
}
