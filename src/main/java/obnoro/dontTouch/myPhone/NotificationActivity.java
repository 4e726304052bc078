/*
 * Has no layout of its own: onCreate starts MainActivity and then finishes, so this screen never
 * stays on the back stack.
 */
package obnoro.dontTouch.myPhone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the "Alarm is running" notification: leads back to the main screen and closes.
 */
public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
