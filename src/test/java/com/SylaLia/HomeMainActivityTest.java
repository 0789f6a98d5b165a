/*
 * Robolectric tests of the AMap and Google home screens, run against the test server. Before each
 * test the demo account is logged in, Car 01 is selected, and storage and location permissions are
 * granted. openHome starts a screen, hands it a live TrackRefreshService binder for its bind call,
 * and sends a connectivity broadcast as a device would. text and waitForText read TextViews once
 * they exist. The tests drive refresh, polling, address lookup, session loss, navigation, the
 * update download and the fence button. They check views, server reports, and activity or map
 * fields read by reflection.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.CalriNex.ConfirmDialog;
import com.EvvoNix.LoginDAL;
import com.QuavaTia.LoginModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.ZalbeLia.TrackRefreshService;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** The home screens (AMap and Google) after an account login with device Car 01 selected. */
public class HomeMainActivityTest extends ServerTest {

    /**
     * Device number of Car 01, the car whose details the tests expect on screen.
     */
    private static final String CAR = "359710000000011";

    @Before
    public void logInAndSelectTheCar() {
        logIn("demo", "123456", 0);
        SharedPreferencesUtils.saveDeviceNumber(context, CAR);
        // Granted before any screen starts, so the screens find both permissions already held.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Starts the screen as LoginActivity does; the host binds TrackRefreshService and reports the network as Android does. */
    private <T extends Activity> T openHome(Class<T> home) {
        T activity = Robolectric.buildActivity(home, new Intent(context, home)).setup().get();
        // Robolectric does not bind services by itself. Registering this service's binder under
        // its component name makes the screen's bindService receive it.
        TrackRefreshService service = Robolectric.setupService(TrackRefreshService.class);
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, TrackRefreshService.class), service.onBind(new Intent(context, TrackRefreshService.class)));
        // Sent after the binder is registered, so whatever the screen does on the broadcast can
        // already reach the service.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    private String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void waitForText(Activity home, int id, String expected) throws InterruptedException {
        // The view may not exist yet, so it is checked for null before its text is read.
        waitFor(() -> home.findViewById(id) != null && text(home, id).equals(expected));
    }

    /** A GPS fix for the user 1.1 km south of Car 01. */
    private void putMeNearTheCar() throws InterruptedException {
        Location me = new Location(LocationManager.GPS_PROVIDER);
        // That is 0.01 degrees south of the car's latitude 22.5431, about 1.11 km, the distance
        // the navigation test expects.
        me.setLatitude(22.5331);
        me.setLongitude(113.9475);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
        // The condition is true at the first check, so this wait only lets queued work, such as
        // handling the location, run.
        waitFor(() -> true);
    }

    private LatLng camera(HomeMainActivity home) {
        return ((TextureMapView) home.findViewById(R.id.bmapView)).getMap().getCameraPosition().target;
    }

    @Test
    public void homeShowsTheDeviceAndItsPopup() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        assertEquals("Online", text(home, R.id.Tracking_Status));
        assertEquals("ACC on", text(home, R.id.Tracking_Acc));
        assertEquals("36.5 km/h", text(home, R.id.Tracking_Speed));
        assertEquals("2024-05-01 08:40:00", text(home, R.id.Tracking_LocaiontTime));
        // The camera is centred on Car 01's latitude.
        assertEquals(22.5431, camera(home).latitude, 1e-9);
        assertEquals("Car 01", text(home, R.id.car_number));
    }

    @Test
    public void twoQuickRefreshBroadcastsLeaveOneMarkerForTheCar() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        // The activity's own list object is held, so later size checks see the markers the screen
        // adds.
        List<?> markers = ReflectionHelpers.getField(home, "mMarkerList");
        // Two refresh broadcasts are sent back to back so that both replies can arrive before
        // either one has been drawn.
        context.sendBroadcast(new Intent("cn.evverix.zhichexing.intent.action.track_deive"));
        context.sendBroadcast(new Intent("cn.evverix.zhichexing.intent.action.track_deive"));
        waitFor(() -> !markers.isEmpty());
        // The sleep and the extra wait let the second refresh's reply be handled. Exactly one
        // marker must remain, not one per refresh.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, markers.size());
    }

    @Test
    public void refreshShowsThePositionTheTrackerReported() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        // The tracker reports a new fix. Refresh must fetch it, move the camera and save the new
        // latitude in preferences.
        server.report(CAR, 22.5502, 113.9601, "2024-05-01 09:00:00");
        home.findViewById(R.id.reflush_device_bt).performClick();
        waitFor(() -> camera(home).longitude == 113.9601);
        assertEquals("2024-05-01 09:00:00", text(home, R.id.Tracking_LocaiontTime));
        assertEquals("22.5502", SharedPreferencesUtils.getLatitude(context));
    }

    @Test
    public void refreshShowsTheNewlySelectedDevice() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        // Another device is selected after the first load. Refresh must load it, and its last fix
        // time shows.
        SharedPreferencesUtils.saveDeviceNumber(context, "359710000000029");
        home.findViewById(R.id.reflush_device_bt).performClick();
        waitForText(home, R.id.Tracking_LocaiontTime, "2024-04-30 17:58:00");
    }

    @Test
    public void refreshKeepsOnePollAnInterval() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        home.findViewById(R.id.reflush_device_bt).performClick();
        waitFor(() -> true);
        // The log is cleared after the refresh, so only the polls in the next interval are
        // counted.
        ShadowLog.clear();
        // Advances the looper by one saved refresh interval. Exactly one handleMessage line from
        // TrackRefreshService must appear, so the refresh did not start a second polling loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SharedPreferencesUtils.getTrackingRefreshTime(context)));
        assertEquals(1, ShadowLog.getLogsForTag("TrackRefreshService").stream().filter(log -> log.msg.startsWith("handleMessage")).count());
    }

    @Test
    public void refreshBeforeTheTrackServiceIsBoundDoesNothing() {
        // No service is bound and no broadcast is sent, so the click must leave progressDialog
        // hidden.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, new Intent(context, HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.reflush_device_bt).performClick();
        assertFalse(((Dialog) ReflectionHelpers.getField(home, "progressDialog")).isShowing());
    }

    @Test
    public void aFailedAddressLookupKeepsTheLastAddress() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitFor(() -> home.findViewById(R.id.current_local) != null && text(home, R.id.current_local).length() > 0);
        String address = text(home, R.id.current_local);
        // Delivers a null result, as a failed lookup would; the last address must stay.
        home.onRegeocodeSearched(null, 1804);
        assertEquals(address, text(home, R.id.current_local));
    }

    @Test
    public void googleHomeShowsTheDeviceAndPollsAtTheSavedInterval() throws InterruptedException {
        // Saved before the screen opens, so the Google screen polls every 5000 ms.
        SharedPreferencesUtils.saveTrackingRefreshTime(context, 5000);
        GoogleMapHomeMainActivity home = openHome(GoogleMapHomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        assertEquals("Online", text(home, R.id.Tracking_Status));
        server.report(CAR, 22.5502, 113.9601, "2024-05-01 09:00:00");
        // Advancing one interval triggers the poll that picks up the new report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitForText(home, R.id.Tracking_LocaiontTime, "2024-05-01 09:00:00");
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.google_map)).getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        assertEquals(22.5502, map.get().getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void googleHomePopupShowsTheGeocodersAddressOfTheSelectedDevice() throws InterruptedException {
        // Each pass selects a device, opens a fresh Google home, and makes its Geocoder return one
        // address. The popup must show that address for that device.
        for (String[] car : new String[][] {{CAR, "1 Keyuan Road"}, {"359710000000029", "8 Gaoxin Road"}}) {
            SharedPreferencesUtils.saveDeviceNumber(context, car[0]);
            GoogleMapHomeMainActivity home = openHome(GoogleMapHomeMainActivity.class);
            Address address = new Address(Locale.US);
            address.setAddressLine(0, car[1]);
            // The result is set after the screen opens, so the popup updates only when the lookup
            // runs; hence waitForText.
            shadowOf((Geocoder) ReflectionHelpers.getField(home, "geoCoder")).setFromLocation(Arrays.asList(address));
            waitForText(home, R.id.current_local, car[1]);
        }
    }

    @Test
    public void aNewerLoginElsewhereEndsTheSession() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        LoginModel elsewhere = new LoginModel();
        elsewhere.Username = "demo";
        elsewhere.Password = "123456";
        // A second login with the same account, made directly through LoginDAL, replaces this
        // screen's session on the server.
        new LoginDAL().Login(elsewhere);
        // The next refresh meets the replaced session. The screen must return to LoginActivity,
        // toast, and clear the saved device number.
        home.findViewById(R.id.reflush_device_bt).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("被迫下线"));
        assertEquals("", SharedPreferencesUtils.getDeviceNumber(context));
    }

    @Test
    public void navigationShowsTheRouteFromMeToTheCar() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.Tracking_DeviceName, "Car 01");
        putMeNearTheCar();
        home.findViewById(R.id.navigation_bt).performClick();
        Intent navigation = shadowOf(home).getNextStartedActivity();
        assertEquals(GPSNaviActivity.class.getName(), navigation.getComponent().getClassName());
        // The intent carries both ends as LatLng extras: the user's fix and the car's position.
        assertEquals(22.5331, ((LatLng) navigation.getParcelableExtra("person")).latitude, 1e-9);
        assertEquals(22.5431, ((LatLng) navigation.getParcelableExtra("car")).latitude, 1e-9);
        GPSNaviActivity navi = Robolectric.buildActivity(GPSNaviActivity.class, navigation).setup().get();
        waitFor(() -> text(navi, R.id.navi_route_tv).length() > 0);
        // 1.11 km is the 0.01-degree latitude gap between the two positions.
        assertEquals("1.11 km, about 2 min", text(navi, R.id.navi_route_tv));
    }

    @Test
    public void theLineToMeIsDrawnAgainAfterThePauseAndResume() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        waitForText(home, R.id.car_number, "Car 01");
        putMeNearTheCar();
        CheckBox person = home.findViewById(R.id.person_checkBox);
        // Checking the box draws the line between the user and the car.
        person.setChecked(true);
        // Pause and resume go through Instrumentation on the same instance; the network broadcast
        // is then repeated as Android would send it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        home.findViewById(R.id.reflush_device_bt).performClick();
        waitForText(home, R.id.car_number, "Car 01");
        // After the refresh the box is checked again, and the map's polylines field must hold
        // exactly one line, with no leftover from before the pause.
        person.setChecked(true);
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(((TextureMapView) home.findViewById(R.id.bmapView)).getMap(), "polylines")).size());
    }

    @Test
    public void closingHomeStopsItsLocationUpdates() {
        // Runs the full lifecycle through destroy. No location listener may remain registered
        // afterwards.
        Robolectric.buildActivity(HomeMainActivity.class, new Intent(context, HomeMainActivity.class)).setup().pause().stop().destroy();
        assertTrue(shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so only a ConfirmDialog that is still showing is
     * returned, or null if there is none.
     */
    private static ConfirmDialog shownConfirmDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
                return (ConfirmDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerPublishedVersionShowsTheUpdateDialogAndDownloadsIt() throws InterruptedException {
        HomeMainActivity home = openHome(HomeMainActivity.class);
        // The update check runs when the screen starts, so its dialog appears without any tap.
        waitFor(() -> shownConfirmDialog() != null);
        ConfirmDialog update = shownConfirmDialog();
        // The dialog text must name 1.2.5, the version the test server publishes.
        assertTrue(((TextView) update.findViewById(R.id.dialog_content_tv)).getText().toString().contains("1.2.5"));
        update.findViewById(R.id.confirm_tv).performClick();
        // Not on Wi-Fi: a second dialog asks first.
        shownConfirmDialog().findViewById(R.id.confirm_tv).performClick();
        // The download goes to Constant.UPDATE_APK_DIR; a non-empty file means it was written.
        File apk = new File(Constant.UPDATE_APK_DIR);
        waitFor(() -> apk.length() > 0);
        // The sleep and the extra wait let the screen handle the end of the download before the
        // check.
        Thread.sleep(300);
        waitFor(() -> true);
        // The file is not signed like this app, so the installer is never opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void fenceListNeedsASelectedDevice() {
        // With an empty device number, the fence button must toast and start nothing.
        SharedPreferencesUtils.saveDeviceNumber(context, "");
        HomeMainActivity home = openHome(HomeMainActivity.class);
        home.findViewById(R.id.fence).performClick();
        assertEquals(context.getString(R.string.no_device_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
