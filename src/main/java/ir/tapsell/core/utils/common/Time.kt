/*
 * An amount with its unit, handed unconverted to the WorkManager builders; seconds and hours build
 * it.
 */
package ir.tapsell.core.utils.common

import java.util.concurrent.TimeUnit

data class Time(val time: Long, val unit: TimeUnit)

fun seconds(seconds: Long): Time = Time(seconds, TimeUnit.SECONDS)

fun hours(hours: Long): Time = Time(hours, TimeUnit.HOURS)
