/*
 * Maps SentryEventModel.ExceptionModel to and from a JSON object keyed type, value, module and
 * stacktrace. Type, value and module share one String adapter and may be null or absent.
 * stacktrace is delegated to the StackTraceModel adapter and must be present and non-null. Unknown
 * keys are skipped while reading.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import ir.tapsell.sentry.model.SentryEventModel.ExceptionModel.StackTraceModel

class SentryEventModel_ExceptionModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SentryEventModel.ExceptionModel>() {
    /**
     * Positions 0 to 3 of this list are the values selectName yields for the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "module",
            "stacktrace")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val stackTraceAdapter: JsonAdapter<StackTraceModel> =
            moshi.adapter(StackTraceModel::class.java, emptySet(), "stacktrace")

    override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(").append("SentryEventModel.ExceptionModel").append(')')
            }

    override fun fromJson(reader: JsonReader): SentryEventModel.ExceptionModel {
        var type: String? = null
        var value: String? = null
        var module: String? = null
        var stacktrace: StackTraceModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                1 -> value = stringAdapter.fromJson(reader)
                2 -> module = stringAdapter.fromJson(reader)
                // stacktrace is the only field checked for null inside the loop, so a JSON null
                // here throws immediately.
                3 -> stacktrace = stackTraceAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("stacktrace", "stacktrace", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no stacktrace key throws missingProperty here; for example, {"type":"X"}
        // fails even though type was read.
        return SentryEventModel.ExceptionModel(
            type = type,
            value = value,
            module = module,
            stacktrace = stacktrace ?: throw Util.missingProperty("stacktrace", "stacktrace",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryEventModel.ExceptionModel?) {
        // Only the top-level value is rejected; null type, value or module are passed to
        // stringAdapter unchanged.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.name("module")
        stringAdapter.toJson(writer, value.module)
        writer.name("stacktrace")
        stackTraceAdapter.toJson(writer, value.stacktrace)
        writer.endObject()
    }
}
