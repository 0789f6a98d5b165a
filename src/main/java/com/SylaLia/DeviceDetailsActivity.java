/*
 * Shows one device's details, fetched in the background, and lets the user rename it or link it to
 * another vehicle, then saves the edit in the background. onCreate builds the request models,
 * binds views in getView, starts AsyncGetDeviceInfoDAL and shows the loading dialog; that task's
 * onPostExecute fills the views through setView and stores the vehicle id in setEditDeviceModel.
 * The confirm button copies the device number and typed name into setEditDeviceModel and runs
 * AsyncEditDeviceDAL. onActivityResult overwrites the vehicle fields with what the vehicle picker
 * started by onCarNoClick returns. Both tasks share progressDialog and dismiss it when they
 * finish.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.EditDeviceDAL;
import com.EvvoNix.GetDeviceInfoDAL;
import com.QuavaTia.GetDeviceInfoReturnModel;
import com.QuavaTia.SetDeviceInfoModel;
import com.QuavaTia.SetEditDeviceModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 设备详情界面
 */
public class DeviceDetailsActivity extends BaseActivity {

    /**
     * The activity itself, kept so anonymous listeners and inner tasks can reach resources,
     * preferences and toasts.
     */
    private Context context;
    /**
     * Shared by the fetch and the save; each task's onPostExecute dismisses it whatever the
     * outcome.
     */
    private Dialog progressDialog;                                                    //进度条

    /**
     * Holds only DeviceNumber, which is read from shared preferences in onCreate, so the fetch is
     * for whichever device is stored there.
     */
    private SetDeviceInfoModel setDeviceInfoModel;                                    //获取设备信息提交参数
    private GetDeviceInfoDAL getDeviceInfoDAL;
    /**
     * Kept as a field so the dialog's cancel listener can stop the fetch.
     */
    private AsyncGetDeviceInfoDAL asyncGetDeviceInfoDAL;
    /**
     * Replaced by the fetch result in AsyncGetDeviceInfoDAL.onPostExecute; setView reads its
     * Result, so setView only runs after that replacement.
     */
    private GetDeviceInfoReturnModel getDeviceInfoReturnModel;

    /**
     * Filled from three places: VehicleId from the fetch result or the picker result, DeviceNumber
     * and DeviceName when confirm is clicked.
     */
    private SetEditDeviceModel setEditDeviceModel;                                   //编辑设备详情提交参数
    private EditDeviceDAL editDeviceDAL;
    private AsyncEditDeviceDAL asyncEditDeviceDAL;

    private Button confirmBt;
    private EditText DeviceName_EditText;                               //设备别名
    private TextView Devicedetails_CarNo;                                //车牌号码
    private TextView Linkman_EditText;                                   //联系人
    private TextView Phone_EditText;                                     //联系电话

    private TextView Imei_MyTextViw;                                     //设备IMEI
    private TextView ICCID_TV;
    private TextView Model_MyTextViw;                                    //设备型号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devicedetails_view);
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        context = this;
        setDeviceInfoModel = new SetDeviceInfoModel();
        setDeviceInfoModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(this);
        getDeviceInfoDAL = new GetDeviceInfoDAL();
        asyncGetDeviceInfoDAL = new AsyncGetDeviceInfoDAL();
        getDeviceInfoReturnModel = new GetDeviceInfoReturnModel();

        setEditDeviceModel = new SetEditDeviceModel();
        editDeviceDAL = new EditDeviceDAL();
        asyncEditDeviceDAL = new AsyncEditDeviceDAL();

