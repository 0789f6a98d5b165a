/*
 * Tests the alarm list screen and the alarm-monitoring service against the test server. The tests
 * cover paging from the end of the list, the alarm-type dialog and its saved choice, delete mode,
 * notification of new alarms, retrying a failed page, reloading on an alarm broadcast, and leaving
 * while a load is running. The open helper logs in and saves Car 01 before the screen is built, so
 * most tests see only that device's alarms. The rows helper reaches the alarm adapter inside the
 * pull-to-refresh list. The drag helper fakes a straight finger drag, used with a start below the
 * end point to pull up from the bottom.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.QuavaTia.ExcdeptionListModel;
import com.SybeLia.ExcdeptionListAdapter;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.ZalbeLia.MonitorService;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ExcdeptionListActivityTest extends ServerTest {

    /**
     * The device number of Car 01, the device selected by open().
     */
    private static final String CAR_01 = "359710000000011";

    @Test
    public void alarmsReadAndPagedFromTheEnd() throws Exception {
        // Four extra alarms dated 2024-04-01 to 2024-04-04 are added to Car 01, so it has six
        // alarms in all and needs a second page.
        for (int i = 1; i <= 4; i++) {
            server.alarm(CAR_01, 128, "Low battery " + i, "2024-04-0" + i + " 10:00:00");
        }
        ExcdeptionListActivity activity = open();
        ExcdeptionListAdapter rows = rows(activity);
        // The first page holds five rows, and the newest of them is the over-speed alarm.
        waitFor(() -> rows.getCount() == 5);
        assertEquals("Over speed: 92 km/h", ((ExcdeptionListModel) rows.getItem(0)).AlarmText);

        // Scrolled to the last row (after the list's header), then pulled up from the end.
        PullToRefreshListView list = activity.findViewById(R.id.newpull_refresh_list);
        list.getRefreshableView().setSelection(rows.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging from 300 to 0 moves the finger up, which asks for the next page once the list
        // is at its end.
        drag(list, 300, 0);
        waitFor(() -> rows.getCount() == 6);
        // The sixth row is the oldest alarm added above, "Low battery 1".
        assertEquals("Low battery 1", ((ExcdeptionListModel) rows.getItem(5)).AlarmText);
    }

    @Test
    public void typeChoiceReloadsWithTheSavedExclusion() throws Exception {
        ExcdeptionListActivity activity = open();
        waitFor(() -> rows(activity).getCount() == 2);
        activity.findViewById(R.id.rightIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.alarm_listview);
        // The dialog loads the alarm types asynchronously, so its eight rows are awaited before
        // one is clicked.
        waitFor(() -> types.getAdapter().getCount() == 8);
        // over speed (32) is unticked, so the list keeps the fence alarm alone
        types.getAdapter().getView(5, null, types).findViewById(R.id.ExteptionType_CheckBox).performClick();
        dialog.findViewById(R.id.confirm_tv).performClick();

        assertFalse(dialog.isShowing());
        // After confirming, the saved string lists the eight types without 32, and the list is
        // reloaded with it.
        assertEquals("1,2,4,8,16,64,128", SharedPreferencesUtils.getExclude(context));
        ExcdeptionListAdapter rows = rows(activity);
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Left fence Home", ((ExcdeptionListModel) rows.getItem(0)).AlarmText);
    }

    @Test
    public void typeDialogClosedBeforeTheTypesArriveKeepsTheSavedChoice() {
        ExcdeptionListActivity activity = open();
        // The choice is saved after the screen opens, so only the dialog could change it.
        SharedPreferencesUtils.saveExclude(context, "1,32");
        activity.findViewById(R.id.rightIv).performClick();
        // Cancelling before the types arrive must leave the saved string as it was.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("1,32", SharedPreferencesUtils.getExclude(context));
    }

    @Test
    public void deleteModeDeletesARowAndReloads() throws Exception {
        ExcdeptionListActivity activity = open();
        ExcdeptionListAdapter rows = rows(activity);
        waitFor(() -> rows.getCount() == 2);
        View delete = activity.findViewById(R.id.delete_tv);
        // The delete button toggles delete mode; idling lets the adapter redraw its rows with the
        // delete icon.
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh view for row 0 shows whether the adapter now gives each row a visible delete
        // icon.
        View icon = rows.getView(0, null, null).findViewById(R.id.Excdeption_Delete);
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Deleting one row reloads the list from the server, which now holds only the fence alarm.
        icon.performClick();
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Left fence Home", ((ExcdeptionListModel) rows.getItem(0)).AlarmText);
        // A second click on the delete button leaves delete mode, and the adapter's flag reads
        // false again.
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows.getIsShow());
    }

    @Test
    public void monitorServiceNotifiesANewAlarmThatOpensTheList() throws Exception {
        logIn("demo", "123456", 0);
        // A poll period of 3000 ms means that one idleFor of the same length reaches the next
        // poll.
        SharedPreferencesUtils.saveMonitorRefreshTime(context, 3000);
        ServiceController<MonitorService> monitor = Robolectric.buildService(MonitorService.class, new Intent(context, MonitorService.class)).create().startCommand(0, 1);
        // The first poll only records the time of the latest alarm and posts no notification.
        waitFor(() -> SharedPreferencesUtils.getAlarmMonitorLastTime(context).equals("2024-05-01 09:00:00"));
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(0));

        // An alarm newer than the recorded time makes the next poll notify and record the new
        // time.
        server.alarm(CAR_01, 1, "SOS", "2024-05-02 10:00:00");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification notification = shadowOf(manager).getNotification(0);
        // The notification's pending intent opens the alarm list.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExcdeptionListActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("2024-05-02 10:00:00", SharedPreferencesUtils.getAlarmMonitorLastTime(context));
        monitor.destroy();
        // Destroying the service must remove the pending poll message, or polling would go on
        // after it ends.
        assertFalse(monitor.get().mHandler.hasMessages(1000)); // polling ends with the service
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndAnAlarmReloadsFromPageOne() throws Exception {
        logIn("demo", "123456", 0); // no device selected: the six alarms of the account's devices
        // No device number is saved here, so the list covers all six alarms of the account's
        // devices.
        ExcdeptionListActivity activity = Robolectric.buildActivity(ExcdeptionListActivity.class, new Intent(context, ExcdeptionListActivity.class)).setup().get();
        ExcdeptionListAdapter rows = rows(activity);
        waitFor(() -> rows.getCount() == 5);
        PullToRefreshListView list = activity.findViewById(R.id.newpull_refresh_list);
        list.getRefreshableView().setSelection(rows.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The server stops after the list is scrolled to its end, so the next-page pull fails with
        // a toast.
        server.stop();
        drag(list, 300, 0);
        waitFor(() -> !list.isRefreshing());
        assertEquals(context.getString(R.string.app_NetworkError), ShadowToast.getTextOfLatestToast());

        // The new server needs a new login before the retried pull can fetch the sixth alarm.
        startServer();
        logIn("demo", "123456", 0);
        drag(list, 300, 0);
        waitFor(() -> rows.getCount() == 6);
        // This broadcast makes the screen reload from page 1, which drops the list back to five
        // rows.
        context.sendBroadcast(new Intent("cn.evverix.zhichexing.intent.action.device_alarm_message"));
        waitFor(() -> rows.getCount() == 5);
    }

    @Test
    public void leavingWhileTheListLoadsEndsTheLoad() throws Exception {
        logIn("demo", "123456", 0);
        SharedPreferencesUtils.saveDeviceNumber(context, "359710000000060"); // Spare 06 has no alarm
        AsyncTask<?, ?, ?> load;
        // The load task is read through reflection from the alarm fragment, and the screen is then
        // fully torn down while the server is held.
        synchronized (server) { // the server answers only once the screen is left
            ActivityController<ExcdeptionListActivity> screen = Robolectric.buildActivity(ExcdeptionListActivity.class,
                    new Intent(context, ExcdeptionListActivity.class)).setup();
            load = ReflectionHelpers.getField(
                    screen.get().getSupportFragmentManager().findFragmentById(R.id.alarm_message_flyt), "asyncExcdeptionListWhitoutCode");
            screen.pause().stop().destroy();
        }
        // The load may end normally or be cancelled; a CancellationException is an accepted
        // outcome, and either way the test goes on.
        try {
            load.get();
        } catch (CancellationException e) {
        }
        shadowOf(Looper.getMainLooper()).idle(); // an empty list's text would be read from the detached fragment
    }

    /** Logs in and selects Car 01 as the device list does, then opens the list as the home screen does. */
    private ExcdeptionListActivity open() {
        logIn("demo", "123456", 0);
        // The screen reads the selected device while it is created, so the device number is saved
        // before it is built.
        SharedPreferencesUtils.saveDeviceNumber(context, CAR_01);
        return Robolectric.buildActivity(ExcdeptionListActivity.class, new Intent(context, ExcdeptionListActivity.class)).setup().get();
    }

    private static ExcdeptionListAdapter rows(ExcdeptionListActivity activity) {
        PullToRefreshListView list = activity.findViewById(R.id.newpull_refresh_list);
        // The pull-to-refresh list wraps the adapter with a header adapter, so the alarm adapter
        // is taken out of the wrapper.
        return (ExcdeptionListAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** A finger drag on the view, from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Ten even steps move the finger from fromY to toY; with 300 and 0, step i is at 300 −
        // 30·i, and step 10 ends at 0.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        // Lifting at toY, 120 ms after the down event, ends the gesture where the last move left
        // it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
