package com.renritor.decoder.sawellplus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decoding thread. Its handler takes message 1 (obj: one preview frame in YUV, arg1/arg2: its
 * width and height) and message 0 (quit). Each frame is answered to the view's UIActivityHandler
 * with 1 (obj: the text, arg1: the format's ordinal, "barcode_bitmap": a thumbnail) or 0 (no
 * code found: the preview is armed again for the next frame).
 */
final class DecodeThread extends Thread {

    private final FunDecodeSurfaceView mActivity;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);
    public volatile Handler mHandler;

    /**
     * decodeMode names one ZXing BarcodeFormat, for example "QR_CODE". The preview size is passed
     * again with every frame.
     */
    DecodeThread(FunDecodeSurfaceView activity, String decodeMode, int width, int height) {
        mActivity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.valueOf(decodeMode)));
        mReader.setHints(hints);
    }

    /**
     * Returns once mHandler is set, so the caller can hand it frames right away.
     */
    @Override
    public synchronized void start() {
        super.start();
        try {
            mHandlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == 0) {
                    Looper.myLooper().quit();
                }
            }
        };
        mHandlerReady.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result rawResult = null;
        try {
            rawResult = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        Handler uiHandler = mActivity.handler;
        if (uiHandler == null) return;
        if (rawResult != null) {
            Message message = Message.obtain(uiHandler, 1, rawResult.getBarcodeFormat().ordinal(), 0, rawResult.getText());
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(uiHandler, 0).sendToTarget();
        }
    }
}
