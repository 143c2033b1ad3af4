/*
 * Runs the camera preview on a SurfaceView and tries to decode a bar code from each preview frame
 * with ZXing. Each decoded code is looked up in the product store. The camera and the surface
 * arrive independently: onResume opens the camera and surfaceCreated supplies the holder, and
 * whichever comes second starts the preview, so their order does not matter. onPause detaches and
 * releases the camera. A match hands the product to PrintActivity through publicdata.print_common
 * and closes this screen.
 */
package com.example.jiayin.myapplication;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Scans bar codes from the camera preview (ZXing). A code found in the product store opens
 * PrintActivity on that product; an unknown code is reported and scanning goes on.
 */
public class CaptureActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    Camera camera;
    private SurfaceHolder surface;
    private MultiFormatReader reader = new MultiFormatReader();
    /**
     * The last code not found in the store, kept so that its toast shows once while it stays in
     * view.
     */
    private String lastUnknown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            camera.setPreviewCallback(this);
            // When the activity resumes after a pause the surface may still exist and
            // surfaceCreated is not called again, so the preview has to start here.
            if (surface != null) startPreview();
        } catch (RuntimeException ex) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is detached before release so that no frame reaches onPreviewFrame for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is read as luminance, with no crop (offset 0,0, full width and height)
        // and no mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code;
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            code = result.getText();
        } catch (Exception ex) {
            // No code in this frame: return and wait for the next one.
            return;
        } finally {
            // reset clears the state that decodeWithState keeps, so each frame is decoded on its
            // own.
            reader.reset();
        }
        shangpin sp = shangpinku.find_data(this, code);
        if (sp == null) {
            // The same code stays in front of the camera for many frames: say it once.
            if (!code.equals(lastUnknown)) Toast.makeText(this, "未找到该商品:" + code, Toast.LENGTH_SHORT).show();
            lastUnknown = code;
            return;
        }
        // Further frames are stopped so that a second match cannot start PrintActivity again
        // before finish takes effect.
        camera.setPreviewCallback(null);
        publicdata.print_common = sp;
        startActivity(new Intent(this, PrintActivity.class));
        finish();
    }
}
