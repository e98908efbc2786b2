/*
 * Round-trips the event models through Moshi with the reflective Kotlin factory, pins the JSON
 * names of the frame fields and of the header's time, and checks Moshi's messages for missing and
 * null required fields.
 */
package ir.tapsell.sentry.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ir.tapsell.sentry.model.SentryEventModel.ExceptionModel
import ir.tapsell.sentry.model.SentryEventModel.ExceptionModel.StackTraceModel
import ir.tapsell.sentry.model.SentryEventModel.ExceptionModel.StackTraceModel.FrameModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SentryModelsTest {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val events = moshi.adapter(SentryEventModel::class.java)
    /**
     * The header's time property goes by sent_at in JSON, as the last test expects.
     */
    private val headers = moshi.adapter(Header1Model::class.java)

    @Test
    fun eventWithExceptionRoundTrips() {
        val frame = FrameModel("Main.kt", "app", true, "main", 42)
        // Positional arguments in constructor order: platform, level, release, tags, a null
        // message, modules, contexts, extra and the exception list.
        val event = SentryEventModel(
            "android", "error", "11.51", SentryEventModel.TagsModel(), null, SentryEventModel.ModulesModel(),
            SentryEventModel.ContextModel(), mapOf("count" to 2.0),
            listOf(ExceptionModel("IllegalStateException", "boom", null, StackTraceModel(listOf(frame))))
        )
        val json = events.toJson(event)
        // contains rather than equals, since only the frames array is pinned here, with in_app and
        // lineno as the renamed keys.
        assertTrue(json.contains(""""frames":[{"filename":"Main.kt","module":"app","in_app":true,"function":"main","lineno":42}]"""))
        val read = events.fromJson(json)!!
        assertEquals(frame, read.exception!![0].stacktrace.frames[0])
        // Given as 2.0 because Moshi reads an untyped number back as a Double; an Int 2 would not
        // compare equal.
        assertEquals(mapOf("count" to 2.0), read.extra)
        // Moshi leaves null fields out when writing, and the absent optional message reads back as
        // null.
        assertNull(read.message)
        // Writing the read event again gives the same text, so nothing is lost or reordered.
        assertEquals(json, events.toJson(read))
    }

    @Test
    fun missingOrNullRequiredFieldNamesPropertyAndKey() {
        // The frame lacks lineno, which every frame requires.
        val frame = """{"filename":"a","module":"b","in_app":false,"function":"c"}"""
        val missing = assertThrows(JsonDataException::class.java) {
            moshi.adapter(FrameModel::class.java).fromJson(frame)
        }
        // Moshi names both the Kotlin property and its JSON name.
        assertTrue(missing.message!!.startsWith("Required value 'lineNumber' (JSON name 'lineno') missing"))
        val nullTime = assertThrows(JsonDataException::class.java) {
            // An explicit null gives the "was null" message, not the "missing" one.
            headers.fromJson("""{"eventId":"e","sent_at":null,"dsn":"d"}""")
        }
        assertTrue(nullTime.message!!.startsWith("Non-null value 'time' (JSON name 'sent_at') was null"))
        // An event with only platform fails on the other required fields.
        assertThrows(JsonDataException::class.java) { events.fromJson("""{"platform":"android"}""") }
    }

    @Test
    fun headerTimeGoesUnderSentAt() {
        val header = Header1Model("e1", "2026-12-15T20:00:00Z", "dsn")
        val json = headers.toJson(header)
        // Properties are written in constructor order, with time under sent_at.
        assertEquals("""{"eventId":"e1","sent_at":"2026-12-15T20:00:00Z","dsn":"dsn"}""", json)
        assertEquals(header, headers.fromJson(json))
    }
}
