package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the missing base activity of the app's screens: the support library's
 * AppCompatActivity, which gives getSupportFragmentManager().
 */
public class BaseActivity extends AppCompatActivity {
}
