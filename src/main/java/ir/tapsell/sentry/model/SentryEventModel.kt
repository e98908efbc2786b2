/*
 * Moshi models of an error event, nested as its JSON is: an event holds a list of exceptions, each
 * with a stack trace of frames. Untyped extra values read back in Moshi's generic forms, so a
 * number comes back as a Double.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * message and exception are the only optional fields. TagsModel, ModulesModel and ContextModel
 * have no given adapter and need KotlinJsonAdapterFactory on the caller's Moshi.
 */
@JsonClass(generateAdapter = true)
data class SentryEventModel(
    val platform: String,
    val level: String,
    val release: String,
    val tags: TagsModel,
    val message: String?,
    val modules: ModulesModel,
    val contexts: ContextModel,
    val extra: Map<String, Any>,
    val exception: List<ExceptionModel>?,
) {
    /**
     * Has no properties, so it writes as an empty JSON object and its keys are skipped when read;
     * ModulesModel and ContextModel below are the same.
     */
    class TagsModel

    class ModulesModel

    class ContextModel

    @JsonClass(generateAdapter = true)
    data class ExceptionModel(
        val type: String?,
        val value: String?,
        val module: String?,
        val stacktrace: StackTraceModel,
    ) {
        @JsonClass(generateAdapter = true)
        data class StackTraceModel(val frames: List<FrameModel>) {
            /**
             * Only inApp and lineNumber are renamed, to in_app and lineno; all five fields are
             * required, so a frame lacking lineno fails to read.
             */
            @JsonClass(generateAdapter = true)
            data class FrameModel(
                val filename: String,
                val module: String,
                @Json(name = "in_app")
                val inApp: Boolean,
                val function: String,
                @Json(name = "lineno")
                val lineNumber: Int,
            )
        }
    }
}
