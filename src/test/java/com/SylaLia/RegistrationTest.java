/*
 * Robolectric tests for registering against the server that ServerTest starts: checking an IMEI
 * before registration, creating an account, recovering a password, and scanning the IMEI from a QR
 * code. The IMEI screen hands the checked IMEI to RegisterActivity under the "imei" extra, and the
 * scan test carries a camera frame through QRCodeActivity and back to the IMEI field as an
 * activity result. Server messages are compared as literal toast texts and awaited with waitFor,
 * while checks made on the device are asserted without waiting.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.evverix.ecar.R;
import com.evverix.ecar.ServerTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class RegistrationTest extends ServerTest {

    /**
     * The server knows this IMEI as a device (default password "123456"); registering binds it to
     * the new account.
     */
    private static final String NEW_IMEI = "359710000000086";

    @Test
    public void imeiCheckedUnknownRefusedKnownOpensRegistration() throws InterruptedException {
        CheckImeiActivity check = Robolectric.buildActivity(CheckImeiActivity.class,
                new Intent(context, CheckImeiActivity.class)).setup().get();
        EditText imei = check.findViewById(R.id.imei_et);
        // The server knows no device with this IMEI, so nothing is started.
        imei.setText("359710000000099");
        check.findViewById(R.id.next).performClick();
        waitFor(() -> "No device has this IMEI".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(check).getNextStartedActivity());

        imei.setText(NEW_IMEI);
        check.findViewById(R.id.next).performClick();
        waitFor(() -> "IMEI verified".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The checked IMEI goes to registration under the "imei" extra.
        assertEquals(NEW_IMEI, next.getStringExtra("imei"));
    }

    @Test
    public void accountRegisteredThenLogsIn() throws InterruptedException {
        // The screen is opened with the extra, just as the IMEI check would open it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(context, RegisterActivity.class).putExtra("imei", NEW_IMEI)).setup().get();
        ((EditText) register.findViewById(R.id.register_account_et)).setText("newcomer");
        ((EditText) register.findViewById(R.id.register_password_et)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_confirm_password_et)).setText("secret2");
        register.findViewById(R.id.register_bt).performClick();
        // The mismatch is caught on the device before any request, so the toast is there without
        // waiting.
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.register_confirm_password_et)).setText("secret1");
        register.findViewById(R.id.register_bt).performClick();
        waitFor(() -> "Registered, please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("com.SylaLia.LoginActivity",
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(logIn("newcomer", "secret1", 0).Result);
        // After registration the device's IMEI login reports the new account's name as its
        // OrgName.
        assertEquals("newcomer", logIn(NEW_IMEI, "123456", 1).Result.OrgName);
    }

    @Test
    public void passwordRecoveryShowsServerAnswer() throws InterruptedException {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                new Intent(context, FindPwdActivity.class)).setup().get();
        EditText account = find.findViewById(R.id.find_pwd_account_et);
        account.setText("nobody");
        find.findViewById(R.id.find_pwd_bt).performClick();
        waitFor(() -> "Account does not exist".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown account leaves the screen open so another can be tried.
        assertFalse(find.isFinishing());

        account.setText("demo");
        find.findViewById(R.id.find_pwd_bt).performClick();
        // A known account closes the screen and leaves the server's message as the toast.
        waitFor(find::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password reset instructions were sent"));
    }

    @Test
    public void scannedQrCodeLandsInImeiField() throws Exception {
        // With the camera permission granted, the click opens the scanner rather than asking
        // first.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        CheckImeiActivity check = Robolectric.buildActivity(CheckImeiActivity.class,
                new Intent(context, CheckImeiActivity.class)).setup().get();
        check.findViewById(R.id.sq_iv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(check).getNextStartedActivityForResult();
        // The result comes back matched to its request by this code.
        assertEquals(10005, scan.requestCode);

        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, scan.intent).setup().get();
        // The scanner's camera is read from its private field so the test can feed it frames.
        Camera camera = ReflectionHelpers.getField(qr, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame holds width*height luma bytes plus half as many chroma bytes, so a
        // 640x480 preview needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so the scanner must keep running.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(qr.isFinishing());

        // The code is drawn at the preview size so that each matrix cell maps to one pixel.
        BitMatrix code = new QRCodeWriter().encode(NEW_IMEI, BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane, in row-major order, is written: set modules become 0
                // (black) and the rest 255 (white), while the chroma bytes stay at 128.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(qr.isFinishing());
        // The decoded IMEI is returned with this result code.
        assertEquals(10002, shadowOf(qr).getResultCode());

        // The result is handed back to the IMEI screen as the system would deliver it.
        shadowOf(check).receiveResult(scan.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals(NEW_IMEI, ((EditText) check.findViewById(R.id.imei_et)).getText().toString());
    }
}
