// Stand-in for iFlytek's auto-update SDK: compares the app's version with the latest one that the app's server publishes at /Api/App/GetLastVersion.
package com.iflytek.autoupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IFlytekUpdate {
    /** Error codes of this stand-in: the server could not be reached; the app's own version could not be read. */
    private static final int ERROR_NETWORK = 1;
    private static final int ERROR_VERSION = 2;
    private static final String TAG = "IFlytekUpdate";

    private final Context context;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private boolean debugMode;

    private IFlytekUpdate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IFlytekUpdate getInstance(Context context) {
        return new IFlytekUpdate(context);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Kept only: the notification style and the Wi-Fi rule belong to the vendor's own download UI, which is not used. */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** Checks on a worker thread and hands the result to the listener there. */
    public void forceUpdate(Context context, final IFlytekUpdateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String installed;
                try {
                    installed = IFlytekUpdate.this.context.getPackageManager()
                            .getPackageInfo(IFlytekUpdate.this.context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onResult(ERROR_VERSION, null);
                    return;
                }
                String published;
                try {
                    published = latest();
                } catch (IOException e) {
                    if (debugMode) Log.i(TAG, "check failed: " + e);
                    listener.onResult(ERROR_NETWORK, null);
                    return;
                }
                // The server answers "<name>_V<version>,<download url>", or something else when nothing is published.
                int v = published.indexOf("_V");
                int comma = published.indexOf(',', v + 2);
                if (v < 0 || comma < 0 || compare(published.substring(v + 2, comma), installed) <= 0) {
                    listener.onResult(0, new UpdateInfo(UpdateType.NoNeed, null, null));
                } else {
                    String version = published.substring(v + 2, comma).trim();
                    listener.onResult(0, new UpdateInfo(UpdateType.Available, published.substring(comma + 1).trim(),
                            "Version " + version + " is available (installed: " + installed + ")."));
                }
            }
        }).start();
    }

    /** The app names its server in the string resource server_url. */
    private String latest() throws IOException {
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        URL url = new URL(new URL(context.getString(id)), "/Api/App/GetLastVersion");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Dotted version numbers, part by part ("1.10" is newer than "1.9"); a part that is not a number counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
