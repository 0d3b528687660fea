package com.velmero.walker.stepcount;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

/**
 * Legacy step service. It listens to the step counter sensor and reports to the registered
 * callback the steps counted since that callback was registered: the home page adds them to the
 * day's total it saved itself. Without a step counter sensor it reports nothing.
 */
public class BindService extends Service implements SensorEventListener {
    private final LcBinder lcBinder = new LcBinder();
    private SensorManager sensorManager;
    private UpdateUiCallback mCallback;
    /**
     * Counter value when the current callback was registered; -1 until the next sensor event.
     */
    private int baseCount = -1;

    public class LcBinder extends Binder {
        public BindService getService() {
            return BindService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (stepCounter != null) {
            sensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return lcBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void registerCallback(UpdateUiCallback callback) {
        mCallback = callback;
        baseCount = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // TYPE_STEP_COUNTER gives the steps since the device booted.
        int counter = (int) event.values[0];
        if (baseCount < 0) {
            baseCount = counter;
        }
        if (mCallback != null) {
            mCallback.updateUi(counter - baseCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }
}
