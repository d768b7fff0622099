package suppression

import java.lang.reflect.Method
import kotlin.random.Random

open class ThrowableSuppressor {

    /**
     * Adds [exception] to the suppressed exceptions of [self] through reflection.
     * Does nothing when `Throwable.addSuppressed(Throwable)` was not found.
     */
    open fun addSuppressed(self: Throwable, exception: Throwable) {
        // When the lookup found no method, the safe call skips the invocation and nothing is
        // added.
        SuppressMethodCache.addSuppressedMethod?.invoke(self, exception)
    }

    open fun getRandom(): Random {
        return Random.Default
    }

    /**
     * The lookup runs once, on first use, and the found method is reused for every later call.
     */
    private object SuppressMethodCache {
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods
                .firstOrNull {
                    // Matches on name and last parameter type only, and takes the first public
                    // method that fits.
                    it.name == "addSuppressed" && it.parameterTypes.last() == Throwable::class.java
                }
            // getSuppressed is looked up as well, but the result is not kept
            for (method in methods) {
                if (method.name == "getSuppressed") break
            }
        }
    }

}
