package tv.fenmevik.kanchangzhou;

import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import tv.fenmevik.kanchangzhou.server.BackendServer;

/**
 * The host's part, picked up by Robolectric in place of CzinfoApplication: it starts the backend
 * stand-in once (data file from -Dczinfo.data, else stubs/server/data.json), points Net at it and
 * gives Fresco's SoLoader the native library dir that Android would set.
 */
public class TestCzinfoApplication extends CzinfoApplication {
    public static BackendServer server;

    @Override
    public void onCreate() {
        startServer(System.getProperty("czinfo.data", "stubs/server/data.json"));
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getPath();
        // A device has an ANDROID_ID, from which DeviceUuidFactory builds the device id.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5e2f0c1d9a8b7c6d");
        super.onCreate();
    }

    /** Starts the backend stand-in on a free loopback port with this data file, once per run. */
    public static synchronized BackendServer startServer(String dataFile) {
        if (server == null) {
            try {
                server = BackendServer.start(Paths.get(dataFile), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("czinfo.server", server.baseUrl());
        }
        return server;
    }
}
