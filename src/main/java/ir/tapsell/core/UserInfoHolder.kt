/*
 * Stores a single id string under one key of a private preference file and reads it back as empty
 * when none is stored.
 */
package ir.tapsell.core

import android.content.Context

/**
 * Keeps the user id in SharedPreferences, so that a stored id survives a restart.
 */
class UserInfoHolder(context: Context) {
    private val preferences = context.getSharedPreferences("tapsell_user_info", Context.MODE_PRIVATE)

    fun get(): String = preferences.getString(USER_ID, "") ?: ""

    fun set(userId: String) {
        // apply writes to disk in the background, but get on this holder, or on another holder of
        // the same file, sees the new id at once.
        preferences.edit().putString(USER_ID, userId).apply()
    }

    private companion object {
        const val USER_ID = "user_id"
    }
}
