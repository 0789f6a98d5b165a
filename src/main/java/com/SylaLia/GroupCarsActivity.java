/*
 * Lists the vehicles of the currently selected organisation. Each resume copies the selected org
 * id from preferences into the shared request model, shows a cancellable loading dialog and starts
 * a new AsyncCarListForGroupDAL. Its background step fetches through CarListForGroupDAL. Its post
 * step refills carList and notifies the adapter, or shows a toast with the error. The list,
 * adapter and dialog are built once in onCreate and reused on every load, and cancelling the
 * dialog cancels the running task.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.EvvoNix.CarListForGroupDAL;
import com.QuavaTia.CarInfoModel;
import com.QuavaTia.CarListForGroupModel;
import com.QuavaTia.CarListForGroupReturnModel;
import com.SybeLia.CarListAdapter;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 用户组下的车辆列表: DeviceDetailsActivity opens it for request 1000; a confirmed row
 * (CarListAdapter) answers 1001 with the vehicle. The right icon opens AddCarToGroupActivity.
 */
public class GroupCarsActivity extends BaseActivity {

    private Context context;
    private Dialog progressDialog;
    private ListView carListView;
    /**
     * The adapter holds this same list object, which is only cleared and refilled and never
     * reassigned, so notifyDataSetChanged shows the new rows.
     */
    private List<CarInfoModel> carList = new ArrayList<CarInfoModel>();
    private CarListAdapter carListAdapter;

    private CarListForGroupModel carListForGroupModel;
    private CarListForGroupDAL carListForGroupDAL;
    private AsyncCarListForGroupDAL asyncCarListForGroupDAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_cars);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;
        setIcon(R.drawable.add_car_icon);

        carListView = (ListView) findViewById(R.id.car_lv);
        carListAdapter = new CarListAdapter(context, carList);
        carListView.setAdapter(carListAdapter);
        carListForGroupModel = new CarListForGroupModel();

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the dialog, for example with the back key, cancels the task. AsyncTask then
        // skips onPostExecute, so the list keeps its previous rows.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (asyncCarListForGroupDAL != null) {
                    asyncCarListForGroupDAL.cancel(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so a vehicle just added in AddCarToGroupActivity is listed.
        carListForGroupModel.OrgId = SharedPreferencesUtils.getCurSelectOrgId(context);
        progressDialog.show();
        asyncCarListForGroupDAL = new AsyncCarListForGroupDAL();
        // executeOnExecutor runs the task on its own cached pool instead of AsyncTask's default
        // serial executor.
        asyncCarListForGroupDAL.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.group_cars_title);
    }

    @Override
    protected void onClickForRightIv() {
        ToolsClass.startNewAcyivity(context, AddCarToGroupActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    //获取车辆列表线程
    class AsyncCarListForGroupDAL extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... integers) {
            // The DAL is kept in a field so onPostExecute can read the state, message and parsed
            // model from the same instance that made the call.
            carListForGroupDAL = new CarListForGroupDAL();
            return carListForGroupDAL.CarListForGroup(carListForGroupModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The DAL returns the literal "NetworkError" for a failed request; any other string
            // means a reply arrived and its state decides success.
            if (!s.equals("NetworkError")) {
                if (carListForGroupDAL.returnState() == Constant.State_0.intValue()) {
                    CarListForGroupReturnModel carListForGroupReturnModel = carListForGroupDAL.returnCarListForGroupReturnModel();
                    carList.clear();
                    // A null Result leaves the list cleared, so an organisation with no vehicles
                    // shows an empty list instead of throwing.
                    if (carListForGroupReturnModel.Result != null) {
                        carList.addAll(carListForGroupReturnModel.Result);
                    }
                    carListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, carListForGroupDAL.returnMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Reached on success, on server error and on network error, so the dialog never stays
            // open after a finished load.
            progressDialog.dismiss();
        }
    }
}
