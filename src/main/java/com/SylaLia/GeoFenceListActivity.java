/*
 * Loads the device's fences through GeofenceListDAL whenever the screen resumes and hands them to
 * GeoFenceListAdapter. A tap opens a three-item dialog whose item index doubles as the action
 * code: 0 asks for a new name, while 1 and 2 go straight to ChangeFenceAsync, which sends an edit,
 * a status flip or a delete and then reloads. All network work runs on AsyncTasks, each on a new
 * cached thread pool, and results are judged by the NetworkError string and the DAL's state.
 */
package com.SylaLia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.EvvoNix.ChangeFenceStatusDAL;
import com.EvvoNix.DeleteGeofenceDAL;
import com.EvvoNix.EditGeofenceDAL;
import com.EvvoNix.GeofenceListDAL;
import com.QuavaTia.DelGeoFenceModel;
import com.QuavaTia.GeoFenceModel;
import com.QuavaTia.GeofenceListRequestModel;
import com.QuavaTia.GeofenceListReturnModel;
import com.QuavaTia.GeofenceRequestModel;
import com.SybeLia.GeoFenceListAdapter;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The selected device's geofences. The title bar's icon adds one on the map that the language
 * picks; a tap on a fence offers to rename it, switch it off or on, or delete it. The list is
 * loaded again on every return to the screen and after every change.
 */
