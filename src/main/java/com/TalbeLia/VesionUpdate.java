/*
 * Runs the in-app update flow for one Activity: update() asks for storage write permission, then
 * has the update manager check for a new version. updateListener receives the result and, when an
 * update exists and the host screen is active, shows a confirm dialog on the UI thread. Confirming
 * downloads the package straight away on Wi-Fi, or first shows a no-Wi-Fi dialog whose confirm
 * starts the same download on any network. A finished download goes to the system installer only
 * if its package name and signing certificates match the installed app. Dismissing the version
 * dialog stores today's count through DBUtils.
 */
package com.TalbeLia;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.SylaLia.AboutActivity;
import com.SylaLia.GoogleMapHomeMainActivity;
import com.SylaLia.HomeMainActivity;
import com.CalriNex.ConfirmDialog;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.OtherUtils;
import com.Thinkrace_Car_Machine_Util.StringUtil;
import com.Thinkrace_Car_Machine_Util.SysApplication;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.evverix.ecar.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VesionUpdate implements ConfirmDialog.ConfirmDialogOnClick,
		DialogInterface.OnDismissListener {

	private IVersionUpate mIVersionUpate;
	private Activity mActivity;
	/**
	 * Rebuilt on every update result that needs a dialog; null until the first one arrives.
	 */
	private ConfirmDialog mVersionDialog;
	/**
	 * Built once in the constructor and reused; its confirm means the user accepted downloading
	 * off Wi-Fi.
	 */
	private ConfirmDialog mNoWifiDialog;
	private IFlytekUpdate updManager;
	/**
	 * Set by onResult before any version dialog is shown; both download branches read the download
	 * URL from it.
	 */
	private UpdateInfo mUpdateInfo;
	private HttpUtils mHttpUtils;
	/**
	 * Holds the one in-flight download so a new confirm can cancel it before starting another into
	 * the same file.
	 */
	private HttpHandler mHttpHandler;

	@Override
	public void onConfirmClick(ConfirmDialog confirmDialog) {

		// No network check here: this dialog is only shown after the Wi-Fi check failed and the
		// user chose to go on.
		if (confirmDialog == mNoWifiDialog) {
			if (mHttpHandler != null) {
				mHttpHandler.cancel();
				mHttpHandler = null;
			}

			Log.i("jpl", "download 1:" + mUpdateInfo.getDownloadUrl());
			mHttpHandler = mHttpUtils.download(mUpdateInfo.getDownloadUrl(),
					Constant.UPDATE_APK_DIR, true, false,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {

							super.onStart();
							Log.i("jpl", "onStart");
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.i("jpl", "onSuccess");
							// The file is checked before being offered to the installer; on
							// mismatch the download is left on disk and nothing is shown.
							if (!isSignedLikeThisApp(new File(Constant.UPDATE_APK_DIR))) {
								Log.i("jpl", "onFailure: signature mismatch");
								return;
							}
							Intent intent = new Intent(Intent.ACTION_VIEW);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

								Uri contentUri = FileProvider.getUriForFile(mActivity,
										mActivity.getPackageName() + ".fileProvider",
										new File(Constant.UPDATE_APK_DIR));
								intent.setDataAndType(contentUri,
										"application/vnd.android.package-archive");
							} else {
								intent.setDataAndType(Uri.fromFile(new File(
												Constant.UPDATE_APK_DIR)),
										"application/vnd.android.package-archive");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}

							mActivity.startActivity(intent);
						}

						// Progress is only logged; no progress is shown to the user.
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

							super.onLoading(total, current, isUploading);
							Log.i("jpl", "onLoading:" + current);
							Log.i("jpl", "total:" + total);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("jpl", "onFailure:");
						}
					});

		} else if (confirmDialog == mVersionDialog) {
			// Off Wi-Fi nothing is downloaded here; the no-Wi-Fi dialog is shown instead and its
			// confirm re-enters this method through the first branch.
			if (OtherUtils.isWifiConnected(mActivity)) {

				if (mHttpHandler != null) {
					mHttpHandler.cancel();
					mHttpHandler = null;
				}

				Log.i("jpl", "download 2:" + mUpdateInfo.getDownloadUrl());
				mHttpHandler = mHttpUtils.download(mUpdateInfo.getDownloadUrl(),
						Constant.UPDATE_APK_DIR, true, false,
						new RequestCallBack<File>() {

							@Override
							public void onStart() {

								super.onStart();
								Log.i("jpl", "onStart");
							}

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								Log.i("jpl", "onSuccess");
								if (!isSignedLikeThisApp(new File(Constant.UPDATE_APK_DIR))) {
									Log.i("jpl", "onFailure: signature mismatch");
									return;
								}
								Intent intent = new Intent(Intent.ACTION_VIEW);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

									Uri contentUri = FileProvider.getUriForFile(mActivity,
											mActivity.getPackageName() + ".fileProvider",
											new File(Constant.UPDATE_APK_DIR));
									intent.setDataAndType(contentUri,
											"application/vnd.android.package-archive");
								} else {
									intent.setDataAndType(
											Uri.fromFile(new File(
													Constant.UPDATE_APK_DIR)),
											"application/vnd.android.package-archive");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}

								mActivity.startActivity(intent);
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

								super.onLoading(total, current, isUploading);
								Log.i("jpl", "onLoading:" + current);
								Log.i("jpl", "total:" + total);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.i("jpl", "onFailure:");
							}
						});

			} else {
				// The isShowing check keeps repeated confirms from stacking a second copy of the
				// same dialog.
				if (mNoWifiDialog != null && !mNoWifiDialog.isShowing()) {
					mNoWifiDialog.show();
				}
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// Only moves today's count from 0 to 1; an existing non-zero count is left alone.
		if (DBUtils.findCountByTime() == 0) {
			DBUtils.updateCountByTime(1);
		}
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name, and has exactly the same certificate set as the installed app; a failed
	 * lookup of the installed package also returns false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = mActivity.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !mActivity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Comparing as sets ignores order but needs an exact match: archive {A,B} against
			// installed {B,A} passes, archive {A} against installed {A,B} fails.
			Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public interface IVersionUpate {
		void isNewVersion();
	}

	/**
	 * May be left unset; onResult checks for null before calling it.
	 */
	public void setCallback(IVersionUpate iVersionUpate) {
		this.mIVersionUpate = iVersionUpate;
	}

	/**
	 * Only the no-Wi-Fi dialog is created here; the version dialog waits for an update result that
	 * carries its text.
	 */
	public VesionUpdate(Activity activity) {
		mActivity = activity;
		mHttpUtils = new HttpUtils();
		updManager = IFlytekUpdate.getInstance(mActivity);
		updManager.setDebugMode(true);
		updManager.setParameter("update_wifi", "true");
		updManager.setParameter("update_icon", "true");
		updManager.setParameter("update_style", "notification");
		mNoWifiDialog = new ConfirmDialog(mActivity, mActivity.getResources()
				.getString(R.string.tips), mActivity.getResources().getString(
				R.string.no_wifi_info), mActivity.getResources().getString(
				R.string.app_Confirm), R.style.dialog);
		mNoWifiDialog.setOnClick(this);
	}

	/**
	 * The permission request completes asynchronously, so the version check starts from onGranted,
	 * not from the end of this method.
	 */
	public void update() {
		Log.i("jpl", "update 111");
		Acp
				.getInstance(mActivity)
				.request(
						new AcpOptions
								.Builder()
								.setPermissions(
										Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.build(), new AcpListener() {
							@Override
							public void onGranted() {
								Log.i("jpl", "存储同意");
								updManager.forceUpdate(mActivity, updateListener);
							}

							@Override
							public void onDenied(List<String> permissions) {
								Log.i("jpl", "存储拒绝");
								// Denial stores 0 for today, the value onDismiss treats as not yet
								// recorded.
								DBUtils.updateCountByTime(0);
								Toast.makeText(
										mActivity,
										StringUtil
												.getString(R.string.no_storage_permission),
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * Dialogs are built inside runOnUiThread so they are created on the UI thread whatever thread
	 * delivers the result.
	 */
	private IFlytekUpdateListener updateListener = new IFlytekUpdateListener() {

		@Override
		public void onResult(int errorcode, UpdateInfo result) {
			Log.i("jpl", "errorcode:" + errorcode);
			Log.i("jpl", "result:" + result);
			// A non-zero error code or a null result only logs; the NoNeed case is reported
			// through the optional callback.
			if (errorcode == 0 && result != null) {
				if (result.getUpdateType() == UpdateType.NoNeed) {
					// 不需要更新
					Log.i("jpl", "已经是最新版本！");
					if (mIVersionUpate != null) {
						mIVersionUpate.isNewVersion();
					}
				} else {
					// Stored before the dialog exists so the later confirm can read its download
					// URL.
					mUpdateInfo = result;
					Log.i("jpl", "onResult 1");

					// Only the two home screens and the about screen show a dialog, each only
					// while SysApplication reports that screen active; any other host Activity
					// keeps the result but shows nothing.
					if (mActivity instanceof HomeMainActivity
							|| mActivity instanceof GoogleMapHomeMainActivity) {
						Log.i("jpl", "onResult 2");
						if (SysApplication.getInstance().getMainActive()) {
							Log.i("jpl", "onResult 3");
							mActivity.runOnUiThread(new Runnable() {
								public void run() {

									mVersionDialog = new ConfirmDialog(
											mActivity,
											mActivity
													.getResources()
													.getString(R.string.update),
											result.getUpdateDetail(),
											mActivity
													.getResources()
													.getString(
															R.string.app_Confirm),
											R.style.dialog);
									mVersionDialog
											.setOnDismissListener(VesionUpdate.this);
									mVersionDialog.setOnClick(VesionUpdate.this);
									mVersionDialog.show();
								}
							});
						}

					} else if (mActivity instanceof AboutActivity) {
						if (SysApplication.getInstance().getAboutActive()) {
							mActivity.runOnUiThread(new Runnable() {
								public void run() {

									mVersionDialog = new ConfirmDialog(
											mActivity,
											mActivity
													.getResources()
													.getString(R.string.update),
											result.getUpdateDetail(),
											mActivity
													.getResources()
													.getString(
															R.string.app_Confirm),
											R.style.dialog);
									mVersionDialog
											.setOnDismissListener(VesionUpdate.this);
									mVersionDialog.setOnClick(VesionUpdate.this);
									mVersionDialog.show();
								}
							});
						}

					}

				}
			} else {
				Log.i("jpl", "请求更新失败！" + "\n" + "更新错误码：" + errorcode);
			}
		}
	};
}
