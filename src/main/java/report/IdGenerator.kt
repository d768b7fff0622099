/*
 * Gives random version-4 UUID strings of 36 characters, hyphens included.
 */
package report

import java.util.UUID

object IdGenerator {
    /** A new log id for one laser task. */
    @JvmStatic
    fun newId(): String = UUID.randomUUID().toString()
}
