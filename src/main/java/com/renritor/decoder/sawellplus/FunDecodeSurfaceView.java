package com.renritor.decoder.sawellplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview that decodes QR codes. The camera opens when the surface is created and is
 * released when it is destroyed; each decoded text goes to the OnDecodeListener, after which
 * decoding waits for restartDecode().
 */
public class FunDecodeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnDecodeListener {
        void onDecode(String text);
    }

    public Camera camera;
    public boolean isPreview = false;
    public int preview_width;
    public int preview_height;
    volatile UIActivityHandler handler;
    private OnDecodeListener listener;
    private boolean surfaceReady = false;

    public FunDecodeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnDecodeListener(OnDecodeListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the back camera on this surface and starts decoding. Does nothing while the camera is
     * open or the surface does not exist; a camera that cannot be opened (no permission, in use)
     * leaves the view blank.
     */
    public void startCamera() {
        if (camera != null || !surfaceReady) return;
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            Camera.Size size = camera.getParameters().getPreviewSize();
            preview_width = size.width;
            preview_height = size.height;
        } catch (Exception e) {
            Log.e("FunDecodeSurfaceView", "camera not available", e);
            if (camera != null) camera.release();
            camera = null;
            return;
        }
        isPreview = true;
        handler = new UIActivityHandler(this, "QR_CODE", true);
    }

    /**
     * Arms the next preview frame for decoding, after a result was handled.
     */
    public void restartDecode() {
        if (handler != null) handler.sendEmptyMessage(6);
    }

    public void stopPreview() {
        if (camera != null && isPreview) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        isPreview = false;
    }

    void handleDecode(Object obj, Bitmap bmp, int type) {
        if (listener != null) listener.onDecode((String) obj);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
