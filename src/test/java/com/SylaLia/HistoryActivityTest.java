/*
 * Robolectric tests of track playback on the AMap HistoryActivity and its Google map twin, using
 * the seeded track of Car 01. open starts a screen with the device saved, and the range dialog
 * shows at once. pick sets a From or To date-time through the picker dialog. query switches to a
 * custom range, picks both ends, confirms, and waits until the loading dialog closes. tap sends a
 * short touch to a view's centre, and googleMap fetches a Google map from its fragment.
 * playsAtFastestSpeed selects the fastest speed and advances the main looper clock step by step.
 * Playback runs on the paused main looper, so only idleFor makes time pass.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.NorroRen.CheckboxLinearlayout;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The seeded track of Car 01 on 2024-05-01: without LBS points, 7 points from 08:00 to 08:40. */
public class HistoryActivityTest extends ServerTest {

    /** Opened as HomeMainActivity opens it, with a device saved; the range dialog is showing. */
    private <T extends Activity> T open(Class<T> cls) {
        // The login and the saved device number must exist before setup, because the screen reads
        // them when it starts.
        logIn("demo", "123456", 0);
        SharedPreferencesUtils.saveDeviceNumber(context, "359710000000011");
        T activity = Robolectric.buildActivity(cls, new Intent(context, cls)).setup().get();
        // Runs posted work so that the range dialog is showing when callers take the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks 2024-05-01 hour:minute for the From or To field of the range dialog. */
    private static void pick(Dialog range, int field, int hour, int minute) {
        range.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2024, 4, 1);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentHour(hour);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setCurrentMinute(minute);
        picker.findViewById(R.id.confirm_tv).performClick();
    }

    /** Queries a custom range of 2024-05-01 and waits until the track has loaded. */
    private void query(Dialog range, int fromHour, int fromMinute, int toHour, int toMinute) throws InterruptedException {
        // The custom option is clicked only while unchecked, so a reopened dialog that already
        // shows it stays as it is.
        if (!((CheckboxLinearlayout) range.findViewById(R.id.Customize_RadioButton)).getChecked()) {
            range.findViewById(R.id.Customize_RadioButton).performClick();
        }
        pick(range, R.id.TimeFrom_TextView, fromHour, fromMinute);
        pick(range, R.id.TimeTo_TextView, toHour, toMinute);
        range.findViewById(R.id.confirm_tv).performClick();
        // Confirming shows a loading dialog. Holding on to it lets the wait end exactly when the
        // track reply has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    private static void tap(View view) {
        // Both events share down time t, and the up comes 50 ms later. That is well inside the
        // long-press timeout, so it counts as a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String latestDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString();
    }

