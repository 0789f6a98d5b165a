/*
 * Adds a vehicle to the organisation currently selected in preferences. addCarToGroupClick checks
 * that the plate number and owner name are filled in, builds the request model and runs
 * AsyncAddCarDAL on its own thread pool behind a cancellable loading dialog. On success the task
 * shows a toast and closes the screen; a network failure shows an error toast instead.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.EvvoNix.AddCarDAL;
import com.QuavaTia.SetAddCarModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class AddCarToGroupActivity extends BaseActivity {

    private Context context;
    private EditText carNoEt, carOwerName, carOwerPhone;
    private Dialog progressDialog;
    private AsyncAddCarDAL asyncAddCarDAL;
    private AddCarDAL addCarDAL;
    private SetAddCarModel setAddCarModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_car_to_group);
        super.onCreate(savedInstanceState);
        context = this;

        carNoEt = (EditText) findViewById(R.id.etCarNo);
        carOwerName = (EditText) findViewById(R.id.etCarName);
        carOwerPhone = (EditText) findViewById(R.id.etCarPhone);

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                // Cancelling the loading dialog cancels the running add request, if one was
                // started.
                if (asyncAddCarDAL != null)
                {
                    asyncAddCarDAL.cancel(true);
                }
            }
        });
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.addCarTitle);
    }

    @Override
    protected void onClickForRightIv() {

    }

    public void addCarToGroupClick(View v) {
        // The plate number is checked before the owner name, so only the first missing field is
        // reported.
        if (carNoEt.getText().toString().length() < 1) {
            Toast.makeText(context, context.getResources().getString(R.string.app_inputCarNoNull),
                    Toast.LENGTH_SHORT).show();
        } else if (carOwerName.getText().toString().length() < 1) {
            Toast.makeText(context, context.getResources().getString(R.string.app_inputOwnNameNull),
                    Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.show();
            setAddCarModel = new SetAddCarModel();
            // The group comes from the organisation currently selected in preferences, not from
            // this screen.
            setAddCarModel.OrgId = SharedPreferencesUtils.getCurSelectOrgId(context);
            setAddCarModel.PlateNo = carNoEt.getText().toString();
            setAddCarModel.Owner = carOwerName.getText().toString();
            // An empty phone is sent as null rather than as an empty string.
            if (carOwerPhone.getText().toString().length() > 0) {
                setAddCarModel.Phone = carOwerPhone.getText().toString();
            } else {
                setAddCarModel.Phone = null;
            }
            asyncAddCarDAL = new AsyncAddCarDAL();
            // The model is built before the task starts, because the background thread reads it.
            asyncAddCarDAL.executeOnExecutor(Executors.newCachedThreadPool());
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
        AppManager.getAppManager().finishActivity(this);
    }

    class AsyncAddCarDAL extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Kept in a field so onPostExecute can read the state this call leaves behind.
            addCarDAL = new AddCarDAL();
            return addCarDAL.addCar(setAddCarModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // A non-zero state shows no message; the dialog is dismissed and the form stays
                // open for another try.
                if (addCarDAL.returnState() == Constant.State_0.intValue()) {
                    Toast.makeText(AddCarToGroupActivity.this.context,
                            context.getResources().getString(R.string.app_SaveSuccess),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(AddCarToGroupActivity.this.context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }
}
