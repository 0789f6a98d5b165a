package com.SylaLia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.EvvoNix.GetDeviceInfoDAL;
import com.QuavaTia.SetDeviceInfoModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceActivityTest extends ServerTest {

    @Test
    public void deviceAddedByImeiUnknownOneRefused() throws InterruptedException {
        logIn("demo", "123456", 0);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(context, AddDeviceActivity.class)).setup().get();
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
        SetDeviceInfoModel request = new SetDeviceInfoModel();
        request.DeviceNumber = "359710000000086";
        GetDeviceInfoDAL info = new GetDeviceInfoDAL();
        info.GetDeviceInfo(request);
        assertEquals(Constant.State_0.intValue(), info.returnState());
    }
}
