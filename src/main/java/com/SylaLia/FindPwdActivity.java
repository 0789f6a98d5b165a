/*
 * Takes an account name, sends it through FindPasswordDAL on a background task while a loading
 * dialog shows, then toasts the server's message. A click builds mFindPasswordModel first, and the
 * task reads that field, so the model must be set before execute. A success state closes the
 * screen.
 */
package com.SylaLia;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.EvvoNix.FindPasswordDAL;
import com.QuavaTia.FindPasswordModel;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 忘记密码: asks the server to reset the password of an account and shows its answer.
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEt;
    private Button findBt;
    private FindPasswordModel mFindPasswordModel;
    private FindPasswordDAL mFindPasswordDAL;
    /**
     * Built once in onCreate and reused for every request; onPostExecute dismisses it whatever the
     * outcome.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_pwd);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        accountEt = (EditText) findViewById(R.id.find_pwd_account_et);
        findBt = (Button) findViewById(R.id.find_pwd_bt);
        findBt.setOnClickListener(this);

        progressDialog = new ToolsClass().createLoadingDialog(this, getResources().getString(R.string.app_Loding));
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.find_pwd_title);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the submit button matters here.
        super.onClick(v);
        if (v == findBt) {
            // Trimmed, so an account of only spaces counts as empty and is refused with a toast.
            String account = accountEt.getText().toString().trim();
            if ("".equals(account)) {
                Toast.makeText(this, R.string.find_pwd_account_empty, Toast.LENGTH_SHORT).show();
            } else {
                mFindPasswordModel = new FindPasswordModel();
                mFindPasswordModel.Username = account;
                progressDialog.show();
                // Runs on a new cached thread pool rather than on AsyncTask's serial executor.
                new FindPasswordAsync().executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    class FindPasswordAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Created on the worker thread and kept in the field, because onPostExecute reads its
            // message and state.
            mFindPasswordDAL = new FindPasswordDAL();
            return mFindPasswordDAL.findPassword(mFindPasswordModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // Closed before any branch, so a network error does not leave it on screen.
            progressDialog.dismiss();
            // The constant comes first, so a null result falls through to the server-message
            // branch instead of throwing.
            if ("NetworkError".equals(result)) {
                Toast.makeText(FindPwdActivity.this, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                return;
            }
            // A null message from the server is replaced by the generic failure text.
            String message = mFindPasswordDAL.returnMessage();
            Toast.makeText(FindPwdActivity.this, message != null ? message : getString(R.string.find_pwd_failure),
                    Toast.LENGTH_LONG).show();
            // Once the server has sent the reset, the user goes back to the login screen.
            if (mFindPasswordDAL.returnState() == Constant.State_0) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from the activity stack it joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
