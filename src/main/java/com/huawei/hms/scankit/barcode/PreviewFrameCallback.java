/*
 * Forwards each camera preview frame to a frame listener; when the owning thread has a handler,
 * posts one message to it before the listener runs and one after, bracketing the frame's
 * processing.
 */
package com.huawei.hms.scankit.barcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.bsn.mybsn.R;

public final class PreviewFrameCallback implements Camera.PreviewCallback {
 private CameraController.FrameListener callback;
 private ScanHandlerThread owner;

 public PreviewFrameCallback(ScanHandlerThread scanHandlerThread, CameraController.FrameListener frameListener) {
  this.callback = frameListener;
  this.owner = scanHandlerThread;
 }

 @Override
 public final void onPreviewFrame(byte[] data, Camera camera) {
  // The handler is read once, so both messages reach the same handler even if the field changes
  // meanwhile.
  Handler handler = this.owner.handler;
  if (handler == null) {
   this.callback.onFrame(data);
   return;
  }
  Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, StringDecoder.StringLookup.decode(20462)).sendToTarget();
  this.callback.onFrame(data);
  Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
 }
}
