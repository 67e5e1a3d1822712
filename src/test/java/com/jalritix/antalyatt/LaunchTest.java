/*
 * Checks through Robolectric that the package's launch intent opens MainActivity and that, right
 * after creation, its loading text shows the connecting string.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentOpensMainActivityConnecting() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component rather than being named here, so the
        // test follows whatever the manifest declares as launcher; asSubclass throws if it is not
        // an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // Only create() is called, so the assertions see the activity as it is straight after
        // onCreate.
        Activity activity = Robolectric.buildActivity(launcher, launch).create().get();

        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(context.getString(R.string.mainactivity_connecting),
                ((TextView) activity.findViewById(R.id.txtHomepageLoading)).getText().toString());
    }
}
