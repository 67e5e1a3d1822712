// Plain stand-in for the Android support library v4 (android.support.v4.app), not the real library.
package android.support.v4.app;

import android.app.Activity;

/** A framework activity whose support fragment manager looks through getFragmentManager(). */
public class FragmentActivity extends Activity {

    private final FragmentManager supportFragmentManager = new FragmentManager() {
        @Override
        public Fragment findFragmentById(int id) {
            return (Fragment) getFragmentManager().findFragmentById(id);
        }
    };

    public FragmentManager getSupportFragmentManager() {
        return supportFragmentManager;
    }
}
