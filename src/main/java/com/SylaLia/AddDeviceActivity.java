/*
 * Lets the signed-in user add a device by serial number, either typed in or filled from a QR scan,
 * and sends it to the server off the main thread. onCreate prepares one AddDeviceModel that holds
 * the saved user id and access token. Each tap on the add button copies the text field into its
 * SerialNumber and starts a fresh AddDeviceAsync, cancelling any earlier one. The task's result
 * and the DAL's returnState decide between a success toast that closes the screen, a failure toast
 * and a network error toast. Scanning asks for camera permission first and returns the code to the
 * text field through onActivityResult.
 */
package com.SylaLia;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.EvvoNix.AddDeviceDAL;
import com.QuavaTia.AddDeviceModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.evverix.ecar.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 添加设备
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {


    private Button addBt;
    private EditText imeiEt;
    private AddDeviceDAL mAddDeviceDAL;
    private String mStrImei;
    /**
     * Created once in onCreate and reused across taps, so UserId and Token stay set and only
     * SerialNumber changes per request.
     */
    private AddDeviceModel mAddDeviceModel;
    private Dialog progressDialog;
    /**
     * The task that the dialog's cancel listener and the next add tap will cancel; each valid tap
     * replaces it.
     */
    private AddDeviceAsync mAddDeviceAsync;
    private ImageView qrIv;

    /**
     * Gates debug(); while true, every debug message is written to the log, including the model
     * printed in onCreate and onClick.
     */
    private boolean isDebug = true;
    private String TAG = "AddDeviceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because BaseActivity.onCreate looks up the title
        // bar views in it.
        setContentView(R.layout.activity_add_imei);
        super.onCreate(savedInstanceState);


        // Registered with AppManager so finishAllActivity can close this screen too; onDestroy
        // removes it again.
        AppManager.getAppManager().addActivity(this);

        progressDialog = new ToolsClass().createLoadingDialog(AddDeviceActivity.this, getResources().getString(R.string.dialog_add_device_loading));
        progressDialog.setCancelable(true);

        // Backing out of the loading dialog cancels the running request, and a cancelled AsyncTask
        // skips onPostExecute, so no result toast appears.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mAddDeviceAsync != null) {
                    mAddDeviceAsync.cancel(true);
                }
            }
        });


        addBt = (Button) findViewById(R.id.add);

        imeiEt = (EditText) findViewById(R.id.imei_et);

        addBt.setOnClickListener(this);

        qrIv = (ImageView) findViewById(R.id.sq_iv);
        qrIv.setOnClickListener(this);
        mAddDeviceModel = new AddDeviceModel();
        // Read once from saved preferences and sent with every add request made from this screen.
        mAddDeviceModel.UserId = SharedPreferencesUtils.getUserID(this);
        mAddDeviceModel.Token = SharedPreferencesUtils.getAccessToken(this);
        debug("mAddDeviceModel 1:" + mAddDeviceModel);
    }

    @Override
    protected String getActivityTitle() {

        return getResources().getString(R.string.title_activity_add_imei);

    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the back button before the checks below.
        super.onClick(v);
        if (v == addBt) {

            // Stops a request that is still running, so only the latest tap's result is handled.
            if (mAddDeviceAsync != null) {
                mAddDeviceAsync.cancel(true);
            }

            mStrImei = imeiEt.getText().toString();
            // Blank or whitespace-only input gets a toast; otherwise the untrimmed text is sent,
            // so " 123 " goes out with its spaces.
            if (mStrImei != null && !mStrImei.trim().equals("")) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                mAddDeviceModel.SerialNumber = mStrImei;
                debug("mAddDeviceModel 2:" + mAddDeviceModel);

                /**
                 * 执行异步操作
                 */
                mAddDeviceAsync = new AddDeviceAsync();
                // Each tap runs on a new cached thread pool rather than the shared AsyncTask
                // executor.
                mAddDeviceAsync.executeOnExecutor(Executors.newCachedThreadPool());

            } else {
                Toast.makeText(this, getResources().getString(R.string.imei_empty), Toast.LENGTH_SHORT).show();
            }

        } else if (v == qrIv) {
            // The scanner opens only once camera permission is granted; on denial only a toast is
            // shown.
            Acp.getInstance(AddDeviceActivity.this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {

                            debug("同意");
                            Intent intSQ = new Intent(AddDeviceActivity.this, QRCodeActivity.class);
                            startActivityForResult(intSQ, 10006);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            debug("拒绝");
                            Toast.makeText(AddDeviceActivity.this, getString(R.string.no_camera_permission),
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {

            // A result counts as a scan only with request code 10006, the one passed to
            // startActivityForResult above, and result code 10002. The scanned text replaces the
            // field and the cursor goes to its end, so a 15-character code leaves it at 15.
            if (requestCode == 10006 && resultCode == 10002) {

                /**
                 * 扫描返回 IMEI
                 */
                String imei = data.getStringExtra("result");
                debug("登录扫描结果:" + imei);
                imeiEt.setText(imei);
                imeiEt.setSelection(imei.length());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Runs the add request on a worker thread and reports back on the UI thread, reading and
     * writing the activity's fields directly.
     */
    class AddDeviceAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // A new DAL per run; onPostExecute reads returnState from it after addDevice has
            // returned.
            mAddDeviceDAL = new AddDeviceDAL();
            return mAddDeviceDAL.addDevice(mAddDeviceModel);
        }

        @Override
        protected void onPostExecute(String result) {
            debug("result:" + result);
            // The literal "NetworkError" result means the call failed; any other result is judged
            // by returnState.
            if (!"NetworkError".equals(result)) {
                debug("add device:" + mAddDeviceDAL.returnState());
                // State_0 counts as success: a toast is shown and the screen closes. State 1103
                // shows the failure toast, and any other state only closes the dialog without a
                // message.
                if (mAddDeviceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(AddDeviceActivity.this, AddDeviceActivity.this.getResources().getString(R.string.add_device_success),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else if (mAddDeviceDAL.returnState() == 1103) {

                    Toast.makeText(AddDeviceActivity.this, AddDeviceActivity.this.getResources().getString(R.string.add_device_fail), Toast.LENGTH_SHORT).show();
                    debug("设备不存在");
                }

                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                Toast.makeText(AddDeviceActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from AppManager's list, pairing the add in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    private void debug(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
