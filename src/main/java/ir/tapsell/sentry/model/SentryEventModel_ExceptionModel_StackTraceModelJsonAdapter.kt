/*
 * Converts a stack-trace object to and from a JSON object whose only key, "frames", holds a list
 * of frame objects. Reading walks the object's keys, hands the "frames" value to a list adapter
 * obtained from Moshi at construction, and skips every other key. Writing emits that single key
 * through the same list adapter.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SentryEventModel_ExceptionModel_StackTraceModelJsonAdapter(moshi: Moshi)
    : JsonAdapter<SentryEventModel.ExceptionModel.StackTraceModel>() {
    val options: JsonReader.Options = JsonReader.Options.of("frames")
    /**
     * Built from a parameterized List type, so each list element is decoded and encoded by
     * whatever adapter Moshi returns for the frame type.
     */
    val framesAdapter:
            JsonAdapter<List<SentryEventModel.ExceptionModel.StackTraceModel.FrameModel>> =
            moshi.adapter(Types.newParameterizedType(
                    List::class.java, SentryEventModel.ExceptionModel.StackTraceModel.FrameModel::class.java),
                    emptySet(), "frames")

    override fun fromJson(reader: JsonReader): SentryEventModel.ExceptionModel.StackTraceModel {
        reader.beginObject()
        var frames: List<SentryEventModel.ExceptionModel.StackTraceModel.FrameModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here instead of counting as absent; a repeated
                // "frames" key replaces the earlier list.
                0 -> frames = framesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("frames", "frames", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so the reader is left on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "frames" never appeared, the local is still null and missingProperty throws; an empty
        // array is accepted and gives an empty list.
        return SentryEventModel.ExceptionModel.StackTraceModel(
                frames = frames ?: throw Util.missingProperty("frames", "frames", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryEventModel.ExceptionModel.StackTraceModel?) {
        // Nullable callers must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frames")
        framesAdapter.toJson(writer, value.frames)
        writer.endObject()
    }

    override fun toString(): String = buildString(96) {
        append("GeneratedJsonAdapter(").append("SentryEventModel.ExceptionModel.StackTraceModel")
                .append(')')
    }
}
