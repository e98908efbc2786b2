/*
 * Converts Header1Model to and from a JSON object keyed eventId, sent_at and dsn, with one String
 * adapter serving all three values. fromJson reads the keys in any order into nullable locals and
 * builds the model only after the object closes. toJson writes the three keys in a fixed order,
 * and no field may be null in either direction.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Header1ModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Header1Model>() {
  /**
   * selectName returns a position in this list (0 eventId, 1 sent_at, 2 dsn), which the when
   * branches below rely on, so reordering it would misroute values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventId", "sent_at", "dsn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Header1Model").append(')') }

  override fun fromJson(reader: JsonReader): Header1Model {
    var eventId: String? = null
    var time: String? = null
    var dsn: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId",
            "eventId", reader)
        1 -> time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "sent_at",
            reader)
        2 -> dsn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dsn", "dsn",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key fails here with missingProperty, whereas a key present with a JSON null was
    // already rejected inside the loop by unexpectedNull.
    return Header1Model(
        eventId = eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
        time = time ?: throw Util.missingProperty("time", "sent_at", reader),
        dsn = dsn ?: throw Util.missingProperty("dsn", "dsn", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Header1Model?) {
    // A null top-level value is rejected rather than written.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eventId")
    stringAdapter.toJson(writer, value.eventId)
    writer.name("sent_at")
    stringAdapter.toJson(writer, value.time)
    writer.name("dsn")
    stringAdapter.toJson(writer, value.dsn)
    writer.endObject()
  }
}
