/*
 * Registers a new account bound to the IMEI the caller passes in. onClick checks the form on the
 * UI thread, fills mRegisterModel and shows the loading dialog. RegisterAsync then sends the model
 * through RegisterDAL on a worker thread and, back on the UI thread, reads the outcome from that
 * same RegisterDAL instance. The model and the DAL are fields shared by the click handler and the
 * task, so each valid click builds the model anew before the task starts.
 */
package com.SylaLia;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.RegisterDAL;
import com.QuavaTia.RegisterModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 注册: opened by CheckImeiActivity with the checked IMEI in the "imei" extra. A new account is
 * registered with that device; on success the user is taken back to the login screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEt, passwordEt, confirmPasswordEt;
    private Button registerBt;
    private String mImei;
    private RegisterModel mRegisterModel;
    private RegisterDAL mRegisterDAL;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        // getStringExtra gives null when the caller sent no "imei" extra; that null is then shown
        // and sent as it is.
        mImei = getIntent().getStringExtra("imei");
        ((TextView) findViewById(R.id.register_imei_tv)).setText(mImei);
        accountEt = (EditText) findViewById(R.id.register_account_et);
        passwordEt = (EditText) findViewById(R.id.register_password_et);
        confirmPasswordEt = (EditText) findViewById(R.id.register_confirm_password_et);
        registerBt = (Button) findViewById(R.id.register_bt);
        registerBt.setOnClickListener(this);

        // Built once and reused for every attempt; onPostExecute dismisses it whatever the
        // outcome.
        progressDialog = new ToolsClass().createLoadingDialog(this, getResources().getString(R.string.register_loading));
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.register_title);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == registerBt) {
            // Account and password are trimmed, so surrounding spaces are neither checked nor
            // sent; the confirm field is trimmed the same way before the comparison.
            String account = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();
            // Checks run in order and stop at the first failure: empty account, then empty
            // password, then a confirmation that differs. For example, "abc" against "abd" shows
            // the mismatch toast, and nothing is sent.
            if ("".equals(account)) {
                Toast.makeText(this, R.string.register_account_empty, Toast.LENGTH_SHORT).show();
            } else if ("".equals(password)) {
                Toast.makeText(this, R.string.register_password_empty, Toast.LENGTH_SHORT).show();
            } else if (!password.equals(confirmPasswordEt.getText().toString().trim())) {
                Toast.makeText(this, R.string.register_password_mismatch, Toast.LENGTH_SHORT).show();
            } else {
                mRegisterModel = new RegisterModel();
                mRegisterModel.Username = account;
                mRegisterModel.Password = password;
                mRegisterModel.IMEI = mImei;
                progressDialog.show();
                // Each attempt runs on a newly made cached thread pool rather than AsyncTask's
                // default serial executor, so it never waits behind other tasks.
                new RegisterAsync().executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    class RegisterAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Kept in the field so onPostExecute can ask this same instance for the state and
            // error message of the reply.
            mRegisterDAL = new RegisterDAL();
            return mRegisterDAL.Register(mRegisterModel);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The "NetworkError" reply is checked first; only a reply that actually arrived is
            // asked for its state.
            if ("NetworkError".equals(result)) {
                Toast.makeText(RegisterActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            } else if (mRegisterDAL.returnState() == Constant.State_0) {
                Toast.makeText(RegisterActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
                // Back to the login screen, closing the IMEI check on the way.
                Intent login = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // finish() still runs in case no login screen was below, so this screen never
                // stays on the stack.
                finish();
            } else {
                // The server's message wins; a reply without one falls back to the generic failure
                // text.
                String message = mRegisterDAL.returnErrorMessage();
                Toast.makeText(RegisterActivity.this, message != null ? message : getString(R.string.register_failure),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this activity off AppManager's stack.
        AppManager.getAppManager().finishActivity(this);
    }
}
