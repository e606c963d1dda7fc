/*
 * Drives a scan loop from the UI thread: it starts a decode thread, passes it one preview frame at
 * a time and reacts to messages coded 0, 1, 2 and 6. mState gates the loop, with SUCCESS allowing
 * a new frame, PREVIEW marking one in flight and DONE ending it.
 */
package com.renritor.decoder.sawellplus;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UIActivityHandler extends Handler {

    private final FunDecodeSurfaceView mActivity;
    private final DecodeThread mDecodeThread;
    public State mState;
    private Handler mDecodeHandler;
    private int mPreviewMessage;
    private Point mScreenResolution;
    //状态标志为：预览，成功，完成
    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    UIActivityHandler(FunDecodeSurfaceView activity, String decodeMode, boolean mH) {
        mActivity = activity;
        mDecodeThread = new DecodeThread(activity, decodeMode, mActivity.preview_width, mActivity.preview_height);
        mDecodeHandler = mDecodeThread.mHandler;
        mDecodeThread.start();
        // SUCCESS is set first so the optional restart passes its state check; with mH false
        // nothing is sent until a message arms a frame.
        mState = State.SUCCESS;
        mActivity.camera.startPreview();
        if (mH){
            restartPreviewAndDecode();
        }
    }

    /**
     * 处理来自解码的消息
     * @param message message
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // After a hit the state stays SUCCESS without asking for a frame, so scanning resumes
            // only when a later message restarts it.
            case 1:  //解码成功
                mState = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap bmp = (Bitmap) bundle.getParcelable("barcode_bitmap");
                int type = message.arg1;
                mActivity.handleDecode(message.obj, bmp, type);
                hit_time = System.currentTimeMillis();
                break;
            case 2:  //解码失败
                mState = State.SUCCESS;
                restartPreviewAndDecode();
                break;
            case 6:  //恢复预览
                mState = State.SUCCESS;
                restartPreviewAndDecode();
                break;
            case 0: //预览
                // Unlike restartPreviewAndDecode, this arms a frame whatever the current state.
                mState = State.PREVIEW;
                if (mActivity.camera != null && mActivity.isPreview) {
                    mDecodeHandler = mDecodeThread.mHandler;
                    mPreviewMessage = 1;
                    mActivity.camera.setPreviewCallback(previewCallback);
                }
                System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    long hit_time = 0;
    long focus_time = 0;
    //停止解析线程
    public void quitSynchronously() {
        // DONE stops restartPreviewAndDecode from arming frames; after joining the decode thread,
        // pending code 1 and 0 messages are dropped so none run after shutdown.
        mState = State.DONE;
        mActivity.stopPreview();
        Message quit = Message.obtain(mDecodeThread.mHandler, 0);
        quit.sendToTarget();
        try {
            mDecodeThread.join();//等待解析线程执行完毕
        } catch (InterruptedException e) {
            // continue anyway
        }
        removeMessages(1);
        removeMessages(0);
    }

    public void restartPreviewAndDecode() {
        System.currentTimeMillis();
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            if (mActivity.camera != null && mActivity.isPreview) {
                mDecodeHandler = mDecodeThread.mHandler;
                mPreviewMessage = 1;
                mActivity.camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * One-shot: the callback removes itself, and nulling mDecodeHandler blocks further sends until
     * the handler is re-armed; the message carries width, height and the raw frame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            camera.setPreviewCallback(null);//预览回调置空后就无法通过onPreviewFrame来获取图像了,
            if (mDecodeHandler != null) {//如果解析线程存在则将图像数据传递给解析线程
                Message message = mDecodeHandler.obtainMessage(mPreviewMessage, mActivity.preview_width, mActivity.preview_height, data);
                message.sendToTarget();
                mDecodeHandler = null;
            }
        }
    };

}
