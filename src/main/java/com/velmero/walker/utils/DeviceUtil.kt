/*
 * Reads device facts: a manufacturer string, a Samsung check built on it, a MAC address taken from
 * a network interface, and the Android ID read through the application's content resolver. Each
 * property is a getter, so its value is recomputed on every access.
 */
package com.velmero.walker.utils

import android.os.Build
import android.provider.Settings
import com.velmero.walker.WalkApplication

import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale

/**
 * 设备信息
 */
object DeviceUtil {
    /**
     * Lowercases with the default locale before the substring test, so SAMSUNG and Samsung both
     * match.
     */
    val isSamsung: Boolean
        get() = manufacturer.lowercase(Locale.getDefault())
            .contains("samsung")

    /**
     * Trims every char at or below space from both ends; a null MANUFACTURER gives an empty
     * string.
     */
    val manufacturer: String
        get() = if (Build.MANUFACTURER != null) {
            Build.MANUFACTURER.trim { it <= ' ' }
        } else ""
    val macAddress: String
        get() {
            var netWork: NetworkInterface? = null
            var macAddress: String = "02:00:00:00:00:00"
            try {
                // Tries eth1 first and uses wlan0 only when eth1 is absent. If neither exists, or
                // a SocketException is thrown, the initial default string is returned.
                netWork =
                    NetworkInterface.getByName("eth1")
                if (netWork == null) netWork = NetworkInterface.getByName("wlan0")
                if (netWork != null) {
                    val buf: StringBuffer = StringBuffer()
                    val addr: ByteArray? = netWork.hardwareAddress
                    // 无法读取硬件地址时保留默认值
                    if (addr != null) {
                        for (b in addr) {
                            // Each byte becomes two uppercase hex digits plus a colon, for example
                            // byte -1 gives FF:. The trailing colon is removed afterwards.
                            buf.append(String.format("%02X:", *arrayOf<Any>(b)))
                        }
                        if (buf.length > 0) buf.deleteCharAt(buf.length - 1)
                        macAddress = buf.toString()
                    }
                }
            } catch (ex: SocketException) {
                ex.printStackTrace()
            }
            return macAddress
        }
    /**
     * Reads WalkApplication.instance at call time, so this only works once that instance is
     * available.
     */
    val androidId: String
        get() = Settings.Secure.getString(WalkApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
}
