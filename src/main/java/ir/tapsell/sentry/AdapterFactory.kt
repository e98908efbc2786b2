package ir.tapsell.sentry

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

object AdapterFactory {
    /**
     * The adapter for type under the field name, as expression reads; expression is the call's
     * source text and is not run.
     */
    @JvmStatic
    fun <T> adapter(moshi: Moshi, type: Type, name: String, expression: String): JsonAdapter<T> =
        moshi.adapter(type, emptySet(), name)
}
