/*
 * Checks a device IMEI with the server before registration and, on success, opens RegisterActivity
 * with that IMEI. The IMEI comes from the text field or from a QR scan that first requests camera
 * permission. Each tap on next builds a fresh CheckDeviceModel and starts a new CheckImeiAsync,
 * cancelling the previous one. The task's result string and the DAL's returnState choose between
 * opening registration, a failure toast and a network error toast, and each of these paths closes
 * the loading dialog.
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

import com.EvvoNix.CheckDeviceDAL;
import com.QuavaTia.CheckDeviceModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.evverix.ecar.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 校验IMEI
 */
public class CheckImeiActivity extends BaseActivity implements View.OnClickListener {

    private Button nextBt;
    private EditText imeiEt;
    private CheckDeviceDAL mCheckDeviceDAL;
    private String mStrImei;
    private CheckDeviceModel mCheckDeviceModel;
    private Dialog progressDialog;
    private CheckImeiAsync mCheckImeiAsync;
    private ImageView qrIv;
    private boolean isDebug = true;
    private String TAG = "CheckImeiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, since BaseActivity.onCreate looks up the
        // title bar views in it.
        setContentView(R.layout.activity_check_imei);
        super.onCreate(savedInstanceState);


        // Registered so AppManager can finish this screen; onDestroy removes it.
        AppManager.getAppManager().addActivity(this);


        qrIv = (ImageView) findViewById(R.id.sq_iv);
        qrIv.setOnClickListener(this);

        nextBt = (Button) findViewById(R.id.next);
        imeiEt = (EditText) findViewById(R.id.imei_et);
        nextBt.setOnClickListener(this);

        progressDialog = new ToolsClass().createLoadingDialog(CheckImeiActivity.this, getResources().getString(R.string.check_code_tips));
        progressDialog.setCancelable(true);

        // Backing out of the dialog cancels the running check, and a cancelled task skips
        // onPostExecute, so no toast or navigation follows.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCheckImeiAsync != null) {
                    mCheckImeiAsync.cancel(true);
                }
            }
        });


    }


    @Override
    protected String getActivityTitle() {

        return getResources().getString(R.string.check_imei_title);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the back button first, then this method checks for its own views.
        super.onClick(v);
        if (v == nextBt) {

            // Stops any earlier check so that only the latest tap can open registration.
            if (mCheckImeiAsync != null) {
                mCheckImeiAsync.cancel(true);
            }

            mStrImei = imeiEt.getText().toString();
            // Blank or whitespace-only input only shows a toast; otherwise the untrimmed text is
            // what gets checked and later passed on.
            if (mStrImei != null && !mStrImei.trim().equals("")) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // A new model per tap with only IMEI set, so nothing carries over from an earlier
                // check.
                mCheckDeviceModel = new CheckDeviceModel();
                mCheckDeviceModel.IMEI = mStrImei;

                debug("mCheckDeviceModel:" + mCheckDeviceModel);
                mCheckImeiAsync = new CheckImeiAsync();
                // Each check runs on a new cached thread pool instead of the shared AsyncTask
                // executor.
                mCheckImeiAsync.executeOnExecutor(Executors.newCachedThreadPool());

            } else {
                Toast.makeText(this, getResources().getString(R.string.imei_empty), Toast.LENGTH_SHORT).show();
            }


        } else if (v == qrIv) {

            // The scanner opens only after camera permission is granted; a denial just shows a
            // toast.
            Acp.getInstance(CheckImeiActivity.this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA).build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {

                            debug("同意");
                            Intent intSQ = new Intent(CheckImeiActivity.this, QRCodeActivity.class);
                            startActivityForResult(intSQ, 10005);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            debug("拒绝");
                            Toast.makeText(CheckImeiActivity.this, getString(R.string.no_camera_permission),
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {

            // Accepts the scan only for request code 10005, the one used above, with result code
            // 10002. The text fills the field and the cursor is placed at its end.
            if (requestCode == 10005 && resultCode == 10002) {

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
     * Runs the check on a worker thread and handles the answer on the UI thread through the
     * activity's fields.
     */
    class CheckImeiAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // A fresh DAL per run, whose returnState onPostExecute reads afterwards.
            mCheckDeviceDAL = new CheckDeviceDAL();
            return mCheckDeviceDAL.checkDevice(mCheckDeviceModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The literal "NetworkError" result means the call failed; any other result is judged
            // by returnState.
            if (!"NetworkError".equals(result)) {

                debug("校验IMEI:" + mCheckDeviceDAL.returnState());
                // State_0 opens RegisterActivity with the "imei" extra set to the text read at tap
                // time, and this screen stays open underneath.
                if (mCheckDeviceDAL.returnState() == Constant.State_0) {
                    Toast.makeText(CheckImeiActivity.this, CheckImeiActivity.this.getResources().getString(R.string.imei_check_success), Toast.LENGTH_SHORT)
                            .show();

                    Intent intRegister = new Intent(CheckImeiActivity.this, RegisterActivity.class);
                    intRegister.putExtra("imei", mStrImei);
                    startActivity(intRegister);

                } else if (mCheckDeviceDAL.returnState() == 1100) {

                    Toast.makeText(CheckImeiActivity.this, CheckImeiActivity.this.getResources().getString(R.string.imei_check_faild), Toast.LENGTH_SHORT).show();
                    debug("设备不存在");
                }

                progressDialog.dismiss();
            } else {
                progressDialog.dismiss();
                Toast.makeText(CheckImeiActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }


        }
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
        // Logging is on while isDebug is true, which the field's initializer sets.
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
