/*
 * Base class for tests that talk to a local TrackingServer: it starts the server before each test,
 * stops it after, and gives subclasses waitFor, which turns answers from background threads into
 * main-looper work, and logIn, which opens a session without a screen. Subclasses use the context
 * and server fields, the server also as a lock that holds back its answers.
 */
package com.evverix.ecar;

import android.content.Context;
import android.net.Uri;

import com.EvvoNix.LoginDAL;
import com.QuavaTia.LoginModel;
import com.QuavaTia.LoginUserInfoModel;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.server.TrackingServer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the replacement server, freshly seeded, on the address that the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Set before each test in startServer.
     */
    protected Context context;
    protected TrackingServer server;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        // The port comes from the server_url resource, so the app's own requests reach this
        // server.
        server = TrackingServer.start(Uri.parse(context.getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the port for the next test's server.
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks answer from real threads). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds is the limit before the wait fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the tasks that background threads posted to the main looper, such as
            // results handed back to the UI.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // A 20 ms pause gives the background threads time to progress between checks.
            Thread.sleep(20);
        }
    }

    /** Logs in through LoginDAL and keeps the session the way LoginActivity keeps it. */
    protected LoginUserInfoModel logIn(String username, String password, int userType) {
        LoginModel loginModel = new LoginModel();
        loginModel.Username = username;
        loginModel.Password = password;
        loginModel.UserType = userType;
        LoginDAL loginDAL = new LoginDAL();
        // The login runs here on the test thread and blocks until the server answers.
        loginDAL.Login(loginModel);
        LoginUserInfoModel info = loginDAL.returnLoginUserInfoModel();
        // Only a reply with a Result writes the session; a refused login returns info with a null
        // Result, which tests assert on.
        if (info != null && info.Result != null) {
            SharedPreferencesUtils.saveLoginType(context, userType);
            // Type 1 is the IMEI login, where the username is the device number.
            if (userType == 1) {
                SharedPreferencesUtils.saveDeviceNumber(context, username);
            }
            SharedPreferencesUtils.saveCurSelectOrgId(context, info.Result.OrgId);
            SharedPreferencesUtils.saveCurSelectOrgName(context, info.Result.OrgName);
            SharedPreferencesUtils.saveAccessToken(context, info.Result.Token);
        }
        return info;
    }
}
