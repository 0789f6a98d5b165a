/*
 * Robolectric tests that drive LoginActivity through its account and password fields and its login
 * button, against the server that ServerTest starts for each test. Each test opens a fresh screen,
 * submits, then waits with waitFor for either a started activity or a toast, because the answer
 * reaches the main looper from another thread. The default locale set before opening decides which
 * home screen is expected: Chinese gives HomeMainActivity, US gives GoogleMapHomeMainActivity.
 * Storage permission is granted before every test so that logins go straight through, and one test
 * revokes it to follow the permission request through AcpActivity.
 */
package com.SylaLia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.mylhyl.acp.AcpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Logging in by account and by IMEI, and the refusals. */
public class LoginActivityTest extends ServerTest {

    /**
     * JUnit runs the superclass's startServer before this method, so context is already set here;
     * if it ran first, the cast would meet a null context.
     */
    @Before
    public void grantStorage() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup() takes the activity through create, start and resume, and each call builds a new
     * instance, which the remembered-password test relies on to see what the first screen saved.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)).setup().get();
    }

    /**
     * The answer comes later, so callers follow this with next or toast rather than reading
     * results at once.
     */
    private static void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.Login_EMail)).setText(account);
        ((EditText) login.findViewById(R.id.Login_Password)).setText(password);
        login.findViewById(R.id.Login_LoginBtn).performClick();
    }

    /**
     * It only peeks while waiting, so nothing leaves the queue until an intent is there; then it
     * removes that intent, so the next call sees whatever is started after it.
     */
    private Intent next(LoginActivity login) throws InterruptedException {
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * The latest toast is not reset here, so an old toast satisfies the wait at once; callers that
     * check several messages reset in between.
     */
    private String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginOpensTheChineseHome() throws InterruptedException {
        // The default locale has to be set before open, because the expected home screen follows
        // it.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        LoginActivity login = open();
        submit(login, "demo", "123456");
        assertEquals(HomeMainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("Demo Fleet", SharedPreferencesUtils.getCurSelectOrgName(context));
    }

    /** The stand-in's request screen, once the system's request that it brings up is taken off the queue. */
    private AcpActivity ask(LoginActivity login) throws InterruptedException {
        // Robolectric records started activities without launching them, so the permission screen
        // is built by hand from the intent the login started.
        AcpActivity ask = Robolectric.buildActivity(AcpActivity.class, next(login)).setup().get();
        // Building the permission screen records the system's permission request as another
        // started intent; taking it off here leaves the queue empty for the later assertNull
        // checks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(login).getNextStartedActivity().getAction());
        return ask;
    }

    @Test
    public void storageIsAskedForAndTheAnswerDecides() throws InterruptedException {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // The permission is denied before the screen opens, so the login has to ask for it.
        shadowOf((Application) context).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = open();
        submit(login, "demo", "123456");
        AcpActivity ask = ask(login);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // The callback is invoked directly, as the system would invoke it once the user answers.
        ask.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.no_storage_permission), toast());
        // An empty queue shows that the refusal started no home screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The permission is still denied, so a second login asks again.
        submit(login, "demo", "123456");
        ask = ask(login);
        // The permission is granted before the callback, so any check made inside it reads
        // granted.
        shadowOf((Application) context).grantPermissions(asked);
        ask.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The request screen closes itself once it has an answer.
        assertTrue(ask.isFinishing());
    }

    @Test
    public void imeiLoginOpensTheGoogleHome() throws InterruptedException {
        Locale.setDefault(Locale.US);
        LoginActivity login = open();
        // Ticking the IMEI box makes the account field carry a device IMEI, and the IMEI is then
        // saved as the device number.
        login.findViewById(R.id.imei_login_chk).performClick();
        submit(login, "359710000000011", "123456");
        assertEquals(GoogleMapHomeMainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("359710000000011", SharedPreferencesUtils.getDeviceNumber(context));
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() throws InterruptedException {
        LoginActivity login = open();
        // A single space counts as empty, so the account is trimmed before the check.
        submit(login, " ", "123456");
        assertEquals(context.getString(R.string.Login_Account_Empty), toast());
        submit(login, "demo", " ");
        assertEquals(context.getString(R.string.Login_Password_Empty), toast());
        // No dialog appears, so both refusals come before any request is sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownAccountWrongPasswordAndNetworkErrorAreReported() throws InterruptedException {
        LoginActivity login = open();
        submit(login, "nobody", "123456");
        assertEquals(context.getString(R.string.Login_AccountDoesNotExist), toast());
        // Without this reset, the next toast() would return the previous message at once.
        ShadowToast.reset();
        submit(login, "demo", "654321");
        assertEquals(context.getString(R.string.Login_Failure), toast());
        ShadowToast.reset();
        // With the server stopped, the next request cannot connect and ends in the network-error
        // message.
        server.stop();
        submit(login, "demo", "123456");
        assertEquals(context.getString(R.string.app_NetworkError), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedPasswordIsFilledInNextTime() throws InterruptedException {
        LoginActivity login = open();
        // The box is ticked before submitting, so the password is kept on success.
        login.findViewById(R.id.remember_pwd_chk).performClick();
        submit(login, "demo", "123456");
        // Waiting for the home screen makes sure the login finished and saved the password before
        // a second screen opens.
        next(login);
        assertEquals("123456", ((EditText) open().findViewById(R.id.Login_Password)).getText().toString());
    }

    @Test
    public void cancellingTheDialogCancelsTheLogin() throws InterruptedException {
        LoginActivity login = open();
        // The server answers each request under its own lock: holding it keeps the login unanswered until the dialog is cancelled.
        synchronized (server) {
            submit(login, "demo", "123456");
            // The dialog is cancelled while the request is still waiting for its answer.
            ShadowDialog.getLatestDialog().cancel();
            // A condition that always holds idles the main looper once, so the cancel is processed
            // before the lock is released.
            waitFor(() -> true);
        }
        // Once the lock is released the server answers; the pause and the idle let a late answer
        // arrive, and no started activity shows that it was dropped.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
