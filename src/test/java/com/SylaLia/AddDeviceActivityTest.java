/*
 * Walks the add-device path end to end: from the device list's right icon to AddDeviceActivity,
 * then three taps on add with an empty, an unknown and a known IMEI. The empty input is refused
 * locally with a toast, the unknown IMEI is refused by the server, and the known one closes the
 * screen. Returning to the list must then refresh the count in its title.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceActivityTest extends ServerTest {

    @Test
    public void deviceAddedByImeiUnknownOneRefused() throws InterruptedException {
        logIn("demo", "123456", 0);
        ActivityController<DeviceListHostActivity> list = Robolectric.buildActivity(DeviceListHostActivity.class,
                new Intent(context, DeviceListHostActivity.class)).setup();
        assertTrue(list.get().findViewById(R.id.rightIv).isShown());
        list.get().findViewById(R.id.rightIv).performClick();
        // Robolectric records the Intent instead of starting the activity, so the test builds the
        // next screen from it.
        Intent toAdd = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), toAdd.getComponent().getClassName());
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, toAdd).setup().get();
        EditText imei = add.findViewById(R.id.imei_et);
        add.findViewById(R.id.add).performClick();
        assertEquals("Please enter the IMEI", ShadowToast.getTextOfLatestToast());

        imei.setText("359710000000099");
        add.findViewById(R.id.add).performClick();
        waitFor(() -> "This device does not exist".equals(ShadowToast.getTextOfLatestToast()));

        imei.setText("359710000000086");
        add.findViewById(R.id.add).performClick();
        waitFor(add::isFinishing);
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        list.pause().resume(); // back on the list, which now counts it
        // The title shows the organisation and its device count, which is 7 once the new device is
        // counted.
        waitFor(() -> ((TextView) list.get().findViewById(R.id.title)).getText().toString().equals("Demo Fleet(7)"));
    }
}
