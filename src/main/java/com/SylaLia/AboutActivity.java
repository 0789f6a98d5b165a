/*
 * Shows the installed app's version name and handles updating it. Tapping the check row asks
 * VesionUpdate to update, and its isNewVersion callback shows the shared version tips dialog. The
 * nested CheckVersionAsync parses a server reply holding a version and a URL, and offers a
 * new-version dialog whose confirm leads to onConfirmClick. That click downloads the APK with
 * xUtils into a fixed path on external storage while a progress dialog shows the percentage.
 * openFile then checks that the archive's signatures match the installed app before handing it to
 * the package installer.
 */
package com.SylaLia;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalriNex.ConfirmDialog;
import com.CalriNex.ProgressDialog;
import com.EvvoNix.CheckVersionDAL;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.FileOperaUtils;
import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.Thinkrace_Car_Machine_Util.VersionUtils;
import com.TalbeLia.VesionUpdate;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evverix.ecar.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogOnClick, VesionUpdate.IVersionUpate {

    /**
     * When true, debug() writes each message to the Android log under TAG; this class sets it only
     * here.
     */
    private boolean isDebug = true;
    private String TAG = AboutActivity.class.getSimpleName();

    private VesionUpdate mVesionUpdate;
    private LinearLayout checkVersionLlyt;
    private TextView versionTv;
    /**
     * Filled in onCreate from the package manager and compared with the server version in
     * CheckVersionAsync.
     */
    private String currentVersion = "";
    private ConfirmDialog mConfirmDialog;
    private CheckVersionDAL mCheckVersionDAL;
    private HttpUtils mHttpUtils;
    private HttpHandler mHttpHandler;
    private ProgressDialog mProgressDialog;
    /**
     * Target APK path on external storage; it stays null when storage isn't mounted, and
     * onConfirmClick then shows the failure toast instead of downloading.
     */
    private String loadPath = null;
    /**
     * Download URL taken from the second field of the version reply; it is null until
     * CheckVersionAsync has parsed one.
     */
    private String  loadUrl = null;
    /**
     * Two integer digits and one decimal, so 5 percent shows as 05.0 and 25.6 percent as 25.6.
     */
    private DecimalFormat mDecimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        mVesionUpdate = new VesionUpdate(this);
        mVesionUpdate.setCallback(this);
        checkVersionLlyt = (LinearLayout) findViewById(R.id.check_new_version_llyt);
        checkVersionLlyt.setOnClickListener(this);
        versionTv = (TextView) findViewById(R.id.version_tv);
        mCheckVersionDAL = new CheckVersionDAL();
        mHttpUtils = new HttpUtils();

        //返回当前版本名
        currentVersion = getVersionName();
        versionTv.setText("Version " + currentVersion);
        // One dialog with only a confirm text, reused by isNewVersion and by CheckVersionAsync;
        // setCancleBt(false) is called each time it is shown.
        mConfirmDialog = new ConfirmDialog(AboutActivity.this, getResources().getString(R.string.tips),
                getResources().getString(R.string.version_tips), getResources().getString(R.string.app_Confirm), R.style.dialog);

        mProgressDialog = new ProgressDialog(AboutActivity.this, R.style.dialog);
        // Runs on every dismissal, including those after success, failure and onDestroy: any
        // handler still held is cancelled and dropped, and the progress text goes back to 0 for
        // the next download.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mHttpHandler != null) {
                    mHttpHandler.cancel();
                    mHttpHandler = null;
                }
                mProgressDialog.setProgress("0");
            }
        });

        //如果支持 sdcard，指定存储路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //指定到 '/zhichexing/zhichexing.apk'
            loadPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "zhichexing"
                    + File.separator
                    + "zhichexing.apk";
            debug("loadPath:" + loadPath);
        }
        mDecimalFormat = new DecimalFormat("00.0");
    }

    @Override
    public void onConfirmClick(ConfirmDialog confirmDialog) {
        // Both the storage path and a parsed URL are required; if either is missing the user gets
        // the failure toast and no request is made.
        if (loadPath != null && loadUrl != null) {
            downloadApkFile(loadUrl);
        } else {
            Toast.makeText(this, getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void isNewVersion() {
        // Posted to the UI thread so the dialog is touched there whichever thread VesionUpdate
        // calls back on; the isShowing check keeps a repeated callback from showing it twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                    mConfirmDialog.setCancleBt(false);
                }
            }
        });
    }

    private void downloadApkFile(final String http) {
        debug("downloadFile http:" + http);
        // A null or blank URL returns quietly, before the old file is deleted or the progress
        // dialog is shown.
        if (http == null || http.trim().equals("")) {
            return;
        }
        debug("downloadFile http2:" + http);

        //每次下载之前，删除原来文件
        FileOperaUtils.deleteFile(loadPath);
        // A previous handler is cancelled and dropped before the new one replaces it.
        if (mHttpHandler != null) {
            mHttpHandler.cancel();
            mHttpHandler = null;
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        // Every download writes to the same loadPath file, which was deleted just above so the
        // transfer starts from an empty target.
        mHttpHandler = mHttpUtils.download(http, loadPath, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
                debug("onStart");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                debug("onSuccess");
                // Dismissing also runs the dismiss listener, which resets the progress text.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The APK is only opened through openFile, which verifies its signatures first.
                openFile(loadPath);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                debug("onLoading total:" + total);
                debug("onLoading current:" + current);
                // Percent done, e.g. current 512 of total 2048 gives 100.0 * 512 / 2048 = 25.0;
                // the 100.0 comes first so the division is done in floating point rather than in
                // whole numbers.
                mProgressDialog.setProgress(mDecimalFormat.format(100.0 * current / total));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                debug("onFailure msg:" + msg);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(AboutActivity.this, getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开下载文件（安装）
     * @param path 下载apk路径
     */
    private void openFile(String path) {
        if (path == null || path.equals("")) {
            return;
        }
        File file = new File(path);
        // If the download left no file at the path, nothing happens.
        if (file.exists()) {
            // An APK whose signatures differ from the installed app's, or can't be read, is
            // deleted and reported as a failed download instead of being opened.
            if (!hasSameSignatures(file)) {
                FileOperaUtils.deleteFile(path);
                Toast.makeText(this, getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 下载的apk签名是否与当前程序一致
     */
    private boolean hasSameSignatures(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An archive the package manager cannot parse, or one with no signatures, counts as a
        // mismatch.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, each equal to
            // its counterpart.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 返回当前程序版本名
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),0);
            // Concatenating with an empty string turns a null versionName into the text null; if
            // the package lookup fails, the empty string is returned.
            versionName = "" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  versionName;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick sees every view first; only the check-version row starts an update.
        if (view == checkVersionLlyt) {
            mVesionUpdate.update();
        }
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.title_activity_about);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SysApplication flag is true from onResume until onStop.
        SysApplication.getInstance().setAboutActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SysApplication.getInstance().setAboutActive(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its dismiss listener cancels a running download, whose callbacks would reach the gone
        // dialog.
        mProgressDialog.dismiss();
        AppManager.getAppManager().finishActivity(this);
    }

    class CheckVersionAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread; the reply is either one of the two marker strings handled
            // below or a comma-separated version line.
            return mCheckVersionDAL.checkVersion();
        }

        @Override
        protected void onPostExecute(String reslut) {
            if ("NetworkError".equals(reslut)) {
                Toast.makeText(AboutActivity.this, getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
            } else if (reslut.equals("No HTTP")) {
                debug("no http");
                if (!mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                    mConfirmDialog.setCancleBt(false);
                }
            } else {
                String versionInfo = reslut;
                debug("versionInfo 1:" + versionInfo);
                try {
                    String[] data = versionInfo.split("\\,");
                    // The first field is split at underscores and characters 1 to 5 of its second
                    // part are kept, e.g. name_v1.2.3,url gives 1.2.3 and loadUrl url; a shorter
                    // part or a reply without a comma throws, and the catch swallows it, so no
                    // dialog appears.
                    String version = data[0].split("\\_")[1].substring(1, 6).trim();
                    loadUrl = data[1];
                    debug("version:" + version);
                    debug("loadUrl:" + loadUrl);
                    // Only a server version greater than the installed one offers an update; the
                    // new dialog gets this activity as its click handler, so confirming it calls
                    // onConfirmClick.
                    if (VersionUtils.versionComparison(version, currentVersion) > 0) {
                        ConfirmDialog newVersionDialog = new ConfirmDialog(
                                AboutActivity.this, getResources().getString(R.string.tips),
                                getResources().getString(R.string.new_version) + ": " + version,
                                getResources().getString(R.string.update), R.style.dialog);
                        newVersionDialog.show();
                        newVersionDialog.setOnClick(AboutActivity.this);
                    } else {
                        if (!mConfirmDialog.isShowing()) {
                            mConfirmDialog.show();
                            mConfirmDialog.setCancleBt(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void debug(String str) {
        if (isDebug) {
            Log.i(TAG, str);
        }
    }
}
