/*
 * Shows and edits the signed-in account's contact details. onCreate builds two request models from
 * saved preferences. AsyncTaskUserInfo then fetches the profile off the UI thread behind a loading
 * dialog, and setView fills the fields with it. Pressing confirm copies the four fields into the
 * modify model, and AsyncTaskEditUserInfo sends it. Both tasks report through toasts chosen by the
 * DAL's returned state and dismiss the shared loading dialog when done, reading that state from
 * the DAL they keep in a field.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.EditUserInfoDAL;
import com.EvvoNix.UserInfoDAL;
import com.QuavaTia.ModiftyUserInfoModel;
import com.QuavaTia.SetUserInfoModel;
import com.QuavaTia.UserInfoModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before initView, which needs it to build the loading
     * dialog.
     */
    private Context context;
    private Dialog progressDialog;
    private AsyncTaskEditUserInfo asyncTaskEditUserInfo;
    private EditUserInfoDAL editUserInfoDAL;
    private AsyncTaskUserInfo asyncTaskUserInfo;
    private UserInfoDAL userInfoDAL;
    /**
     * An empty model until the profile request succeeds; it is then replaced by the server's user
     * info and read again when an edit succeeds.
     */
    private UserInfoModel userInfoModel;
    /**
     * Request for reading the profile; its UserId depends on the login type.
     */
    private SetUserInfoModel setUserInfoModel;

    /**
     * Request for saving edits: its token, username and ID are fixed in onCreate, and the four
     * contact fields are refilled on each confirm.
     */
    private ModiftyUserInfoModel mModiftyUserInfoModel;

    private TextView loginNameTv;
    private EditText contactsEt,//名字
            phoneEt,
            emailEt,
            addressEt;
    private Button confirmBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);
        context = this;
        AppManager.getAppManager().addActivity(this);
        initView();

        userInfoModel = new UserInfoModel();
        setUserInfoModel = new SetUserInfoModel();
        mModiftyUserInfoModel = new ModiftyUserInfoModel();
        setUserInfoModel.Token = SharedPreferencesUtils.getAccessToken(context);
        // A user login reads the profile by the first ID and a device login by the IMEI user ID;
        // any other login type leaves UserId unset.
        if (SharedPreferencesUtils.getLoginType(context) == Constant.LoginType_User.intValue()) {
            setUserInfoModel.UserId = SharedPreferencesUtils.getFirstID(context);
        } else if (SharedPreferencesUtils.getLoginType(context) == Constant.LoginType_Device
                .intValue()) {
            setUserInfoModel.UserId = SharedPreferencesUtils.getImeiUserId(context);
        }

        mModiftyUserInfoModel.Token = SharedPreferencesUtils.getAccessToken(context);
        mModiftyUserInfoModel.Username = SharedPreferencesUtils.getUserName(context);
        // Saving always uses the first ID, whatever the login type.
        mModiftyUserInfoModel.UserId = SharedPreferencesUtils.getFirstID(context);

        asyncTaskUserInfo = new AsyncTaskUserInfo();
        // Each task gets a fresh cached thread pool instead of AsyncTask's default executor.
        asyncTaskUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    private void initView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources()
                .getString(R.string.app_Loding));
        // Cancelling the dialog cancels only the edit task; the initial profile request keeps
        // running.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (asyncTaskEditUserInfo != null) {
                    asyncTaskEditUserInfo.cancel(true);
                }
            }
        });
        loginNameTv = (TextView) findViewById(R.id.login_name_tv);
        contactsEt = (EditText) findViewById(R.id.Contacts_et);
        phoneEt = (EditText) findViewById(R.id.Phone_et);
        emailEt = (EditText) findViewById(R.id.Email_et);
        addressEt = (EditText) findViewById(R.id.Address_et);
        confirmBt = (Button) findViewById(R.id.confirm_bt);
        confirmBt.setOnClickListener(this);

        loginNameTv.setText(SharedPreferencesUtils.getLoginAccount(this));
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.my_account_info);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == confirmBt) {
            // Field text is copied at click time, so empty fields are sent as empty strings.
            mModiftyUserInfoModel.RealName = contactsEt.getText().toString();
            mModiftyUserInfoModel.CellPhone = phoneEt.getText().toString();
            mModiftyUserInfoModel.Email = emailEt.getText().toString();
            mModiftyUserInfoModel.Address = addressEt.getText().toString();

            // A new task is made per click; the loading dialog is not shown here, but
            // onPostExecute still dismisses it.
            asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
            asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Fills the contacts, email, phone and address fields from the account. The phone cursor is
     * placed at the end of its text.
     */
    public void setView() {
        contactsEt.setText(userInfoModel.RealName);
        emailEt.setText(userInfoModel.Email);
        phoneEt.setText(userInfoModel.CellPhone);
        phoneEt.setSelection(phoneEt.getText().length());
        addressEt.setText(userInfoModel.Address);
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
        // Tasks still running end with the screen, so their results never reach the gone dialog.
        asyncTaskUserInfo.cancel(true);
        if (asyncTaskEditUserInfo != null) {
            asyncTaskEditUserInfo.cancel(true);
        }
        progressDialog.dismiss();
        AppManager.getAppManager().finishActivity(this);
    }

    class AsyncTaskEditUserInfo extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            editUserInfoDAL = new EditUserInfoDAL();
            return editUserInfoDAL.EditUserInfo(mModiftyUserInfoModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // NetworkError is the DAL's marker for a failed request; any other reply is judged by
            // returnState.
            if (!resultString.equals("NetworkError")) {
                if (editUserInfoDAL.returnState() == Constant.State_0) {
                    Toast.makeText(
                            AccountActivity.this.context,
                            context.getResources().getString(
                                    R.string.PersonalCenter_SaveSucces), Toast.LENGTH_SHORT).show();
                    // Stores the username from the last loaded profile, not one taken from the
                    // edited fields.
                    SharedPreferencesUtils.saveUserName(context, userInfoModel.Username);
                } else if (editUserInfoDAL.returnState() == Constant.State_3800.intValue()) {
                    Toast.makeText(AccountActivity.this.context,
                            context.getResources().getString(R.string.app_State_3800),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            AccountActivity.this.context,
                            context.getResources().getString(
                                    R.string.PersonalCenter_SaveFailure), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(AccountActivity.this.context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    class AsyncTaskUserInfo extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Kept in a field so onPostExecute can read the state and model this call leaves
            // behind.
            userInfoDAL = new UserInfoDAL();
            return userInfoDAL.UserInfo(setUserInfoModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                if (userInfoDAL.returnState() == Constant.State_0) {
                    // Only a zero state replaces the model and fills the fields; the username and
                    // real name are also cached in preferences.
                    userInfoModel = userInfoDAL.returnUserInfoReturnModel().UserInfo;
                    SharedPreferencesUtils.saveUserName(context, userInfoModel.Username);
                    SharedPreferencesUtils.saveRealName(context, userInfoModel.RealName);
                    setView();
                } else {
                    Toast.makeText(AccountActivity.this.context, context.getResources().getString(R.string.PersonalCenter_GetFailure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AccountActivity.this.context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every outcome, ending the loading dialog shown in onCreate.
            progressDialog.dismiss();
        }
    }
}
