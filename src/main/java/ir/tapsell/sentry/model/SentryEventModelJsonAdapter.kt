/*
 * Converts SentryEventModel to and from a JSON object, handing nested values to Moshi adapters for
 * TagsModel, ModulesModel, ContextModel, a String-keyed map and a list of ExceptionModel. fromJson
 * collects each known key into a nullable local, skips unknown keys and builds the model once the
 * object ends. Seven fields are required and non-null, while message and exception may be null or
 * missing. toJson writes all nine names in the same order as the options list.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import ir.tapsell.sentry.model.SentryEventModel.ContextModel
import ir.tapsell.sentry.model.SentryEventModel.ExceptionModel
import ir.tapsell.sentry.model.SentryEventModel.ModulesModel
import ir.tapsell.sentry.model.SentryEventModel.TagsModel

class SentryEventModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SentryEventModel>() {
  /**
   * selectName returns the index in this list, from 0 for platform to 8 for exception, and the
   * when branches in fromJson depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platform", "level", "release",
      "tags", "message", "modules", "contexts", "extra", "exception")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "platform")

  private val tagsAdapter: JsonAdapter<TagsModel> = moshi.adapter(TagsModel::class.java,
      emptySet(), "tags")

  /**
   * message has its own adapter instance, and unlike platform, level and release, a null it
   * returns is kept rather than rejected.
   */
  private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val modulesAdapter: JsonAdapter<ModulesModel> = moshi.adapter(ModulesModel::class.java,
      emptySet(), "modules")

  private val contextsAdapter: JsonAdapter<ContextModel> =
      moshi.adapter(ContextModel::class.java, emptySet(),
      "contexts")

  /**
   * The map values are declared as Any, so their concrete types depend on the adapter Moshi
   * resolves for Object; the map itself must be present and non-null.
   */
  private val extraAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "extra")

  /**
   * Each list element goes through the ExceptionModel adapter; the list as a whole may be null.
   */
  private val exceptionsAdapter: JsonAdapter<List<ExceptionModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExceptionModel::class.java),
      emptySet(), "exception")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SentryEventModel").append(')') }

  override fun fromJson(reader: JsonReader): SentryEventModel {
    var platform: String? = null
    var level: String? = null
    var release: String? = null
    var tags: TagsModel? = null
    var message: String? = null
    var modules: ModulesModel? = null
    var contexts: ContextModel? = null
    var extras: Map<String, Any>? = null
    var exceptions: List<ExceptionModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Every required field throws unexpectedNull as soon as a JSON null is read for it, before
      // the rest of the object is consumed.
      when (reader.selectName(options)) {
        0 -> platform = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("platform", "platform", reader)
        1 -> level = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
            reader)
        2 -> release = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("release",
            "release", reader)
        3 -> tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags",
            reader)
        // No null check, so a JSON null for message stores null, the same result as an absent key.
        4 -> message = messageAdapter.fromJson(reader)
        5 -> modules = modulesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modules",
            "modules", reader)
        6 -> contexts = contextsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contexts",
            "contexts", reader)
        7 -> extras = extraAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extra", "extra",
            reader)
        // Like message, exceptions accepts null, and a missing exception key leaves the property
        // null.
        8 -> exceptions = exceptionsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys never seen in the input raise missingProperty here; for example, an object
    // holding only platform and level fails at release.
    return SentryEventModel(
        platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
        level = level ?: throw Util.missingProperty("level", "level", reader),
        release = release ?: throw Util.missingProperty("release", "release", reader),
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        message = message,
        modules = modules ?: throw Util.missingProperty("modules", "modules", reader),
        contexts = contexts ?: throw Util.missingProperty("contexts", "contexts", reader),
        extra = extras ?: throw Util.missingProperty("extra", "extra", reader),
        exception = exceptions
    )
  }

  /**
   * Null optional fields are still passed to their adapters, so the name is written even when
   * message or exception is null.
   */
  override fun toJson(writer: JsonWriter, value: SentryEventModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("level")
    stringAdapter.toJson(writer, value.level)
    writer.name("release")
    stringAdapter.toJson(writer, value.release)
    writer.name("tags")
    tagsAdapter.toJson(writer, value.tags)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("modules")
    modulesAdapter.toJson(writer, value.modules)
    writer.name("contexts")
    contextsAdapter.toJson(writer, value.contexts)
    writer.name("extra")
    extraAdapter.toJson(writer, value.extra)
    writer.name("exception")
    exceptionsAdapter.toJson(writer, value.exception)
    writer.endObject()
  }
}
