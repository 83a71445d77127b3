/*
 * Test Application that prepares the process before any activity runs. It starts WebStandIn, lets
 * Retrofit choose its platform while the VM name property is swapped, and creates every content
 * provider the manifest declares.
 */
package support;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import stubweb.WebStandIn;

/**
 * The application object of the test runs (robolectric.properties). Android creates the manifest's
 * content providers when the app starts (Picasso.get() reads its context from PicassoProvider);
 * Robolectric creates them only on first use, so this asks for each one at start. Retrofit delivers
 * callbacks on the main thread when it finds Android's VM; Robolectric runs on a plain JVM, so its
 * platform is chosen here as on a device. The web stand-in starts with the app, before any host name
 * is looked up.
 */
public class HostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WebStandIn.start();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Passing true initialises the class now, while the property still reads the swapped
            // name.
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally, so later code sees the real VM name even when loading fails.
            System.setProperty("java.vm.name", vm);
        }
        try {
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Acquiring a client makes Robolectric create the provider, and the client is
                // closed at once because only that creation is needed.
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
