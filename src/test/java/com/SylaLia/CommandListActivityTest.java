/*
 * Drives CommandListActivity through Robolectric against the server of ServerTest. open() logs in
 * and stores a device number as the selected device, and the screen then loads that device's
 * command list. pick() taps a row and takes the form it places in the content area, and send()
 * presses the form's save button and waits for a new toast. assertSent then checks the success
 * toast and the JSON the server recorded, by device number, command key and field values. Tests
 * that expect a refusal check the toast and that the server recorded nothing.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.CalriNex.CustomDialog;
import com.CalriNex.LoadingDialog;
import com.NorroRen.CommandView.SosLinearLayout;
import com.NorroRen.CommandView.WorkModePickerLayout;
import com.QuavaTia.CmdReturnModel;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The command list of the selected device, and each group of commands sent from its form. */
public class CommandListActivityTest extends ServerTest {

    /**
     * Device numbers used as the selected device. Each test picks the one whose command list holds
     * the command under test, and CAR_02_OFFLINE is the one whose commands are answered as
     * offline.
     */
    private static final String CAR_01 = "359710000000011";
    private static final String CAR_02_OFFLINE = "359710000000029";
    private static final String BIKE_03 = "359710000000037";
    private static final String TRUCK_05 = "359710000000052";

    private CommandListActivity activity;
    private ListView list;

    /** Selects the device as the device list does, then opens the screen as Home's bottom bar does. */
    private void open(String imei) {
        logIn("demo", "123456", 0);
        // The screen reads the selected device from this key, so it must be saved before the
        // activity is built.
        SharedPreferencesUtils.saveDeviceNumber(context, imei);
        // setup() runs create, start and resume, so the list request is already under way when
        // this returns.
        activity = Robolectric.buildActivity(CommandListActivity.class, new Intent(context, CommandListActivity.class)).setup().get();
        list = activity.findViewById(R.id.command_lv);
    }

    private void openList(String imei) throws InterruptedException {
        open(imei);
        // The list arrives asynchronously; waiting for a non-empty adapter keeps pick() from
        // failing on a list that is not yet filled.
        waitFor(() -> list.getAdapter().getCount() > 0);
    }

