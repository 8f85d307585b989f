package alvovel.freebies.uk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by Settings' freebies item: starts Freebies afresh and finishes.
 */
public class restartFreebies extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Freebies.class));
        finish();
    }
}
