/*
 * Tests the device list host with its All, Online and Offline pages, the organisation tree in
 * PacketActivity, and the picking of a device, all against the test server. Private helpers find
 * the pull-to-refresh list that sits in a given page's fragment, read the device names from its
 * adapter, find the page's empty view, switch tabs and fake finger pulls. Each test logs in first
 * and then opens the list. Some tests first save an organisation id and name, which the list then
 * loads in place of the default. Network failure is made by stopping the server; later, the server
 * is started again and the test logs in again before retrying.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.QualeRo.AllDeviceListFragment;
import com.QualeRo.OfflineDeviceListFragment;
import com.QualeRo.OnlineDeviceListFragment;
import com.QuavaTia.DeviceListForGroupListModel;
import com.Thinkrace_Car_Machine_MultList.Node;
import com.Thinkrace_Car_Machine_TitleIndicator.MIUITitleIndicator;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.ZalbeLia.AccountService;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device list (All / Online / Offline), the organisation tree and picking a device. */
public class DeviceListTest extends ServerTest {

    /** Opens the list as the home screen's car icon does. */
    private DeviceListHostActivity openList() {
        // Building with setup() runs create, start and resume, so the first page request is
        // already under way when this returns.
        return Robolectric.buildActivity(DeviceListHostActivity.class,
                new Intent(context, DeviceListHostActivity.class)).setup().get();
    }

    private static String title(DeviceListHostActivity list) {
        return ((TextView) list.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Scans the attached fragments for the first instance of the page class; the page's list only
     * exists once that fragment has its view.
     */
    private static PullToRefreshExpandableListView listView(DeviceListHostActivity list, Class<? extends Fragment> page) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (PullToRefreshExpandableListView) f.getView().findViewById(R.id.pull_refresh_expandable_list);
            }
        }
        // A page that is not attached fails the test here, not with a null pointer later.
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(DeviceListHostActivity list, Class<? extends Fragment> page) {
        // All rows of a page sit under group 0, and child (0, 0) is read as the whole list of
        // device models, so the names come back in row order.
        ExpandableListAdapter rows = listView(list, page).getRefreshableView().getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // With no group, as on an empty or failed page, the result is an empty list.
        if (rows.getGroupCount() > 0) {
            for (DeviceListForGroupListModel device : (List<DeviceListForGroupListModel>) rows.getChild(0, 0)) {
                names.add(device.DeviceName);
            }
        }
        return names;
    }

    private static View emptyView(DeviceListHostActivity list, Class<? extends Fragment> page) {
        // The empty view is a sibling of the list inside the page's layout, so it is looked up
        // from the list's parent.
        return ((View) listView(list, page).getParent()).findViewById(R.id.content_empty_llyt);
    }

    /**
     * Tab positions used by the tests are 0 for All, 1 for Online and 2 for Offline.
     */
    private static void showTab(DeviceListHostActivity list, int position) {
        ((MIUITitleIndicator) list.findViewById(R.id.miuititle_indicator)).getChildAt(position).performClick();
    }

