package com.bilibili.lib.image2.bean

import android.annotation.SuppressLint

/**
 * Image rotation options.
 *
 */
@SuppressLint("WrongConstant")
class RotationOption private constructor(private val angle: Int) {

    /**
     * Returns a forced rotation angle.
     *
     * @throws IllegalStateException when the Rotation option is set with [useImageMetadata].
     */
    val forcedAngle: Int
        get() {
            // Throws only for auto-rotate (-1). A disabled option returns -2 here.
            check(!useImageMetadata()) { "Rotation is set to use EXIF" }
            return angle
        }

    /**
     * Returns whether rotation of bitmaps is enabled or not.
     */
    fun rotationEnabled(): Boolean {
        // Only disableRotation() gives false here. NO_ROTATION (0) still counts as enabled.
        return angle != DISABLE_ROTATION
    }

    /**
     * Returns the String representation of this object.
     */
    override fun toString(): String {
        return "rotation: $angle"
    }

    /**
     * Returns whether to use the image metadata to rotate the image.
     */
    fun useImageMetadata(): Boolean {
        return angle == USE_EXIF_ROTATION_ANGLE
    }

    /**
     * Target rotation angle values.
     */
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class RotationAngle

    /**
     * Internal rotation values, including the special ones.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class Rotation

    companion object {
        const val NO_ROTATION = 0
        const val ROTATE_90 = 90
        const val ROTATE_180 = 180
        const val ROTATE_270 = 270
        /**
         * Negative sentinels keep the special modes apart from the real angles 0 to 270.
         */
        private const val DISABLE_ROTATION = -2 //禁用旋转
        private const val USE_EXIF_ROTATION_ANGLE = -1 //自动旋转
        /**
         * The special modes are shared instances, while forceRotation builds a new one on each
         * call. No equals is defined, so compare options through their methods, not by reference.
         */
        private val ROTATION_OPTIONS_AUTO_ROTATE = RotationOption(USE_EXIF_ROTATION_ANGLE)
        private val ROTATION_OPTIONS_DISABLE_ROTATION = RotationOption(DISABLE_ROTATION)

        /**
         * Returns rotation option that causes the image to automatically rotate according to EXIF metadata.
         */
        @JvmStatic
        fun autoRotate(): RotationOption {
            return ROTATION_OPTIONS_AUTO_ROTATE
        }

        /**
         * Returns the configuration which effectively disables rotation.
         */
        @JvmStatic
        fun disableRotation(): RotationOption {
            return ROTATION_OPTIONS_DISABLE_ROTATION
        }

        /**
         * Returns an instance to force rotation of the image to a given angle.
         * <br></br> Supported angles are {0, 90, 180, 270}; any other angle falls back to auto rotation.
         *
         * @param angle a angle to rotate
         */
        @JvmStatic
        fun forceRotation(@RotationAngle angle: Int): RotationOption {
            // Any other angle, e.g. 45 or -90, silently becomes the shared auto-rotate option, so
            // calling forcedAngle on the result throws.
            return if (angle != NO_ROTATION && angle != ROTATE_90 && angle != ROTATE_180 && angle != ROTATE_270) {
                ROTATION_OPTIONS_AUTO_ROTATE
            } else {
                RotationOption(angle)
            }
        }
    }

}
