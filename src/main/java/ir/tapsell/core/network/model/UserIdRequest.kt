/*
 * JSON bodies of the user id exchange: the request nests one device info object and the response
 * holds one id string.
 */
package ir.tapsell.core.network.model

data class DeviceInfo(val manufacturer: String, val model: String, val sdkVersion: Int)

data class UserIdRequest(val deviceInfo: DeviceInfo)

data class UserIdResponse(val userId: String)
