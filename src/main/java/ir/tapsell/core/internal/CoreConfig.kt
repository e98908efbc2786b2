/*
 * Holds the fetched config as an immutable map. update swaps in a merged copy, where new keys win
 * and keys it lacks stay, then runs every listener on the calling thread. A read of an absent key,
 * or of one holding another type, gives the default; getLong takes any number, so a JSON 12.0
 * reads as 12.
 */
package ir.tapsell.core.internal

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The config values fetched from the API, as the JSON object gave them.
 */
class CoreConfig {
    @Volatile
    private var values: Map<String, Any?> = emptyMap()
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    fun getString(key: String, default: String): String = values[key] as? String ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = values[key] as? Boolean ?: default

    fun getLong(key: String, default: Long): Long = (values[key] as? Number)?.toLong() ?: default

    fun onConfigUpdate(listener: () -> Unit) {
        listeners.add(listener)
    }

    fun update(newValues: Map<String, Any?>) {
        values = values + newValues
        listeners.forEach { it() }
    }
}
