/*
 * Checks the tilt input of the world exhibition. GravityMonitor turns gravity readings into pitch,
 * yaw and roll measured against the first reading. Bezier easing curves must evaluate as expected,
 * both when built directly and when parsed from asset metadata through a private converter.
 */
package com.bilibili.pangu.exhibition

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.bilibili.pangu.data.Animation
import com.bilibili.pangu.data.Attribute
import com.bilibili.pangu.data.Content
import com.bilibili.pangu.data.MetaData
import com.bilibili.pangu.data.PhysicalOrientation
import com.bilibili.pangu.exhibition.theworld.Bezier
import com.bilibili.pangu.exhibition.theworld.GravityMonitor
import com.bilibili.pangu.exhibition.theworld.TheWorldData
import com.bilibili.pangu.exhibition.theworld.TheWorldVariantKt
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
        // Registers a gravity sensor with the shadow manager so the monitor has one to listen to.
        shadowOf(manager).addSensor(sensor)
        val seen = mutableListOf<FloatArray>()
        GravityMonitor(RuntimeEnvironment.getApplication()).monitor { pitch, yaw, roll -> seen += floatArrayOf(pitch, yaw, roll) }
        for (v in listOf(floatArrayOf(1f, 2f, 9f), floatArrayOf(2f, 4f, 6f))) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(v).build())
        }
        // pitch follows y, yaw x and roll z, each as -9 per unit of change from the first reading
        assertArrayEquals(floatArrayOf(0f, 0f, 0f), seen[0], 1e-4f)
        // From (1, 2, 9) to (2, 4, 6): y rises by 2, so pitch is -18; x rises by 1, so yaw is -9;
        // z falls by 3, so roll is 27.
        assertArrayEquals(floatArrayOf(-18f, -9f, 27f), seen[1], 1e-4f)
    }

    @Test
    fun tiltEasesAlongABezierCurve() {
        // With control values 0, 1, 1 at t = 0.5: 0.25·0 + 0.5·1 + 0.25·1 = 0.75.
        assertEquals(0.75, Bezier(doubleArrayOf(0.0, 1.0, 1.0)).evaluate(0.5), 1e-9)
        // All four control values are 0.5, so the curve is 0.5 at every t.
        assertEquals(0.5, Bezier(doubleArrayOf(0.5, 0.5, 0.5, 0.5)).evaluate(0.3), 1e-9)
        // a curve given without a name before '#' is read whole
        val animation = Animation().apply { bezier = "0,1,1" }
        val orientation = PhysicalOrientation().apply { type = "gamma"; animations = mutableListOf(animation) }
        val meta = MetaData().apply { attributes = listOf(Attribute().apply { contents = listOf(Content().apply { physicalOrientation = listOf(orientation) }) }) }
        // transformToTheWorldData is a private top-level function, so the test reaches it by
        // reflection on its file class and invokes it with a null receiver.
        val data = TheWorldVariantKt::class.java.getDeclaredMethod("transformToTheWorldData", MetaData::class.java)
            .apply { isAccessible = true }.invoke(null, meta) as TheWorldData
        // The parsed curve "0,1,1" must evaluate like the one built directly above.
        assertEquals(0.75, data.materials[0].movements[0].animations[0].bezier.evaluate(0.5), 1e-9)
    }
}
