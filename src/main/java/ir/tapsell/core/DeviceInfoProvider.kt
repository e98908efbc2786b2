/*
 * Reads the manufacturer, model and SDK level afresh on each access, in the shape UserIdRequest
 * carries.
 */
package ir.tapsell.core

import android.os.Build
import ir.tapsell.core.network.model.DeviceInfo

class DeviceInfoProvider {
    val deviceInfo: DeviceInfo
        get() = DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT)
}
