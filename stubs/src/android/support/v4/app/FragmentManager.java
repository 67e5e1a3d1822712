// Plain stand-in for the Android support library v4 (android.support.v4.app), not the real library.
package android.support.v4.app;

public abstract class FragmentManager {

    public abstract Fragment findFragmentById(int id);
}
