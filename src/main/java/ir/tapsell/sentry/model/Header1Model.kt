/*
 * Holds three required strings; Moshi maps the time property to the JSON key sent_at.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Header1Model(
    val eventId: String,
    @Json(name = "sent_at")
    val time: String,
    val dsn: String,
)