        // getView creates progressDialog, so it has to run before the show call below.
        getView();
        // A fresh task is created because an AsyncTask instance can execute only once.
        asyncGetDeviceInfoDAL = new AsyncGetDeviceInfoDAL();
        // Each call builds a new cached thread pool to run the task.
        asyncGetDeviceInfoDAL.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    private void getView() {
        ToolsClass toolsClass = new ToolsClass();
        progressDialog = toolsClass.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels only the fetch task; a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so the views are not filled.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (asyncGetDeviceInfoDAL != null) {
                    asyncGetDeviceInfoDAL.cancel(true);
                }
            }
        });
        confirmBt = (Button) findViewById(R.id.confirm_bt);
        confirmBt.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device number is read again at click time rather than reused from the fetch
                // model.
                setEditDeviceModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(context);
                setEditDeviceModel.DeviceName = DeviceName_EditText.getText().toString();
                progressDialog.show();
                // A new task per click, since a task that has run cannot be executed again.
                asyncEditDeviceDAL = new AsyncEditDeviceDAL();
                asyncEditDeviceDAL.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        Devicedetails_CarNo = (TextView) findViewById(R.id.Devicedetails_CarNo_et);                       //车牌号码
        DeviceName_EditText = (EditText) findViewById(R.id.device_name_et);
        Linkman_EditText = (TextView) findViewById(R.id.Linkman_EditText);
        Phone_EditText = (TextView) findViewById(R.id.Phone_EditText);
        Imei_MyTextViw = (TextView) findViewById(R.id.device_imei_tv);
        ICCID_TV = (TextView) findViewById(R.id.device_iccid_tv);
        Model_MyTextViw = (TextView) findViewById(R.id.device_model_tv);
    }

    private void setView() {
        // setView expects Result and its DeviceName to be non-null, because DeviceName's length is
        // taken on the next line.
        DeviceName_EditText.setText(getDeviceInfoReturnModel.Result.DeviceName);
        // Placing the selection at the name's length puts the cursor after the last character.
        DeviceName_EditText.setSelection(getDeviceInfoReturnModel.Result.DeviceName.length());
        DeviceName_EditText.requestFocus();
        Imei_MyTextViw.setText(getDeviceInfoReturnModel.Result.DeviceNumber);
        Devicedetails_CarNo.setText(getDeviceInfoReturnModel.Result.PlateNo);
        Linkman_EditText.setText(getDeviceInfoReturnModel.Result.Owner);
        Phone_EditText.setText(getDeviceInfoReturnModel.Result.Phone);
        Model_MyTextViw.setText(getDeviceInfoReturnModel.Result.ModelName);
        ICCID_TV.setText(getDeviceInfoReturnModel.Result.ICCID);
    }

    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Only users whose login type is LoginType_User can pick a vehicle; for other login types the
     * call does nothing.
     */
    public void onCarNoClick(View view) {
        if (SharedPreferencesUtils.getLoginType(context) == Constant.LoginType_User) {
            Intent mIntent = new Intent(context, GroupCarsActivity.class);
            // Request code 1000 is the one onActivityResult checks for.
            startActivityForResult(mIntent, 1000);
        }
    }

    /**
     * 获取用户组下的车辆返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result coded 1001 for request 1000 is handled; any other result, including a
        // cancelled picker, leaves the fields as they were.
        if (requestCode == 1000 && resultCode == 1001) {
            String tCarPlateNo = data.getStringExtra("carPlateNo");
            String tCarOwnName = data.getStringExtra("carOwnName");
            String tCarOwnPhone = data.getStringExtra("carOwnPhone");
            String tVehicleId = data.getStringExtra("VehicleId");
            Log.e("qob", tCarPlateNo + " " + tCarOwnName + " " + tCarOwnPhone + " tVehicleId: " + tVehicleId);

            Devicedetails_CarNo.setText(tCarPlateNo);
            Linkman_EditText.setText(tCarOwnName);
            Phone_EditText.setText(tCarOwnPhone);
            // The new vehicle id is only held locally until the confirm button sends
            // setEditDeviceModel.
            setEditDeviceModel.VehicleId = tVehicleId;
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
    protected String getActivityTitle() {
        return getResources().getString(R.string.DeviceDetails_title);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束Activity&从堆栈中移除
        AppManager.getAppManager().finishActivity(this);
    }

    //获取设备信息线程
    class AsyncGetDeviceInfoDAL extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            // A new DAL is made on each run; onPostExecute reads returnState from this same
            // instance, so the field must not be replaced while the task runs.
            getDeviceInfoDAL = new GetDeviceInfoDAL();
            return getDeviceInfoDAL.GetDeviceInfo(setDeviceInfoModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The string "NetworkError" marks a network failure and shows a toast; any other
            // result goes to the state check, and a non-zero state closes the dialog silently.
            if (!s.equals("NetworkError")) {
                if (getDeviceInfoDAL.returnState() == Constant.State_0.intValue()) {
                    getDeviceInfoReturnModel = getDeviceInfoDAL.returnGetDeviceInfoReturnModel();
                    // Keeping the fetched VehicleId means a save without picking a vehicle sends
                    // the current link unchanged.
                    setEditDeviceModel.VehicleId = getDeviceInfoReturnModel.Result.VehicleId;
                    SharedPreferencesUtils.saveDeviceName(context, getDeviceInfoReturnModel.Result.DeviceName);
                    setView();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every path through onPostExecute.
            progressDialog.dismiss();
        }
    }

    //编辑设备详情线程
    class AsyncEditDeviceDAL extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            editDeviceDAL = new EditDeviceDAL();
            // Sends the model as filled by the confirm click and any picker result.
            return editDeviceDAL.EditDevice(setEditDeviceModel);
        }
        @Override
        protected void onPostExecute(String s) {
            if (!s.equals("NetworkError")) {
                if (editDeviceDAL.returnState() == Constant.State_0.intValue()) {
                    // The stored device name is built from the displayed plate and IMEI, which may
                    // come from the picker rather than the fetch.
                    String tCarNoStr = Devicedetails_CarNo.getText().toString();
                    String tDevImei = Imei_MyTextViw.getText().toString();
                    if (null != tCarNoStr && tCarNoStr.length() > 0
                            && null != tDevImei && tDevImei.length() > 0) {
                        // Joins the plate with the last three characters of the IMEI, e.g. plate
                        // "ABC123" and IMEI "860123456789015" give "ABC123-015".
                        String newDeviceName = String.format("%s-%s", tCarNoStr, tDevImei.substring(tDevImei.length() - 3));
                        SharedPreferencesUtils.saveDeviceName(context, newDeviceName);
                        Log.e("qob", "newDeviceName: " + newDeviceName);
                    } else {
                        // Without both a plate and an IMEI, the name typed into the edit box is
                        // stored instead.
                        SharedPreferencesUtils.saveDeviceName(context, DeviceName_EditText.getText().toString());
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.app_SaveSuccess), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed whether the save succeeded, failed or hit a network error.
            progressDialog.dismiss();
        }
    }
}
