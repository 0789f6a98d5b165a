// Stand-in for the Acp permission helper's request screen: no view of its own; the system shows the request,
// and the permissions' state after the user's answer goes to the listener of the request that started it.
package com.mylhyl.acp;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public class AcpActivity extends Activity {
    static final String PERMISSIONS = "permissions";
    static AcpListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = Acp.notGranted(this, getIntent().getStringArrayExtra(PERMISSIONS));
        AcpListener answered = listener;
        listener = null;
        finish();
        if (denied.isEmpty()) {
            answered.onGranted();
        } else {
            answered.onDenied(denied);
        }
    }
}
