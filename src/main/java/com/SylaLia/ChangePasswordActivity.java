/*
 * Changes the signed-in user's password and, on success, signs the user out to the login screen.
 * getView builds the loading dialog and the button handler. The handler checks the three fields in
 * order, fills the shared ChangePasswordRequestModel and starts a new AsyncTaskChangePassword.
 * That task calls the DAL. On success it saves the new password, closes every registered screen,
 * clears the saved selection and login state and opens LoginActivity; any other state shows a
 * specific or a general failure toast.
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
import android.widget.Toast;

import com.EvvoNix.ChangePasswordDAL;
import com.QuavaTia.ChangePasswordRequestModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity {

    private Context context;
    private Button ChangePassword_Button;
    private EditText OldPassword_EditText, NewPassword_EditText, ConfirmPassword_EditText;

    private AsyncTaskChangePassword asyncTaskChangePassword;
    private ChangePasswordRequestModel changePasswordRequestModel;
    private ChangePasswordDAL changePasswordDAL;
    private Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because BaseActivity.onCreate finds the title
        // bar views in it.
        setContentView(R.layout.change_password_view);
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(this);

        context = this;
        // A task exists from the start, so the dialog's cancel listener and onDestroy always have
        // one to cancel; each valid click replaces it.
        asyncTaskChangePassword = new AsyncTaskChangePassword();
        changePasswordRequestModel = new ChangePasswordRequestModel();
        changePasswordDAL = new ChangePasswordDAL();

        getView();
    }

    public void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (asyncTaskChangePassword != null) {
                    asyncTaskChangePassword.cancel(true);
                }
            }
        });

        // The handler reads the three EditText fields assigned just below; getView runs in
        // onCreate, so they are set before any click can arrive.
        ChangePassword_Button = (Button) findViewById(R.id.ChangePassword_Button);
        ChangePassword_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and the first failure wins: with every field empty, only the
                // old-password toast shows. The match check compares trimmed text, so "abc " and
                // "abc" count as equal.
                if ("".equals(OldPassword_EditText.getText().toString().trim())) {
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_OldPasswordEmpty), Toast.LENGTH_SHORT).show();
                } else if ("".equals(NewPassword_EditText.getText().toString().trim())) {
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_NewPasswordEmpty), Toast.LENGTH_SHORT)
                            .show();
                } else if ("".equals(ConfirmPassword_EditText.getText().toString().trim())) {
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordEmpty), Toast.LENGTH_SHORT)
                            .show();
                } else if (!NewPassword_EditText.getText().toString().trim()
                        .equals(ConfirmPassword_EditText.getText().toString().trim())) {
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordError), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The old password is sent as typed, while the new one is trimmed; that
                    // trimmed value is also what gets saved on success.
                    changePasswordRequestModel.Password = OldPassword_EditText.getText().toString();
                    changePasswordRequestModel.NewPassword = NewPassword_EditText.getText().toString().trim();

                    asyncTaskChangePassword = new AsyncTaskChangePassword();
                    asyncTaskChangePassword.executeOnExecutor(Executors.newCachedThreadPool());
                    // The dialog is shown right after the task starts, and the task's
                    // onPostExecute dismisses it.
                    progressDialog.show();
                }
            }
        });
        OldPassword_EditText = (EditText) findViewById(R.id.OldPassword_EditText);
        NewPassword_EditText = (EditText) findViewById(R.id.NewPassword_EditText);
        ConfirmPassword_EditText = (EditText) findViewById(R.id.ConfirmPassword_EditText);

    }

    class AsyncTaskChangePassword extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Replaces the field with a fresh DAL on the worker thread, so onPostExecute reads
            // returnState from the instance that made this call.
            changePasswordDAL = new ChangePasswordDAL();

            Log.e("qob", "修改密码");
            return changePasswordDAL.ChangePassword(changePasswordRequestModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Dismissed first so that every outcome below leaves it closed.
            progressDialog.dismiss();

            // The literal "NetworkError" result means the request failed; otherwise returnState
            // picks the message.
            if (!resultString.equals("NetworkError")) {

                if (changePasswordDAL.returnState() == Constant.State_0) {

                    // Stores the new password as the saved login password before the session data
                    // is cleared.
                    SharedPreferencesUtils.saveLoginPassword(context, changePasswordRequestModel.NewPassword);

                    // Closes every screen AppManager tracks, this one included, then clears the
                    // selected org, device number, device name and the logged-in flag so the login
                    // screen starts fresh.
                    AppManager.getAppManager().finishAllActivity();
                    SharedPreferencesUtils.saveCurSelectOrgId(context, "");
                    SharedPreferencesUtils.saveDeviceNumber(context, "");
                    SharedPreferencesUtils.saveDeviceName(context, "");
                    SharedPreferencesUtils.saveLoginSuccess(context, false);

                    // LoginActivity is started from this activity's context even though it is
                    // already finishing.
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);


                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordSuccess), Toast.LENGTH_SHORT)
                            .show();
                } else if (changePasswordDAL.returnState() == Constant.State_1004) {
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_OldPasswordError), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordFail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String getActivityTitle() {

        return getResources().getString(R.string.PersonalCenter_ChangePassword);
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
        // A request still running ends with the screen, so its result never reaches the gone
        // dialog.
        asyncTaskChangePassword.cancel(true);
        // Dismissed here too so the dialog does not outlive the screen's window.
        progressDialog.dismiss();
        // Removes this screen from AppManager, pairing the add in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

}
