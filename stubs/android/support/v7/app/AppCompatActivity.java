// Stand-in for the Android support library's AppCompatActivity, which no registry here serves.
// The app uses only what android.app.Activity has, so this plain subclass lets it run.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the real class, no Theme.AppCompat theme is required.
 */
public class AppCompatActivity extends Activity {
}
