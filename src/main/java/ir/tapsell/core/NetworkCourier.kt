/*
 * Builds one Retrofit implementation of TapsellApi per courier, with Moshi and its reflective
 * Kotlin factory converting bodies, and keeps a device info source beside it. Retrofit rejects a
 * base URL whose path lacks a trailing slash, so construction throws for one.
 */
package ir.tapsell.core

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ir.tapsell.core.network.TapsellApi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class NetworkCourier(baseUrl: String) {
    val service: TapsellApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(TapsellApi::class.java)

    val deviceInfoProvider = DeviceInfoProvider()
}
