/*
 * Converts one stack frame to and from a JSON object with five required keys: filename, module,
 * in_app, function and lineno. Reading stores each known key in a nullable local, skips unknown
 * keys, and after the object closes builds the frame only if all five were seen. Writing emits all
 * five in a fixed order. The three value adapters are fetched from Moshi once at construction, and
 * the string adapter serves filename, module and function.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SentryEventModel_ExceptionModel_StackTraceModel_FrameModelJsonAdapter(moshi: Moshi)
    : JsonAdapter<SentryEventModel.ExceptionModel.StackTraceModel.FrameModel>() {
    /**
     * The index of each name here must match the when branches in fromJson, so 0 is filename and 4
     * is lineno; in_app and lineno differ from the property names inApp and lineNumber.
     */
    val options: JsonReader.Options =
            JsonReader.Options.of("filename", "module", "in_app", "function", "lineno")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "filename")
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "inApp")
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "lineNumber")

    override fun fromJson(reader: JsonReader): SentryEventModel.ExceptionModel.StackTraceModel.FrameModel {
        reader.beginObject()
        // The locals start null, so after the loop a null means the key never appeared, because
        // explicit JSON nulls already throw inside the loop.
        var filename: String? = null
        var module: String? = null
        var inApp: Boolean? = null
        var function: String? = null
        var lineNumber: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filename = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filename", "filename", reader)
                1 -> module = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("module", "module", reader)
                // Error messages name both the property and the JSON key, here inApp and in_app.
                2 -> inApp = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("inApp", "in_app", reader)
                3 -> function = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("function", "function", reader)
                4 -> lineNumber = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lineNumber", "lineno", reader)
                -1 -> {
                    // Keys outside the options list are skipped with their values, so extra fields
                    // in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order, so an object holding only "lineno": 10 fails
        // on filename first.
        return SentryEventModel.ExceptionModel.StackTraceModel.FrameModel(
                filename = filename ?: throw Util.missingProperty("filename", "filename", reader),
                module = module ?: throw Util.missingProperty("module", "module", reader),
                inApp = inApp ?: throw Util.missingProperty("inApp", "in_app", reader),
                function = function ?: throw Util.missingProperty("function", "function", reader),
                lineNumber = lineNumber ?: throw Util.missingProperty("lineNumber", "lineno", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SentryEventModel.ExceptionModel.StackTraceModel.FrameModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in this fixed order whatever the input order was, and lineNumber goes
        // out under "lineno".
        writer.beginObject()
        writer.name("filename")
        stringAdapter.toJson(writer, value.filename)
        writer.name("module")
        stringAdapter.toJson(writer, value.module)
        writer.name("in_app")
        booleanAdapter.toJson(writer, value.inApp)
        writer.name("function")
        stringAdapter.toJson(writer, value.function)
        writer.name("lineno")
        intAdapter.toJson(writer, value.lineNumber)
        writer.endObject()
    }

    /**
     * The number passed to buildString is only an initial buffer size; the text is longer or
     * shorter without error.
     */
    override fun toString(): String = buildString(117) {
        append("GeneratedJsonAdapter(").append("SentryEventModel.ExceptionModel.StackTraceModel.FrameModel")
                .append(')')
    }
}
