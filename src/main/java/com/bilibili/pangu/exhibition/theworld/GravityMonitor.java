/*
 * Turns gravity-sensor readings into three values measured from a baseline reading and hands them
 * to one listener. monitor stores the listener, asks for a fresh baseline and registers for
 * gravity events at game rate. The first event after monitor or reset becomes the baseline, and
 * each later event reports how far each axis has moved from it. stopMonitor drops the listener and
 * unregisters, and the listener field is shared with the sensor callback.
 */
package com.bilibili.pangu.exhibition.theworld;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class GravityMonitor {
    private final SensorManager sensorManager;
    private final float[] baseline;
    /**
     * Set by monitor and reset, and cleared by the first gravity event, which copies its readings
     * into baseline and so reports 0 on every axis.
     */
    private boolean needsBaseline;
    private OnChangeListener listener;
    private final SensorEventListener sensorListener;

    /**
     * @param context - get gravity data from sensor manager
     */
    public GravityMonitor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        this.baseline = new float[3];
        this.sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                boolean sensorType = sensorEvent.sensor.getType() ==
                        Sensor.TYPE_GRAVITY;
                if (sensorType) {
                    if (needsBaseline) {
                        baseline[0] = sensorEvent.values[0];
                        baseline[1] = sensorEvent.values[1];
                        baseline[2] = sensorEvent.values[2];
                        needsBaseline = false;
                    }
                    // Each delta is scaled by 90 * -0.1 = -9, so a reading 0.5 above baseline
                    // gives -4.5; axis 1 feeds pitch, axis 0 yaw, and axis 2 roll.
                    float pitch = ((sensorEvent.values[1] - baseline[1]) * 90) * -0.1f;
                    float yaw = ((sensorEvent.values[0] - baseline[0]) * 90) * -0.1f;
                    float roll = ((sensorEvent.values[2] - baseline[2]) * 90) * -0.1f;
                    // Reads the field once so the null check and the call use the same listener.
                    OnChangeListener listener = GravityMonitor.this.listener;
                    if (listener != null) {
                        listener.onGravityChanged(pitch, yaw, roll);
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
    }

    /**
     * @param listener - set listener for get sensor manager's change
     */
    public void monitor(OnChangeListener listener) {
        this.listener = listener;
        needsBaseline = true;
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * reset baseline for get change of sensor value
     */
    public void reset() {
        needsBaseline = true;
    }

    /**
     * stop monitor gravity's change, unregister sensorListener
     */
    public void stopMonitor() {
        this.listener = null;
        sensorManager.unregisterListener(sensorListener);
    }

    public interface OnChangeListener {
        void onGravityChanged(float x, float y, float z);
    }
}
