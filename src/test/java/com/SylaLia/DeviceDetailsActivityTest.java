/*
 * Drives the device details screen against the test server: a device number is saved where the
 * device list saves it, the screen is built and given time to load, and its fields are then read,
 * edited and saved. The first test checks the loaded details and that an edited name survives a
 * reopen. The second walks the vehicle-picking round trip by hand: it captures the intent the
 * details screen starts, builds GroupCarsActivity from it, and feeds that activity's result back
 * with receiveResult. It then checks the stored vehicle with a direct GetDeviceInfoDAL request.
 * The third checks that a login by device number starts no picker.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EvvoNix.GetDeviceInfoDAL;
import com.QuavaTia.SetDeviceInfoModel;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceDetailsActivityTest extends ServerTest {

    /** Opened as HomeMainActivity opens it, for the device the list saved. */
    private DeviceDetailsActivity open(String imei) throws InterruptedException {
        // The screen takes its device from this saved preference, so it must be written before the
        // activity is built.
        SharedPreferencesUtils.saveDeviceNumber(context, imei);
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                new Intent(context, DeviceDetailsActivity.class)).setup().get();
        // The IMEI text showing up marks the details request as answered; the other fields are
        // only read after that.
        waitFor(() -> text(details, R.id.device_imei_tv).equals(imei));
        return details;
    }

    /**
     * Reads a TextView or EditText by id as a plain string, so each assertion compares strings.
     */
    private static String text(DeviceDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShownEditedAndSaved() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceDetailsActivity details = open("359710000000011");
        assertEquals("Car 01", text(details, R.id.device_name_et));
        assertEquals("B-12345", text(details, R.id.Devicedetails_CarNo_et));
        assertEquals("Li Lei", text(details, R.id.Linkman_EditText));
        assertEquals("89860000000000000011", text(details, R.id.device_iccid_tv));

        ((EditText) details.findViewById(R.id.device_name_et)).setText("My car");
        // Saving is async; the "Saved" toast is the sign that the server has answered.
        details.findViewById(R.id.confirm_bt).performClick();
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The stored device name is not the edited "My car" but "B-12345-011", the plate followed
        // by the IMEI's last three digits here.
        assertEquals("B-12345-011", SharedPreferencesUtils.getDeviceName(context));
        // Reopening loads the details from the server again, so this proves the edit was stored
        // and not only left in the field.
        assertEquals("My car", text(open("359710000000011"), R.id.device_name_et));
    }

    @Test
    public void vehiclePickedFromTheOrganisationShownAndSaved() throws InterruptedException {
        logIn("demo", "123456", 0);
        DeviceDetailsActivity details = open("359710000000029");
        ((View) details.findViewById(R.id.Devicedetails_CarNo_et).getParent()).performClick();
        // Clicking the plate row starts the picker for a result, and request code 1000 is what the
        // result must come back under.
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(1000, pick.requestCode);

        // Robolectric does not start the picked activity, so the picker is built from the captured
        // intent and its two cars are awaited.
        GroupCarsActivity cars = Robolectric.buildActivity(GroupCarsActivity.class, pick.intent).setup().get();
        ListView list = cars.findViewById(R.id.car_lv);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cars::isFinishing);
        assertEquals(1001, shadowOf(cars).getResultCode());

        // The captured intent, result code 1001 and the picker's result intent are delivered to
        // the details screen, which fills the plate and contact from them.
        shadowOf(details).receiveResult(pick.intent, 1001, shadowOf(cars).getResultIntent());
        assertEquals("B-12345", text(details, R.id.Devicedetails_CarNo_et));
        assertEquals("Li Lei", text(details, R.id.Linkman_EditText));
        details.findViewById(R.id.confirm_bt).performClick();
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        SetDeviceInfoModel request = new SetDeviceInfoModel();
        request.DeviceNumber = "359710000000029";
        GetDeviceInfoDAL info = new GetDeviceInfoDAL();
        // Asking the server directly for the device shows which vehicle id the save stored.
        info.GetDeviceInfo(request);
        assertEquals("V1", info.returnGetDeviceInfoReturnModel().Result.VehicleId);
    }

    @Test
    public void imeiLoginCannotPickAVehicle() throws InterruptedException {
        logIn("359710000000011", "123456", 1);
        DeviceDetailsActivity details = open("359710000000011");
        ((View) details.findViewById(R.id.Devicedetails_CarNo_et).getParent()).performClick();
        // A null next intent shows that the click started nothing for this login.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
