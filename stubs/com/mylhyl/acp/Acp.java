// Stand-in for the Acp permission helper: asks the user, through AcpActivity, for the requested runtime permissions that are not yet granted.
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class Acp {
    private final Context context;

    private Acp(Context context) {
        this.context = context;
    }

    public static Acp getInstance(Context context) {
        // Every call builds a new Acp here, whereas the library's getInstance keeps one shared
        // instance.
        return new Acp(context);
    }

    /** All granted: onGranted() at once; otherwise AcpActivity asks for the missing ones and reports the answer. */
    public void request(AcpOptions options, AcpListener listener) {
        // No Android version check here; below Android 6.0 the library calls onGranted at once,
        // without asking.
        List<String> missing = notGranted(context, options.permissions);
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            AcpActivity.listener = listener;
            context.startActivity(new Intent(context, AcpActivity.class)
                    .putExtra(AcpActivity.PERMISSIONS, missing.toArray(new String[0]))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    static List<String> notGranted(Context context, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
