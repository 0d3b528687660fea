package com.velmero.walker.common.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.prinotec.cnframework.mmkv.HBMMKV;

import java.util.Calendar;

/**
 * Today's steps from the step counter sensor, which counts steps since the device started. The
 * counter value at the day's first reading is kept as the day's baseline in the "walk" store, so
 * todayStep = counter - baseline: a new day starts from 0, and a restart of the app on the same
 * day keeps today's count.
 */
public class WalkManager implements SensorEventListener {
    public static final WalkManager INSTANCE = new WalkManager();

    private static final String STORE = "walk";
    private static final String KEY_DAY = "day";
    private static final String KEY_BASELINE = "baseline";
    private static final String KEY_TODAY_STEP = "today_step";
    private static final String KEY_LAST_GET_COINS_STEP = "last_get_coins_step";

    public static void init(Context context) {
        INSTANCE.register(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * While a page is visible, steps are read at the UI rate.
     */
    public static void changeToForegroundRefreshMode(Context context) {
        INSTANCE.register(context, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * In the background the counter keeps being read, at the slower normal rate.
     */
    public static void changeToBackgroundRefreshMode(Context context) {
        INSTANCE.register(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * The sensor is looked up on every call, so a device without one simply counts nothing.
     */
    private void register(Context context, int rate) {
        SensorManager sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            return;
        }
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, sensor, rate);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long counter = (long) event.values[0];
        if (getLong(KEY_DAY) != today()) {
            // The day's first reading: today counts from here, and nothing has been claimed yet.
            putLong(KEY_DAY, today());
            putLong(KEY_BASELINE, counter);
            putLong(KEY_LAST_GET_COINS_STEP, 0);
        } else if (counter < getLong(KEY_BASELINE)) {
            // The counter started again from 0 (device restart): today's steps so far plus those since.
            putLong(KEY_BASELINE, -getLong(KEY_TODAY_STEP));
        }
        putLong(KEY_TODAY_STEP, counter - getLong(KEY_BASELINE));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public int getTodayStep() {
        return isToday() ? (int) getLong(KEY_TODAY_STEP) : 0;
    }

    /**
     * Steps walked since coins were last claimed for steps today.
     */
    public int getTodayStepInc() {
        return getTodayStep() - getLastGetCoinsStep();
    }

    public int getLastGetCoinsStep() {
        return isToday() ? (int) getLong(KEY_LAST_GET_COINS_STEP) : 0;
    }

    public void setLastGetCoinsStep(int lastGetCoinsStep) {
        putLong(KEY_LAST_GET_COINS_STEP, lastGetCoinsStep);
    }

    private static boolean isToday() {
        return getLong(KEY_DAY) == today();
    }

    /**
     * The local date as a number, e.g. 20240315.
     */
    private static long today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static long getLong(String key) {
        return HBMMKV.INSTANCE.customized(STORE).getLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        HBMMKV.INSTANCE.customized(STORE).putLong(key, value);
    }
}
