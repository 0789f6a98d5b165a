/*
 * Robolectric tests for the personal-centre screens against the server that ServerTest starts:
 * entry links, refresh and history settings, logout, profile editing, password change, the about
 * screen's update check, and the package-added receiver. Sessions are set up with
 * ServerTest.logIn, which writes the same preferences LoginActivity writes, so each screen reads a
 * logged-in state. Settings dialogs are reached through ShadowDialog.getLatestDialog, so a test
 * has to fetch the dialog again after each click that opens one. Server answers arrive on other
 * threads, so results that depend on them are awaited with waitFor or toastAfter.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.CalriNex.ConfirmDialog;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonCenterActivityTest extends ServerTest {

    private <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
    }

    /**
     * The started intent is read at once, without waiting, so this only fits clicks that start an
     * activity right away; otherwise it returns null.
     */
    private Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The reset comes first, so a toast left from an earlier step cannot satisfy the wait.
     */
    private String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Logging in first fills the session preferences the screen reads when it opens.
        logIn("demo", "123456", 0);
        PersonCenterActivity center = open(PersonCenterActivity.class);
        assertEquals(AccountActivity.class.getName(), clickAndGetStarted(center, R.id.account_tv).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(), clickAndGetStarted(center, R.id.change_password_tv).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), clickAndGetStarted(center, R.id.about_tv).getComponent().getClassName());
    }

    @Test
    public void refreshIntervalsAreSavedInMilliseconds() {
        PersonCenterActivity center = open(PersonCenterActivity.class);
        // The 30-second option is stored as 30000 and the one-minute option as 60000, so the
        // stored values are in milliseconds.
        center.findViewById(R.id.monitor_refresh_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.second_30_llyt).performClick();
        dialog.findViewById(R.id.confirm_tv).performClick();
        center.findViewById(R.id.track_refresh_tv).performClick();
        // The latest dialog is fetched again, because the second click opened a new one.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.minute_1_llyt).performClick();
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertEquals(30000, SharedPreferencesUtils.getMonitorRefreshTime(context));
        assertEquals(60000, SharedPreferencesUtils.getTrackingRefreshTime(context));
    }

    @Test
    public void historyDisplayOptionIsSaved() {
        PersonCenterActivity center = open(PersonCenterActivity.class);
        center.findViewById(R.id.history_setting_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.point_llyt).performClick();
        dialog.findViewById(R.id.confirm_tv).performClick();
        // The point option is stored as 1.
        assertEquals(1, SharedPreferencesUtils.getDrawHistroyTrackType(context));
    }

    @Test
    public void logoutEndsTheSession() {
        // An IMEI login (type 1) saves the IMEI as the device number, so logout has something to
        // clear.
        logIn("359710000000011", "123456", 1);
        PersonCenterActivity center = open(PersonCenterActivity.class);
        Intent next = clickAndGetStarted(center, R.id.logout_bt);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After logout the device number reads as an empty string.
        assertEquals("", SharedPreferencesUtils.getDeviceNumber(context));
        assertTrue(center.isFinishing());
    }

    @Test
    public void profileIsEditedAndKept() throws InterruptedException {
        logIn("demo", "123456", 0);
        AccountActivity account = open(AccountActivity.class);
        EditText phone = account.findViewById(R.id.Phone_et);
        // The screen shows a dialog while the profile loads; waiting for it to close keeps the
        // loaded values from overwriting the text typed next.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        phone.setText("13800000000");
        assertEquals(context.getString(R.string.PersonalCenter_SaveSucces),
                toastAfter(() -> account.findViewById(R.id.confirm_bt).performClick()));

        // A new screen loads the profile again from the server, and the wait passes only once the
        // saved phone number comes back.
        AccountActivity again = open(AccountActivity.class);
        EditText phoneAgain = again.findViewById(R.id.Phone_et);
        waitFor(() -> phoneAgain.getText().toString().equals("13800000000"));
    }

    @Test
    public void profileOfAnImeiLogin() throws InterruptedException {
        logIn("359710000000011", "123456", 1);
        // logIn does not save the login account, so it is saved here for the screen to show as the
        // login name.
        SharedPreferencesUtils.saveLoginAccount(context, "359710000000011");
        AccountActivity account = open(AccountActivity.class);
        assertEquals("359710000000011", ((TextView) account.findViewById(R.id.login_name_tv)).getText().toString());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No toast means the profile load for an IMEI login reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangeIsCheckedThenRequiredAtLogin() throws InterruptedException {
        logIn("demo", "123456", 0);
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        EditText old = change.findViewById(R.id.OldPassword_EditText);
        EditText fresh = change.findViewById(R.id.NewPassword_EditText);
        EditText confirm = change.findViewById(R.id.ConfirmPassword_EditText);
        Runnable submit = () -> change.findViewById(R.id.ChangePassword_Button).performClick();

        // The checks run in this order: empty old password, then a confirmation that differs, then
        // the server rejecting a wrong old password ("000000"), then success.
        assertEquals(context.getString(R.string.ChangePassword_Tips_OldPasswordEmpty), toastAfter(submit));
        old.setText("000000");
        fresh.setText("abcdef");
        confirm.setText("abcdeg");
        assertEquals(context.getString(R.string.ChangePassword_Tips_ConfirmPasswordError), toastAfter(submit));
        confirm.setText("abcdef");
        assertEquals(context.getString(R.string.ChangePassword_OldPasswordError), toastAfter(submit));
        old.setText("123456");
        assertEquals(context.getString(R.string.ChangePassword_Tips_ChangePasswordSuccess), toastAfter(submit));
        // After a successful change the user is sent back to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        // The server now refuses the old password (null Result) and accepts the new one.
        assertNull(logIn("demo", "123456", 0).Result);
        assertNotNull(logIn("demo", "abcdef", 0).Result);
    }

    @Test
    public void passwordChangeEndsWithItsScreen() throws InterruptedException {
        logIn("demo", "123456", 0);
        // The controller is kept so the test can drive the screen's lifecycle by hand.
        ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(context, ChangePasswordActivity.class)).setup();
        ChangePasswordActivity change = controller.get();
        ((EditText) change.findViewById(R.id.OldPassword_EditText)).setText("000000");
        ((EditText) change.findViewById(R.id.NewPassword_EditText)).setText("abcdef");
        ((EditText) change.findViewById(R.id.ConfirmPassword_EditText)).setText("abcdef");
        // The server answers each request under its own lock: holding it keeps the change unanswered until the screen is gone.
        synchronized (server) {
            change.findViewById(R.id.ChangePassword_Button).performClick();
            // The screen is destroyed while the request waits, and its progress dialog must not
            // stay showing.
            controller.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // After the lock is released the answer can arrive; the pause and the idle let it, and no
        // toast shows that the gone screen ignored it.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUpdateDownloadIsReported() throws InterruptedException {
        // External storage is reported as mounted, so the download goes as far as the network
        // request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity about = open(AboutActivity.class);
        // The version check is started directly on the activity's own task.
        about.new CheckVersionAsync().execute();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        // Stopping the server before the download is confirmed makes the download fail.
        server.stop();
        assertEquals(context.getString(R.string.loading_fail),
                toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick()));
        // After the failure the dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndFindsTheNewerOne() throws InterruptedException {
        // Granting storage permission lets the update check run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = open(AboutActivity.class);
        assertEquals("Version 1.2.4", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        about.findViewById(R.id.check_new_version_llyt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv);
        // The update dialog names the newer version that the server reports.
        assertTrue(content.getText().toString().contains("1.2.5"));
    }

    @Test
    public void installOfTheWatchedPackageOpensShowActivity() throws Exception {
        // the receiver that the manifest declares for the broadcast, run as the system runs it
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.galneRex"));
        // The package manager lists the receivers the manifest declares for this intent, and
        // exactly one must match.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(installed, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(context, installed);
        // The receiver starts its activity through the application context, so the intent is read
        // from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), next.getComponent().getClassName());
    }
}
