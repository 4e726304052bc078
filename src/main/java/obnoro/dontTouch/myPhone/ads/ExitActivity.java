/*
 * Shows nothing: onCreate finishes the activity right after the super call, so no layout is ever
 * set.
 */
package obnoro.dontTouch.myPhone.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the main screen's back as the only screen of a fresh task; finishing it closes the
 * app.
 */
public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