public class GeoFenceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Gates the debug log, which prints the list request's state.
     */
    private boolean isDebug = true;
    private String TAG = "GeoFenceListActivity";

    /**
     * These values equal the positions of the items built in onItemClick, so that array's order
     * and these constants must match.
     */
    private static final int ACTION_RENAME = 0;
    private static final int ACTION_SWITCH = 1;
    private static final int ACTION_DELETE = 2;

    private Context context;
    private ListView listView;
    private GeoFenceListAdapter mGeoFenceListAdapter;
    /**
     * Shared with the adapter at first and replaced by each loaded list, so onItemClick indexes
     * the same list the adapter last received.
     */
    private List<GeoFenceModel> fenceList = new ArrayList<>();

    private GeofenceListDAL geofenceListDAL;
    /**
     * Built once in onCreate, and every later reload reuses it.
     */
    private GeofenceListRequestModel geofenceListRequestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.geofence_list_view);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        context = this;

        listView = (ListView) findViewById(R.id.GeoFence_ListView);
        mGeoFenceListAdapter = new GeoFenceListAdapter(context, fenceList);
        listView.setAdapter(mGeoFenceListAdapter);
        listView.setOnItemClickListener(this);

        geofenceListRequestModel = new GeofenceListRequestModel();
        // The device number is read only here; a selection changed elsewhere takes effect only
        // when this screen is created again.
        geofenceListRequestModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setIcon(R.drawable.bt_add_fence_selector);
        // Set in onCreate before any resume; reloading here makes fences added in an editor show
        // on return.
        if (geofenceListRequestModel != null) {
            new GeofenceListAsync().executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.geofence_list_title);
    }

    /** Adds a fence: the AMap editor for "zh", the Google Maps editor for every other language. */
    @Override
    protected void onClickForRightIv() {
        if (ToolsClass.getLanguage().equals("zh")) {
            ToolsClass.startNewAcyivity(context, GeoFenceEditActivity.class);
        } else {
            ToolsClass.startNewAcyivity(context, GoogleMapGeoFenceEditActivity.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Final so the dialog listener acts on the fence that was tapped, even if the list is
        // replaced before a choice is made.
        final GeoFenceModel fence = fenceList.get(position);
        // Item order must match the ACTION constants; the middle label reads SwitchOff for an
        // enabled fence and SwitchOn otherwise.
        String[] actions = {getString(R.string.Geofence_Rename),
                getString(fence.IsEnable ? R.string.Geofence_SwitchOff : R.string.Geofence_SwitchOn),
                getString(R.string.Geofence_Delete)};
        new AlertDialog.Builder(context).setTitle(fence.FenceName).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index; a rename needs a name first, and the other
                // actions go out at once with the current name.
                if (which == ACTION_RENAME) {
                    rename(fence);
                } else {
                    new ChangeFenceAsync(which, fence, fence.FenceName).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        }).show();
    }

    private void rename(final GeoFenceModel fence) {
        // Filled with the current name, so the user edits it rather than retyping it.
        final EditText nameEditText = new EditText(context);
        nameEditText.setText(fence.FenceName);
        new AlertDialog.Builder(context).setTitle(R.string.Geofence_Rename).setView(nameEditText)
                .setNegativeButton(R.string.Geofence_Cancel, null)
                .setPositiveButton(R.string.app_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name is refused as the add dialog refuses it.
                        if (nameEditText.getText().toString().equals("")) {
                            // The dialog has already closed, so after this toast the user must
                            // start the rename again.
                            Toast.makeText(context, getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the text changes; the task copies the fence's shape data and
                            // address unchanged.
                            new ChangeFenceAsync(ACTION_RENAME, fence, nameEditText.getText().toString()).executeOnExecutor(Executors.newCachedThreadPool());
                        }
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the screen from the activity stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    private void debug(String str) {
        if (isDebug) {
            Log.i(TAG, str);
        }
    }

    class GeofenceListAsync extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... ints) {
            geofenceListDAL = new GeofenceListDAL();
            // Runs on a worker thread; the DAL is kept in the field so onPostExecute can read its
            // state and parsed reply.
            return geofenceListDAL.GeofenceList(geofenceListRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any result other than NetworkError is parsed, even a failure reply; the state check
            // below filters those out.
            if (!result.equals("NetworkError")) {
                GeofenceListReturnModel returnModel = geofenceListDAL.returnGeofenceListReturnModel(context);
                debug("GeofenceList state:" + geofenceListDAL.returnState());
                // On a failure state or a null Result, the old list stays on screen.
                if (geofenceListDAL.returnState() == Constant.State_0 && returnModel.Result != null) {
                    // Replaced rather than merged, so deleted fences disappear and onItemClick
                    // sees the same list as the adapter.
                    fenceList = returnModel.Result;
                    mGeoFenceListAdapter.updateListView(fenceList);
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Sends one change of a fence (rename, switch off/on, delete), then loads the list again. */
    class ChangeFenceAsync extends AsyncTask<Integer, String, String> {
        private int action;
        private GeoFenceModel fence;
        private String fenceName;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders those steps, so
         * the value is visible.
         */
        private int state;

        /**
         * fenceName matters only for a rename; the other actions pass the current name.
         */
        ChangeFenceAsync(int action, GeoFenceModel fence, String fenceName) {
            this.action = action;
            this.fence = fence;
            this.fenceName = fenceName;
        }

        @Override
        protected String doInBackground(Integer... ints) {
            String result;
            if (action == ACTION_RENAME) {
                GeofenceRequestModel geofenceRequestModel = new GeofenceRequestModel();
                geofenceRequestModel.FenceId = fence.FenceId;
                geofenceRequestModel.FenceName = fenceName;
                // The edit call sends the whole fence, so the unchanged shape and address are
                // copied from the loaded model.
                geofenceRequestModel.FenceData = fence.FenceData;
                geofenceRequestModel.Address = fence.Address;
                EditGeofenceDAL editGeofenceDAL = new EditGeofenceDAL();
                result = editGeofenceDAL.EditGeofence(geofenceRequestModel);
                state = editGeofenceDAL.returnState();
            } else if (action == ACTION_SWITCH) {
                GeoFenceModel geoFenceModel = new GeoFenceModel();
                geoFenceModel.FenceId = fence.FenceId;
                // Sends the opposite of the state loaded with the list, so an enabled fence is
                // switched off.
                geoFenceModel.IsEnable = !fence.IsEnable;
                ChangeFenceStatusDAL changeFenceStatusDAL = new ChangeFenceStatusDAL();
                result = changeFenceStatusDAL.ChangeFenceStatus(geoFenceModel);
                state = changeFenceStatusDAL.returnState();
            } else {
                // A delete needs only the fence id.
                DelGeoFenceModel delGeoFenceModel = new DelGeoFenceModel();
                delGeoFenceModel.FenceId = fence.FenceId;
                DeleteGeofenceDAL deleteGeofenceDAL = new DeleteGeofenceDAL();
                result = deleteGeofenceDAL.DeleteGeofence(delGeoFenceModel);
                state = deleteGeofenceDAL.returnState();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The network error is checked first; state counts only when the server answered.
            if (result.equals("NetworkError")) {
                Toast.makeText(context, getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (state == Constant.State_0) {
                Toast.makeText(context, getResources().getString(R.string.app_SaveSuccess), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getResources().getString(R.string.Geofence_OperationFailure), Toast.LENGTH_SHORT).show();
            }
            // Reloads in every case, so after a failure or a network error the list shows what the
            // server holds.
            new GeofenceListAsync().executeOnExecutor(Executors.newCachedThreadPool());
        }
    }
}