    /** Taps the command's row and returns the form shown for it. */
    private View pick(String cmdKey) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CmdReturnModel) list.getAdapter().getItem(i)).CmdKey.equals(cmdKey)) {
                // The row view is passed as null; the click still reaches the activity's item
                // listener with the position.
                list.performItemClick(null, i, i);
                // The tapped command's form replaces the content area, so its first child is the
                // form for that command.
                return ((ViewGroup) activity.findViewById(R.id.command_content_llyt)).getChildAt(0);
            }
        }
        // Failing here separates a command that is not listed from a form that misbehaves.
        throw new AssertionError(cmdKey + " is not listed");
    }

    private void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Presses send, waits for the form's answer and returns what the device was sent (null if nothing). */
    private JsonObject send(View form) throws InterruptedException {
        // The count is taken before the click because the latest toast may still be the one from
        // an earlier send; only a new toast marks this answer.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The server keeps every command it received, so the last one belongs to this send; the
        // result is null when nothing was ever sent.
        return server.sentCommands().isEmpty() ? null : server.sentCommands().get(server.sentCommands().size() - 1);
    }

    private void assertSent(JsonObject sent, String imei, String cmdKey, String... fieldValues) {
        assertEquals(activity.getString(R.string.settings_success), ShadowToast.getTextOfLatestToast());
        assertEquals(imei, sent.get("DeviceNumber").getAsString());
        assertEquals(cmdKey, sent.get("CmdKey").getAsString());
        // fieldValues alternate a field name and its expected value, so an odd count would index
        // past the end.
        for (int i = 0; i < fieldValues.length; i += 2) {
            assertEquals(fieldValues[i + 1], sent.get(fieldValues[i]).getAsString());
        }
    }

    @Test
    public void opensTheSelectedDevicesCommandsWithTheFirstForm() throws InterruptedException {
        openList(CAR_01);
        // CAR_01 lists 17 commands with the SOS numbers first, and the first form is shown without
        // a tap.
        assertEquals(17, list.getAdapter().getCount());
        assertEquals("SOS numbers", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cmd_name_tv)).getText().toString());
        assertTrue(((ViewGroup) activity.findViewById(R.id.command_content_llyt)).getChildAt(0) instanceof SosLinearLayout);
    }

    @Test
    public void withoutASelectedDeviceNothingIsAsked() {
        // An empty device number counts as no selection, so the screen shows a toast instead of
        // requesting a list.
        open("");
        assertEquals(activity.getString(R.string.no_device_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aModelWithoutCommandsSaysSo() throws InterruptedException {
        // This device's model has no command list, so the adapter stays empty and only a toast
        // appears; that is why the test waits on the toast, not on the list.
        open("359710000000060");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.device_model_no_cmd_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void familyNumbersAreSent() throws InterruptedException {
        openList(CAR_01);
        View form = pick("0002");
        type(form, R.id.sos2, "13800000002");
        // Only the second field is typed, and the first goes out as an empty string, so a partly
        // filled form is accepted.
        assertSent(send(form), CAR_01, "0002", "PhoneNumber1", "", "PhoneNumber2", "13800000002");
    }

    @Test
    public void blankNumbersAreRefused() throws InterruptedException {
        openList(CAR_01);
        // With no number entered, the form refuses locally and never reaches the server.
        pick("0002").findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.null_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(server.sentCommands().isEmpty());
    }

    @Test
    public void oilIsCut() throws InterruptedException {
        openList(CAR_01);
        View form = pick("BP03");
        // checkbox2 selects the cut, which is sent as Flag 1.
        form.findViewById(R.id.checkbox2).performClick();
        assertSent(send(form), CAR_01, "BP03", "Flag", "1");
    }

    @Test
    public void timedArmingSendsItsTime() throws InterruptedException {
        openList(BIKE_03);
        View form = pick("0045");
        type(form, R.id.et, "5");
        // Five minutes typed as "5" go out zero-padded to two digits, as "05".
        assertSent(send(form), BIKE_03, "0045", "Minutes", "05");
    }

    @Test
    public void textAndMainNumberAreSentInTheirFields() throws InterruptedException {
        openList(CAR_01);
        View text = pick("0038");
        type(text, R.id.et, "Hello");
        assertSent(send(text), CAR_01, "0038", "Value", "Hello");
        View number = pick("BP78");
        type(number, R.id.et, "13900000009");
        assertSent(send(number), CAR_01, "BP78", "PhoneNumber1", "13900000009");
    }

    @Test
    public void vehicleDefaultsAreRestored() throws InterruptedException {
        openList(TRUCK_05);
        // This command has no inputs, so only the device number and the key are checked.
        assertSent(send(pick("8105_5")), TRUCK_05, "8105_5");
    }

    @Test
    public void heartbeatIntervalIsSent() throws InterruptedException {
        openList(CAR_01);
        View form = pick("DP03");
        type(form, R.id.et, "150");
        assertSent(send(form), CAR_01, "DP03", "Interval", "150");
    }

    @Test
    public void heartbeatOutsideItsRangeIsRefused() throws InterruptedException {
        openList(CAR_01);
        View form = pick("DP03");
        // 150 is accepted in the test above, but 100 is refused locally with the range message and
        // nothing is sent.
        type(form, R.id.et, "100");
        form.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.second120_second300_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(server.sentCommands().isEmpty());
    }

    @Test
    public void overSpeedAlarmIsSet() throws InterruptedException {
        openList(CAR_01);
        View form = pick("BP74");
        type(form, R.id.time, "10");
        type(form, R.id.speed, "80");
        assertSent(send(form), CAR_01, "BP74", "Duration", "10", "Speed", "80");
    }

    @Test
    public void staticSpeedTakesANumberOnly() throws InterruptedException {
        openList(CAR_01);
        View form = pick("SD01");
        // The text goes through an InputConnection so the field's input filtering applies as it
        // would for a keyboard; "1a2.5b" keeps only "12.5".
        form.findViewById(R.id.et).onCreateInputConnection(new EditorInfo()).commitText("1a2.5b", 1); // typed on a keyboard
        assertEquals("12.5", ((EditText) form.findViewById(R.id.et)).getText().toString());
        // The speed is sent as the number times ten: 12.5 gives 125, and "12." below gives 120.
        assertSent(send(form), CAR_01, "SD01", "Speed", "125");
        type(form, R.id.et, "12.");
        assertSent(send(form), CAR_01, "SD01", "Speed", "120");
    }

    @Test
    public void dialogsAndPickerBuiltByTheirShortConstructorsShow() {
        open("");
        // Checks only that these constructors run and that the dialog shows.
        new WorkModePickerLayout(activity);
        CustomDialog custom = new CustomDialog(activity);
        custom.show();
        assertTrue(custom.isShowing());
    }

    @Test
    public void loadingAnimationRunsUntilTheDialogIsDismissed() {
        open("");
        boolean[] dismissed = {false};
        // The dialog must still build and show with a null message.
        LoadingDialog loading = new LoadingDialog(activity, null, R.style.dialog);
        loading.setOnDismissListener(dialog -> dismissed[0] = true);
        loading.show();
        View out = loading.findViewById(R.id.outIv);
        assertNotNull(out.getAnimation());
        loading.dismiss();
        // Idling the main looper runs the pending dismiss work, after which the listener has fired
        // and the spinning view's animation has been cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
        assertNull(out.getAnimation());
    }

    @Test
    public void apnIsSet() throws InterruptedException {
        openList(TRUCK_05);
        View form = pick("8103_0010");
        type(form, R.id.et, "cmnet");
        assertSent(send(form), TRUCK_05, "8103_0010", "APN", "cmnet");
    }

    @Test
    public void oneKeyArmThenDisarmShowsTheState() throws InterruptedException {
        openList(CAR_01);
        View form = pick("0006");
        // The form is not visible right after the tap; waiting for VISIBLE makes sure its
        // checkboxes are usable.
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        form.findViewById(R.id.checkbox2).performClick();
        assertSent(send(form), CAR_01, "0006");
        // After a successful send, the form's status text shows the armed state; the disarm below
        // switches it back.
        assertEquals(activity.getString(R.string.cmd_armed), ((TextView) form.findViewById(R.id.tv)).getText().toString());
        form.findViewById(R.id.checkbox1).performClick();
        assertSent(send(form), CAR_01, "0006");
        assertEquals(activity.getString(R.string.cmd_disarmed), ((TextView) form.findViewById(R.id.tv)).getText().toString());
        // Exactly one command per send reached the server.
        assertEquals(2, server.sentCommands().size());
    }

    @Test
    public void oneKeyArmOnAnOfflineDeviceIsReported() throws InterruptedException {
        openList(CAR_02_OFFLINE);
        View form = pick("0006");
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        // Nothing reaches the server's command record, so send() returns null, and the toast
        // reports the device as offline.
        assertNull(send(form));
        assertEquals(activity.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceLanguageIsSet() throws InterruptedException {
        openList(CAR_01);
        View form = pick("BP08");
        form.findViewById(R.id.checkbox2).performClick();
        // checkbox2 picks English, which is sent as the Language value "en-us".
        assertSent(send(form), CAR_01, "BP08", "Language", "en-us");
    }

    @Test
    public void anOfflineDeviceIsReported() throws InterruptedException {
        openList(CAR_02_OFFLINE);
        // A command to the offline device is refused in the same way; BP62 is sent with no input.
        assertNull(send(pick("BP62")));
        assertEquals(activity.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
    }
}
