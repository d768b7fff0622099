/*
 * Feeds two gravity readings to GravityMonitor through Robolectric's sensor manager shadow and
 * checks the pitch, yaw and roll it reports relative to the first reading. It then checks
 * Bezier.evaluate on a quadratic and on a flat cubic control set.
 */
package com.bilibili.pangu.exhibition

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.bilibili.pangu.exhibition.theworld.Bezier
import com.bilibili.pangu.exhibition.theworld.GravityMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class TheWorldTiltTest {
    @Test
    fun tiltIsMeasuredFromTheFirstReadingOnEachAxis() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
        // The gravity sensor is added before monitor() is called, so there is one to register
        // with.
        shadowOf(manager).addSensor(sensor)
        val seen = mutableListOf<FloatArray>()
        GravityMonitor(RuntimeEnvironment.getApplication()).monitor { pitch, yaw, roll -> seen += floatArrayOf(pitch, yaw, roll) }
        for (v in listOf(floatArrayOf(1f, 2f, 9f), floatArrayOf(2f, 4f, 6f))) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(v).build())
        }
        // pitch follows y, yaw x and roll z, each as -9 per unit of change from the first reading
        assertArrayEquals(floatArrayOf(0f, 0f, 0f), seen[0], 1e-4f)
        // The second reading differs from the first by 1, 2 and -3 in x, y and z, so pitch is -9·2
        // = -18, yaw is -9·1 = -9 and roll is -9·(-3) = 27.
        assertArrayEquals(floatArrayOf(-18f, -9f, 27f), seen[1], 1e-4f)
    }

    @Test
    fun tiltEasesAlongABezierCurve() {
        // Control points 0, 1, 1 at t = 0.5 give 0.25·0 + 0.5·1 + 0.25·1 = 0.75; with all four
        // points at 0.5, any t gives 0.5.
        assertEquals(0.75, Bezier(doubleArrayOf(0.0, 1.0, 1.0)).evaluate(0.5), 1e-9)
        assertEquals(0.5, Bezier(doubleArrayOf(0.5, 0.5, 0.5, 0.5)).evaluate(0.3), 1e-9)
    }
}
