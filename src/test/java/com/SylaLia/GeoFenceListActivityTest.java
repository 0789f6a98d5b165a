/*
 * Robolectric tests of the geofence list screen, run against the test server. openList logs in as
 * demo, saves Car 01's device number and position, starts GeoFenceListActivity and waits until its
 * one seeded fence has loaded. The action tests tap that row and pick an entry from the action
 * dialog by index through chooseAction, then poll the adapter until the server's change shows.
 * createFence follows the add button into the editor the locale selects, fills in the name dialog
 * there, and checks the new fence once the list resumes. The controller and list fields are
 * shared, so openList must run first in every test.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.QuavaTia.GeoFenceModel;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GeoFenceListActivityTest extends ServerTest {

    /**
     * Set by openList; pausing and resuming it makes the list reload after an editor closes.
     */
    private ActivityController<GeoFenceListActivity> controller;
    /**
     * The fence ListView of the current screen. Fences load asynchronously, so tests poll its
     * adapter instead of reading it once.
     */
    private ListView list;

    /** Logged in as demo, Car 01 selected and its position saved as Home saves them; its fence icon's Intent. */
    private void openList() throws InterruptedException {
        logIn("demo", "123456", 0);
        SharedPreferencesUtils.saveDeviceNumber(context, "359710000000011");
        // A new fence is centred on this saved position, written longitude first: a Depot fence
        // with radius 100 becomes "113.94|22.54,100".
        SharedPreferencesUtils.saveLatitude(context, "22.54");
        SharedPreferencesUtils.saveLongitude(context, "113.94");
        controller = Robolectric.buildActivity(GeoFenceListActivity.class,
                new Intent(context, GeoFenceListActivity.class)).setup();
        list = controller.get().findViewById(R.id.GeoFence_ListView);
        // Car 01 has exactly one seeded fence, so a count of 1 means the first load has finished.
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    /**
     * Positions follow the order the list shows: the seeded fence at 0 and a newly added fence at
     * 1.
     */
    private GeoFenceModel fence(int position) {
        return (GeoFenceModel) list.getAdapter().getItem(position);
    }

    /**
     * Tapping row 0 opens the action dialog. As the tests use it, index 0 renames, 1 toggles
     * enabled and 2 deletes.
     */
    private void chooseAction(int action) {
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    @Test
    public void listsTheDevicesFences() throws InterruptedException {
        openList();
        // Builds the seeded fence's row straight from the adapter. Its radius reads 200m, matching
        // the ",200" at the end of its fence data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Home", ((TextView) row.findViewById(R.id.GeoFenceName)).getText().toString());
        assertEquals("Radius:200m", ((TextView) row.findViewById(R.id.GeoFenceRadius)).getText().toString());
        assertEquals("Alarm on entering and leaving", ((TextView) row.findViewById(R.id.GeoFenceAddress)).getText().toString());
    }

    /** Adds "Depot" (alarm on leaving) from the list on the editor that the language picks, then lists it. */
    private void createFence(Class<? extends BaseActivity> editorClass) throws InterruptedException {
        openList();
        // The add button only starts the editor. The class in the intent shows which editor the
        // locale chose: the AMap one under the zh qualifier, the Google one otherwise.
        controller.get().rightIv.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(editorClass.getName(), intent.getComponent().getClassName());
        // The list is paused so that the resume below refreshes it, as it does on return from the
        // editor.
        controller.pause();
        BaseActivity editor = Robolectric.buildActivity(editorClass, intent).setup().get();
        // Runs the editor's posted setup so it is ready before its save button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        editor.rightIv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.GeofenceName_EditText)).setText("Depot");
        // Alarm on leaving is stored as AlarmType 1, which is checked at the end.
        dialog.findViewById(R.id.AlarmTypeOut_RadioButton).performClick();
        dialog.findViewById(R.id.confirm_tv).performClick();
        // The editor finishes only after the server has answered, so this wait keeps the toast
        // check and the resume after the save.
        waitFor(editor::isFinishing);
        assertEquals("Geofence added", ShadowToast.getTextOfLatestToast());

        controller.resume();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Depot", fence(1).FenceName);
        // The new fence takes the saved position 22.54, 113.94 and a radius of 100.
        assertEquals("113.94|22.54,100", fence(1).FenceData);
        assertEquals(1, fence(1).AlarmType);
    }

    @Test
    @Config(qualifiers = "zh")
    public void createsAFenceOnTheAMapEditor() throws InterruptedException {
        createFence(GeoFenceEditActivity.class);
    }

    @Test
    public void createsAFenceOnTheGoogleMapEditor() throws InterruptedException {
        createFence(GoogleMapGeoFenceEditActivity.class);
    }

    /** The user zooms the AMap editor's map out, leaves and comes back: the map stays as the user left it. */
    @Test
    public void theAMapEditorKeepsTheUsersViewOverAResume() throws InterruptedException {
        openList();
        // Built without an intent. The test checks that a later resume leaves the camera where the
        // user moved it.
        ActivityController<GeoFenceEditActivity> editor = Robolectric.buildActivity(GeoFenceEditActivity.class).setup();
        TextView address = editor.get().findViewById(R.id.Address_TextView);
        SeekBar radius = editor.get().findViewById(R.id.Radius_SeekBar);
        waitFor(() -> address.length() > 0 && radius.getProgress() > 0); // the first resume's setup has run
        AMap map = ((TextureMapView) editor.get().findViewById(R.id.bmapView)).getMap();
        // Zoom 15 at a nearby point stands for the user's own view; the final assertion expects
        // zoom 15 to survive the resume.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.55, 113.95), 15));
        shadowOf(Looper.getMainLooper()).idle();
        address.setText(""); // the resume's work shows the address again
        // Pause then resume re-runs the resume-time setup. The address reappearing proves that
        // setup ran before the zoom is compared.
        editor.pause().resume();
        waitFor(() -> address.length() > 0);
        assertEquals(15, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void renamesAFence() throws InterruptedException {
        openList();
        chooseAction(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Home base");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Home base".equals(fence(0).FenceName));
        // Renaming keeps the geometry: the data stays at the seeded centre with radius 200.
        assertEquals("113.94|22.54,200", fence(0).FenceData);
    }

    @Test
    public void switchesAFenceOffAndOn() throws InterruptedException {
        openList();
        // The same action toggles. The first call disables the fence and the second enables it
        // again; each wait confirms the reload before the next tap.
        chooseAction(1);
        waitFor(() -> !fence(0).IsEnable);
        chooseAction(1);
        waitFor(() -> fence(0).IsEnable);
    }

    @Test
    public void deletesAFence() throws InterruptedException {
        openList();
        chooseAction(2);
        // Deleting the only fence leaves the list empty.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void emptyNameIsRefused() throws InterruptedException {
        openList();
        controller.get().rightIv.performClick();
        // Built straight from the started intent, without pausing the list, because nothing is
        // saved here.
        BaseActivity editor = Robolectric.buildActivity(GoogleMapGeoFenceEditActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        editor.rightIv.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms with the name field left empty.
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertEquals("Please enter the geofence name", ShadowToast.getTextOfLatestToast());
        // The name dialog stays open, so the user can still type a name.
        assertTrue(dialog.isShowing());
    }
}
