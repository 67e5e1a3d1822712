// Plain stand-in for the Android support library v4 (android.support.v4.app), not the real library.
package android.support.v4.app;

/** A framework fragment, so that layouts' fragment tags can build it. */
public class Fragment extends android.app.Fragment {
}
