/*
 * Tests of the values SharedPreferencesUtils returns on a first run, and of how a device number
 * saved as null reads back.
 */
package com.Thinkrace_Car_Machine_Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilsTest {

    /**
     * Robolectric gives each test a fresh application, so preferences start empty.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsOfAFirstRun() {
        assertEquals("", SharedPreferencesUtils.getDeviceNumber(context));
        assertEquals("", SharedPreferencesUtils.getCurSelectOrgId(context));
        assertEquals("", SharedPreferencesUtils.getAccessToken(context));
        // the fence editors parse these before any car position was saved
        Double.parseDouble(SharedPreferencesUtils.getLatitude(context));
        // parseDouble throws on text that is not a number, so these lines pass only if the
        // defaults parse.
        Double.parseDouble(SharedPreferencesUtils.getLongitude(context));
        // The first alarm-type selection flag starts as true.
        assertTrue(SharedPreferencesUtils.getIsFirstSelectAlarmType(context));
    }

    @Test
    public void deviceNumberSavedAsNullReadsAsEmpty() {
        // tapping the selected device in the device list again saves null
        SharedPreferencesUtils.saveDeviceNumber(context, "358000000000001");
        // Saving null must read back as "", not null.
        SharedPreferencesUtils.saveDeviceNumber(context, null);
        assertEquals("", SharedPreferencesUtils.getDeviceNumber(context));
    }
}