    private static GoogleMap googleMap(FragmentActivity a) {
        // A one-element array lets the callback lambda store the map, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is handed to the callback on the main looper, so the looper is idled before
        // map[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Speed "fastest" steps every 200 ms from the second point and ends with the finished dialog. */
    private static void playsAtFastestSpeed(Activity a, int shownId, String second, String third) {
        // Opens the speed dialog; speed_4_llyt is the fastest choice.
        tap(a.findViewById(R.id.speed_fllyt));
        Dialog speed = ShadowDialog.getLatestDialog();
        speed.findViewById(R.id.speed_4_llyt).performClick();
        speed.findViewById(R.id.confirm_tv).performClick();
        // Idling without letting time pass starts playback at the second point. One 200 ms step
        // then shows the third.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, text(a, shownId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(third, text(a, shownId));
        // Two more seconds outlast the remaining points at 200 ms each. Playback ends, shows the
        // finished dialog and unchecks Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Playback finished", latestDialogText());
        assertFalse(((CheckBox) a.findViewById(R.id.Play_CheckBox)).isChecked());
    }

    @Test
    public void rangeIsQueriedAndDrawn() throws InterruptedException {
        HistoryActivity history = open(HistoryActivity.class);
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.Customize_RadioButton).performClick();
        pick(range, R.id.TimeFrom_TextView, 8, 40);
        // To (08:05) before From (08:40) is refused with a toast, and the dialog stays open for
        // correction.
        pick(range, R.id.TimeTo_TextView, 8, 5);
        range.findViewById(R.id.confirm_tv).performClick();
        assertEquals("The start time must not be after the end time", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());

        // The same dialog then queries 08:05 to 08:40. The centre differs from the 22.5400 an
        // 08:00 range gives further down, so it follows this range's track.
        query(range, 8, 5, 8, 40);
        AMap map = ((TextureMapView) history.findViewById(R.id.bmapView)).getMap();
        assertEquals(22.5412, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.9421, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void trackPlaysBackAtTheChosenSpeed() throws InterruptedException {
        HistoryActivity history = open(HistoryActivity.class);
        query(ShadowDialog.getLatestDialog(), 8, 0, 8, 40);
        // In this range the second and third points fall at 08:05 and 08:10.
        playsAtFastestSpeed(history, R.id.History_Time, "2024-05-01 08:05:00", "2024-05-01 08:10:00");
    }

    /** Playback paused partway, then a new range from the date button: play starts at the new track's start. */
    @Test
    public void aNewRangePlaysFromItsStartOnEitherMap() throws InterruptedException {
        // Runs the same steps on each screen class in turn, and each pass opens a fresh screen.
        for (Class<? extends BaseActivity> cls : List.of(HistoryActivity.class, GoogleMapHistoryActivity.class)) {
            BaseActivity history = open(cls);
            Dialog range = ShadowDialog.getLatestDialog();
            query(range, 8, 0, 8, 40);
            history.findViewById(R.id.Play_CheckBox).performClick();
            // Plays at the default speed for 600 ms, so playback is partway through when the range
            // changes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The date button reopens the same dialog object, which is why query can reuse range.
            tap(history.findViewById(R.id.date_fllyt));
            query(range, 8, 20, 8, 40);
            // These speeds belong to the second and third points of the 08:20 range. They show
            // that playback restarted at the new track's start rather than from the paused point.
            playsAtFastestSpeed(history, R.id.History_Soeed, "Speed: 20.0 km/h", "Speed: 28.0 km/h");
        }
    }

    @Test
    public void tappedPointIsShown() throws InterruptedException {
        // Saved before open so that the screen uses this track type from its first draw.
        SharedPreferencesUtils.saveDrawHistroyTrackType(context, 1);
        HistoryActivity history = open(HistoryActivity.class);
        query(ShadowDialog.getLatestDialog(), 8, 0, 8, 40);
        TextureMapView mapView = history.findViewById(R.id.bmapView);
        // Centring the camera on this coordinate puts it under the view's centre, where tap
        // touches, so the tap lands on the 08:10 point.
        mapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.5425, 113.9448)));
        tap(mapView);
        assertEquals("2024-05-01 08:10:00", text(history, R.id.History_Time));
        assertEquals("Speed: 45.0 km/h", text(history, R.id.History_Soeed));
        assertEquals("Direction: Northeast", text(history, R.id.History_Direction));
    }

    @Test
    public void rangeWithoutPointsShowsNoDataAndCannotPlay() throws InterruptedException {
        HistoryActivity history = open(HistoryActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick(); // today
        // The no-data notice is a dialog that holds dialog_tv. Waiting for that view keeps the
        // test from reading the loading dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv) != null);
        assertEquals("No track data in this time range", latestDialogText());

        // Play with no points is refused: the box stays unchecked and a toast repeats the notice.
        history.findViewById(R.id.Play_CheckBox).performClick();
        assertFalse(((CheckBox) history.findViewById(R.id.Play_CheckBox)).isChecked());
        assertEquals("No track data in this time range", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorClosesTheLoadingDialog() throws InterruptedException {
        open(HistoryActivity.class);
        // With the server stopped, the track request fails.
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The failure must still dismiss the loading dialog, so the screen is not left blocked.
        assertFalse(loading.isShowing());
    }

    @Test
    public void googleTwinQueriesAndTheDateButtonReopensTheRange() throws InterruptedException {
        GoogleMapHistoryActivity history = open(GoogleMapHistoryActivity.class);
        Dialog range = ShadowDialog.getLatestDialog();
        query(range, 8, 5, 8, 40);
        assertEquals(22.5412, googleMap(history).getCameraPosition().target.latitude, 1e-9);

        tap(history.findViewById(R.id.date_fllyt));
        // The date button shows the very dialog object used for the first query.
        assertTrue(range.isShowing());
    }

    @Test
    public void googleTwinTakesARangeConfirmedBeforeItsMapIsReady() throws InterruptedException {
        logIn("demo", "123456", 0);
        SharedPreferencesUtils.saveDeviceNumber(context, "359710000000011");
        // Only create() runs, so the map has not been delivered when the range is confirmed. The
        // range must still apply once googleMap lets the map arrive.
        GoogleMapHistoryActivity history = Robolectric.buildActivity(GoogleMapHistoryActivity.class).create().get();
        query(ShadowDialog.getLatestDialog(), 8, 0, 8, 40);
        // 22.5400 is the camera latitude for this 08:00 range.
        assertEquals(22.5400, googleMap(history).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void googleTwinPlaysBackAtTheChosenSpeed() throws InterruptedException {
        GoogleMapHistoryActivity history = open(GoogleMapHistoryActivity.class);
        query(ShadowDialog.getLatestDialog(), 8, 0, 8, 40);
        // The Google twin is checked on the speed line; for this range the steps show 30.0 and
        // then 45.0 km/h.
        playsAtFastestSpeed(history, R.id.History_Soeed, "Speed: 30.0 km/h", "Speed: 45.0 km/h");
    }

    @Test
    public void aLongPressOnEitherMapHidesTheTitleBarAndASecondShowsIt() {
        HistoryActivity history = open(HistoryActivity.class);
        // Both screens are open at once. Each map is checked against the title bar of its own
        // activity, found through the view's context.
        GoogleMapHistoryActivity google = open(GoogleMapHistoryActivity.class);
        for (View map : new View[] {history.findViewById(R.id.bmapView),
                ((SupportMapFragment) google.getSupportFragmentManager().findFragmentById(R.id.map)).getView()}) {
            // The first long press must hide the title bar and the second must show it again.
            for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
                long t = SystemClock.uptimeMillis();
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
                // Holding the touch for 1 s of looper time passes the long-press timeout before
                // the up arrives.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
                assertEquals(visibility, ((Activity) map.getContext()).findViewById(R.id.Title_layout).getVisibility());
            }
        }
    }

    @Test
    public void googleTwinShowsTheTappedPoint() throws InterruptedException {
        // Track type 2 is saved before open, as for the AMap tap test.
        SharedPreferencesUtils.saveDrawHistroyTrackType(context, 2);
        GoogleMapHistoryActivity history = open(GoogleMapHistoryActivity.class);
        query(ShadowDialog.getLatestDialog(), 8, 0, 8, 40);
        // Fully qualified names are needed because the AMap CameraUpdateFactory and LatLng hold
        // the imported simple names.
        googleMap(history).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
                new com.google.android.gms.maps.model.LatLng(22.5425, 113.9448)));
        tap(((SupportMapFragment) history.getSupportFragmentManager().findFragmentById(R.id.map)).getView());
        assertEquals("Speed: 45.0 km/h", text(history, R.id.History_Soeed));
    }
}
