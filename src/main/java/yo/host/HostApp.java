package yo.host;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import rs.lib.mp.ApplicationContextAccess;
import rs.lib.mp.thread.HandlerThreadController;
import rs.lib.mp.thread.ThreadControllerRegistry;

import yo.host.license.LicenseManager;
import yo.host.ui.landscape.LandscapeManager;

/**
 * The app's Application, named in the manifest. onCreate is the start: it keeps the instance,
 * hands the application context on and makes a controller on the main looper the main thread's.
 */
public class HostApp extends Application {
    private static HostApp instance;
    private LicenseManager licenseManager;
    private LandscapeManager landscapeManager;

    public static HostApp getInstance() {
        return instance;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public LandscapeManager getLandscapeManager() {
        return landscapeManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationContextAccess.INSTANCE.setContext(getApplicationContext());
        Looper looper = Looper.getMainLooper();
        HandlerThreadController controller = new HandlerThreadController(new Handler(looper));
        ThreadControllerRegistry.register(controller, looper.getThread());
        ThreadControllerRegistry.INSTANCE.setMainController(controller);
        licenseManager = new LicenseManager();
        landscapeManager = new LandscapeManager(this);
    }
}
