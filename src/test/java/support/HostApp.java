package support;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The application object of the test runs (robolectric.properties). Android creates the manifest's
 * content providers when the app starts (Picasso.get() reads its context from PicassoProvider);
 * Robolectric creates them only on first use, so this asks for each one at start.
 */
public class HostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
