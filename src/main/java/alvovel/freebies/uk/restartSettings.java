package alvovel.freebies.uk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by Settings' settings item: starts Settings afresh and finishes.
 */
public class restartSettings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Settings.class));
        finish();
    }
}