    /** A finger drags the list down (or up) well past the refresh header and lets go. */
    private static void pull(View view, boolean down) {
        // All events share one down time, and the event times step by 10 ms so that the gesture
        // reads as one continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 30 px carry the finger 600 px from the centre, downward or upward, far
        // past the header's trigger distance.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + (down ? 30 : -30) * i, 0));
        }
        // Lifting at the full 600 px offset releases the pull, which starts the refresh or the
        // next-page load.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
    }

    @Test
    public void pagesSplitTheDevicesWithTheirCountsInTheTitle() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceListHostActivity list = openList();
        // The title shows the page's total of 6 while the All page holds only 5 rows, because the
        // list loads one page of five at a time.
        waitFor(() -> title(list).equals("Demo Fleet(6)") && names(list, AllDeviceListFragment.class).size() == 5);

        showTab(list, 1);
        waitFor(() -> title(list).equals("Demo Fleet(3)"));
        // The Online page keeps only the devices that are online, and the title count changes with
        // the tab.
        assertEquals(Arrays.asList("Car 01", "Bike 03", "Truck 05"), names(list, OnlineDeviceListFragment.class));

        showTab(list, 2);
        // The count is offline plus not enabled; the page keeps the offline rows only.
        waitFor(() -> names(list, OfflineDeviceListFragment.class).equals(Arrays.asList("Car 02", "Van 04")));
        assertEquals("Demo Fleet(3)", title(list));
    }

    @Test
    public void searchAndPullToRefreshAndNextPage() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceListHostActivity list = openList();
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 5);
        PullToRefreshExpandableListView all = listView(list, AllDeviceListFragment.class);

        ((TextView) ((View) all.getParent()).findViewById(R.id.Devicelisthost_SearchEditText)).setText("car");
        waitFor(() -> names(list, AllDeviceListFragment.class).equals(Arrays.asList("Car 01", "Car 02")));

        // The search text must be set on the same page's search field, found through the list's
        // parent.
        pull(all, true); // from the top: the search is cleared and page 1 reloaded
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 5 && !all.isRefreshing());

        // Position 5 is past the fifth device row, so the list sits at its end and a pull upward
        // counts as a pull from the bottom.
        all.getRefreshableView().setSelection(5); // the user scrolls to the last row
        // Idling the main looper lets the scroll settle before the gesture, so the list knows that
        // it is at its end.
        shadowOf(Looper.getMainLooper()).idle();
        pull(all, false); // a pull from the bottom appends the next page
        // Page 2 holds only the sixth device, which is appended after the five rows already shown.
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 6);
        assertEquals("Spare 06", names(list, AllDeviceListFragment.class).get(5));

        showTab(list, 1);
        showTab(list, 0); // coming back reloads the page from its first page
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 5);
    }

    @Test
    public void pickingAnOrganisationListsItsDevices() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceListHostActivity list = openList();
        list.findViewById(R.id.title_llyt).performClick();
        // Clicking the title starts the organisation tree and does not finish the list.
        Intent toTree = shadowOf(list).getNextStartedActivity();
        assertEquals(PacketActivity.class.getName(), toTree.getComponent().getClassName());

        // Robolectric runs no service on bindService: hand PacketActivity the service's binder.
        ServiceController<AccountService> service = Robolectric.buildService(AccountService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AccountService.class), service.get().onBind(null));
        PacketActivity tree = Robolectric.buildActivity(PacketActivity.class, toTree).setup().get();
        // Creating the service after the activity is built lets it begin the work whose result the
        // tree shows.
        service.create();
        ListView treeView = (ListView) tree.findViewById(R.id.id_tree);
        // Three tree rows are awaited, and row 1 is North Depot.
        waitFor(() -> treeView.getAdapter().getCount() == 3);
        assertEquals("North Depot", ((Node) treeView.getAdapter().getItem(1)).getName());

        // Clicking row 1 saves its id "11" as the selected organisation, starts a fresh list and
        // finishes the tree.
        treeView.performItemClick(null, 1, 1);
        assertEquals("11", SharedPreferencesUtils.getCurSelectOrgId(context));
        Intent back = shadowOf(tree).getNextStartedActivity();
        assertEquals(DeviceListHostActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(tree.isFinishing());

        // The list is built from the intent the tree started, so it reads the newly saved
        // organisation.
        DeviceListHostActivity north = Robolectric.buildActivity(DeviceListHostActivity.class, back).setup().get();
        waitFor(() -> title(north).equals("North Depot(2)"));
        assertEquals(Arrays.asList("Bike 03", "Van 04"), names(north, AllDeviceListFragment.class));
    }

    @Test
    public void noOrganisationsShowsTheEmptyView() throws InterruptedException {
        // The third argument selects a login by device number, used here for a device that belongs
        // to no organisation.
        logIn("359710000000086", "123456", 1); // a device in no organisation
        ServiceController<AccountService> service = Robolectric.buildService(AccountService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AccountService.class), service.get().onBind(null));
        PacketActivity tree = Robolectric.buildActivity(PacketActivity.class,
                new Intent(context, PacketActivity.class)).setup().get();
        service.create();
        waitFor(() -> tree.findViewById(R.id.content_empty_llyt).getVisibility() == View.VISIBLE);
        // With no organisation, the empty view replaces the tree and the tree is hidden.
        assertEquals(View.GONE, tree.findViewById(R.id.id_tree).getVisibility());
    }

    @Test
    public void pickingADeviceSavesItAndOpensTheHomeScreen() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceListHostActivity list = openList();
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 5);
        PullToRefreshExpandableListView all = listView(list, AllDeviceListFragment.class);

        // A fresh child view is made for row 0 and clicked, as a tap on Car 01 would be.
        all.getRefreshableView().getExpandableListAdapter().getChildView(0, 0, false, null, all.getRefreshableView()).performClick();
        assertEquals("359710000000011", SharedPreferencesUtils.getDeviceNumber(context));
        assertEquals("Car 01", SharedPreferencesUtils.getDeviceName(context));
        // Picking saves the device and finishes the list after starting the home screen.
        waitFor(list::isFinishing);
        // The home screen of the current language (English here).
        assertEquals(GoogleMapHomeMainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDisabledDeviceCannotBePickedAndAnEmptyPageSaysSo() throws InterruptedException {
        logIn("demo", "123456", 0);
        // A saved organisation id and name make the list load South Depot in place of the default
        // organisation.
        SharedPreferencesUtils.saveCurSelectOrgId(context, "12");
        SharedPreferencesUtils.saveCurSelectOrgName(context, "South Depot");
        DeviceListHostActivity list = openList();
        waitFor(() -> names(list, AllDeviceListFragment.class).equals(Arrays.asList("Truck 05", "Spare 06")));
        PullToRefreshExpandableListView all = listView(list, AllDeviceListFragment.class);

        // Child position 1 is Spare 06, which is not enabled; the click only shows a toast.
        all.getRefreshableView().getExpandableListAdapter().getChildView(0, 1, false, null, all.getRefreshableView()).performClick();
        assertEquals(context.getString(R.string.no_enable_is_no_select_tips), ShadowToast.getTextOfLatestToast());
        // An empty device number shows that nothing was saved for the disabled device.
        assertEquals("", SharedPreferencesUtils.getDeviceNumber(context));
        assertFalse(list.isFinishing());

        showTab(list, 2); // Spare 06 is not enabled, so the offline page has no row
        waitFor(() -> emptyView(list, OfflineDeviceListFragment.class).getVisibility() == View.VISIBLE);
        // The title counts 1 for South Depot's offline page although the page shows no row.
        assertEquals("South Depot(1)", title(list));
        assertTrue(names(list, OfflineDeviceListFragment.class).isEmpty());
    }

    @Test
    public void aNetworkErrorIsToldAndCountsZero() throws InterruptedException {
        logIn("demo", "123456", 0);
        // Stopping the server before the list opens makes the first request fail.
        server.stop();
        DeviceListHostActivity list = openList();
        // A failed load sets the count in the title to zero.
        waitFor(() -> title(list).equals("Demo Fleet(0)"));
        assertEquals(context.getString(R.string.app_NetworkError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, emptyView(list, AllDeviceListFragment.class).getVisibility());
    }

    @Test
    public void aOneDigitOrganisationIdListsThatOrganisation() throws InterruptedException {
        logIn("other", "other123", 0);
        // The single-digit id "5" is saved before opening, as the tree would save a picked
        // organisation.
        SharedPreferencesUtils.saveCurSelectOrgId(context, "5");
        SharedPreferencesUtils.saveCurSelectOrgName(context, "East Yard");
        DeviceListHostActivity list = openList();
        // East Yard has no device; Other 07 is its parent organisation's
        waitFor(() -> emptyView(list, AllDeviceListFragment.class).getVisibility() == View.VISIBLE);
        assertEquals("East Yard(0)", title(list));
    }

    /**
     * Types into the search field that belongs to the given page.
     */
    private static void search(PullToRefreshExpandableListView page, String key) {
        ((TextView) ((View) page.getParent()).findViewById(R.id.Devicelisthost_SearchEditText)).setText(key);
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndASearchStartsFromPageOne() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceListHostActivity list = openList();
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 5);
        PullToRefreshExpandableListView all = listView(list, AllDeviceListFragment.class);
        // The list is moved to its end before the server stops, so the failing pull is a next-page
        // request.
        all.getRefreshableView().setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        pull(all, false);
        // The refresh header closes even when the request fails, and the test waits for that
        // before checking the toast.
        waitFor(() -> !all.isRefreshing());
        assertEquals(context.getString(R.string.app_NetworkError), ShadowToast.getTextOfLatestToast());

        // The restarted server needs a new login before the same next page is asked for again.
        startServer();
        logIn("demo", "123456", 0);
        pull(all, false);
        // A sixth row after the retry shows that the page which failed before is asked for again,
        // not skipped.
        waitFor(() -> names(list, AllDeviceListFragment.class).size() == 6);
        search(all, "car");
        // After the next page, a search shows only the two matching cars, because it starts again
        // from page 1 and does not append to what is shown.
        waitFor(() -> names(list, AllDeviceListFragment.class).equals(Arrays.asList("Car 01", "Car 02")));
    }

    @Test
    public void offlineSearchAfterANextPageStartsFromPageOneAndAnEmptyResultSaysSo() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceListHostActivity list = openList();
        showTab(list, 2);
        waitFor(() -> names(list, OfflineDeviceListFragment.class).equals(Arrays.asList("Car 02", "Van 04")));
        PullToRefreshExpandableListView offline = listView(list, OfflineDeviceListFragment.class);
        // The Offline page has two rows and page 2 holds nothing more, so this pull only ends its
        // refresh.
        pull(offline, false); // page 2 has no more
        waitFor(() -> !offline.isRefreshing());

        search(offline, "car");
        // The search returns only Car 02, because it starts from page 1 even after a next-page
        // request.
        waitFor(() -> names(list, OfflineDeviceListFragment.class).equals(Arrays.asList("Car 02")));
        search(offline, "zzz");
        // A search that matches nothing shows the page's empty view.
        waitFor(() -> emptyView(list, OfflineDeviceListFragment.class).getVisibility() == View.VISIBLE);
    }
}
