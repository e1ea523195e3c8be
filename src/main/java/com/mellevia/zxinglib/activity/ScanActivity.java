/*
 * Full-screen camera preview that decodes QR codes frame by frame and returns the first text
 * found. surfaceCreated opens the camera, binds it to the surface and registers this activity for
 * preview frames. Each frame is read as a grey image. A successful decode stores the text under
 * RESULT with RESULT_OK and finishes. onPause stops the preview and releases the camera.
 */
package com.mellevia.zxinglib.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String RESULT = "result";

    /**
     * One reader serves every frame, so it is reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // A failed display binding is only logged; the callback is still set and the preview
            // still starts.
            Log.e("ScanActivity", "preview display", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The default NV21 preview holds luminance in its first width*height bytes, the only part
        // this source reads; a 640x480 frame uses 307200 of its 460800 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            // Reset runs whether or not a code was found, clearing reader state before the next
            // frame.
            reader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause before surfaceCreated ran. Clearing the callback first
        // stops frames during release, and nulling the field keeps a second pause from releasing
        // again.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
