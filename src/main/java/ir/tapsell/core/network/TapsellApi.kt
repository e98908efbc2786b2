/*
 * Retrofit endpoints that take the app id as a path segment, resolved against the courier's base
 * URL: a GET whose JSON object comes back as a raw map, and a POST that sends device info and
 * returns a user id.
 */
package ir.tapsell.core.network

import ir.tapsell.core.network.model.UserIdRequest
import ir.tapsell.core.network.model.UserIdResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TapsellApi {
    @GET("config/{appId}")
    fun request(@Path("appId") appId: String): Call<Map<String, @JvmSuppressWildcards Any?>>

    @POST("user-id/{appId}")
    fun requestUserId(@Path("appId") appId: String, @Body request: UserIdRequest): Call<UserIdResponse>
}
