/*
 * A process-wide registry of single components keyed by class: a later registration under the same
 * class replaces the earlier one, and a class never registered gives null.
 */
package ir.tapsell.core.internal

import java.util.concurrent.ConcurrentHashMap

object TapsellInternals {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    @Volatile
    var mediationApplicationId: String = ""

    fun <T : Any> registerComponent(type: Class<T>, component: T) {
        components[type] = component
    }

    fun <T> getComponent(type: Class<T>): T? = type.cast(components[type])
}
