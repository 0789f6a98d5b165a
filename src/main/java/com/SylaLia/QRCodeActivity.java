/*
 * Scans a QR code with the old Camera API and returns its text to the caller. onResume opens the
 * camera and starts a preview with a one-shot frame callback. The surface callbacks track whether
 * the SurfaceView's surface exists, so the preview display is attached in onResume or in
 * surfaceCreated, whichever runs second. Each frame goes to onPreviewFrame, which either finishes
 * with the decoded text or re-arms the callback for the next frame. onPause stops and releases the
 * camera, so a fresh one is opened on every resume.
 */
package com.SylaLia;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.Thinkrace_Car_Machine_Util.AppManager;
import com.evverix.ecar.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码: decodes a QR code from the camera's preview frames and answers result code 10002
 * with the text in the "result" extra.
 */
public class QRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Set between onResume and onPause and null otherwise; surfaceCreated checks for null before
     * using it.
     */
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume knows whether a surface
     * already exists to show the preview on.
     */
    private boolean hasSurface;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);

        surfaceHolder = ((SurfaceView) findViewById(R.id.qr_surface)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.qr_scan_title);
    }

    @Override
    protected void onClickForRightIv() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera; the next line then
            // throws a NullPointerException, which the RuntimeException catch turns into the error
            // toast and finish().
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // The parameters are never changed, so this is the size the frames arrive in;
            // onPreviewFrame needs it to know the frame's width and height.
            previewSize = camera.getParameters().getPreviewSize();
            if (hasSurface) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            // One-shot: only the next frame is delivered, so at most one decode runs at a time; a
            // failed decode re-arms it.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            Toast.makeText(this, R.string.qr_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // The camera is released on every pause so other apps can open it; onResume opens it
            // again.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Preview may already run without a surface; it shows once the surface is set.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is left alone here; onPause stops and releases it.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The frame is NV21: its first width*height bytes are the luminance that the reader needs.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            // HybridBinarizer turns the luminance into black and white; decode throws a
            // ReaderException subclass when no readable code is in the frame.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(10002, intent);
            finish();
        } catch (ReaderException e) {
            // No code in this frame: look at the next one.
            cam.setOneShotPreviewCallback(this);
        } finally {
            // The reader keeps state between decodes; resetting after every frame, found or not,
            // starts each decode afresh.
            reader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
