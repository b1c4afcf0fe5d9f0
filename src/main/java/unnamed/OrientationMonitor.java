package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.journeyapps.barcodescanner.RotationCallback;

/**
 * Monitor for listening to orientation change. Whenever the display rotation changes, a call to
 * {@link RotationCallback#onRotationChanged(int)} is made with the new rotation value. If the
 * rotation has not changed, no event is sent.
 *
 * <p>Start the orientation monitoring through {@link #start(Context, RotationCallback)} and end it
 * through {@link #stop()}.
 */
public class OrientationMonitor {

    /**
     * The last rotation that was reported, or read at start. Only a different value triggers the
     * callback.
     */
    private int lastRotation;
    private OrientationEventListener orientationListener;
    private WindowManager windowManager;
    private RotationCallback callback;

    /** Starts the monitoring of an orientation. */
    public void start(Context context, RotationCallback orientationCallback) {
        // Always stop, makes sure that previous events don't trigger.
        stop();

        Context applicationContext = context.getApplicationContext();
        callback = orientationCallback;
        windowManager =
                (WindowManager) applicationContext.getSystemService(StringLookup.a(16620));
        orientationListener =
                new OrientationEventListener(applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
                    @Override
                    public void onOrientationChanged(int detectedOrientation) {
                        // Only do work when the window manager and the callback are both set,
                        // and only report an actual change of the rotation.
                        WindowManager currentWindowManager = windowManager;
                        RotationCallback activeCallback = callback;
                        if (currentWindowManager == null || activeCallback == null) {
                            return;
                        }

                        int rotation = currentWindowManager.getDefaultDisplay().getRotation();
                        if (rotation != lastRotation) {
                            lastRotation = rotation;
                            activeCallback.onRotationChanged(rotation);
                        }
                    }
                };

        orientationListener.enable();
        // The baseline is read after enabling. An event that matches it sends nothing.
        lastRotation = windowManager.getDefaultDisplay().getRotation();
    }

    /** Stops listening to orientation changes. */
    public void stop() {
        OrientationEventListener currentListener = orientationListener;
        if (currentListener != null) {
            currentListener.disable();
        }

        // Clearing these makes any late event from the disabled listener return early.
        orientationListener = null;
        windowManager = null;
        callback = null;
    }
}
