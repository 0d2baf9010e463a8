/*
 * Gives static access to device, OS, app, screen and storage details. get returns a whole
 * DeviceInfoSnapshot built by collectDeviceInfo, and every other method here calls get and returns
 * one String property of that snapshot. This object keeps no state, so each call goes through
 * collectDeviceInfo again. Callers needing several values should call get once and read the
 * snapshot's properties.
 */
package com.prisazo.android.components.device

import android.content.Context

object DeviceInfo {
    @JvmStatic
    fun get(context: Context? = null): DeviceInfoSnapshot = collectDeviceInfo(context)

    /**
     * Like every getter below, this builds a full snapshot per call and keeps only one field.
     * Reading both the OS type and the app version therefore runs collectDeviceInfo twice.
     */
    @JvmStatic
    fun getOsType(context: Context? = null): String = get(context).osType

    @JvmStatic
    fun getAppVersion(context: Context? = null): String = get(context).appVersion

    @JvmStatic
    fun getAppName(context: Context? = null): String = get(context).appName

    @JvmStatic
    fun getNetworkType(context: Context? = null): String = get(context).networkType

    @JvmStatic
    fun getUuid(context: Context? = null): String = get(context).uuid

    @JvmStatic
    fun getPlatform(context: Context? = null): String = get(context).platform

    @JvmStatic
    fun getFormFactor(context: Context? = null): String = get(context).formFactor

    @JvmStatic
    fun getManufacturer(context: Context? = null): String = get(context).manufacturer

    @JvmStatic
    fun getBrand(context: Context? = null): String = get(context).brand

    @JvmStatic
    fun getModel(context: Context? = null): String = get(context).model

    @JvmStatic
    fun getDevice(context: Context? = null): String = get(context).device

    @JvmStatic
    fun getProduct(context: Context? = null): String = get(context).product

    @JvmStatic
    fun getHardware(context: Context? = null): String = get(context).hardware

    @JvmStatic
    fun getBoard(context: Context? = null): String = get(context).board

    @JvmStatic
    fun getOsName(context: Context? = null): String = get(context).osName

    @JvmStatic
    fun getOsVersion(context: Context? = null): String = get(context).osVersion

    @JvmStatic
    fun getSdkVersion(context: Context? = null): String = get(context).sdkVersion

    @JvmStatic
    fun getBuildFingerprint(context: Context? = null): String = get(context).buildFingerprint

    @JvmStatic
    fun getBuildDisplay(context: Context? = null): String = get(context).buildDisplay

    @JvmStatic
    fun getCpuArchitecture(context: Context? = null): String = get(context).cpuArchitecture

    @JvmStatic
    fun getCpuModel(context: Context? = null): String = get(context).cpuModel

    @JvmStatic
    fun getCpuCoreCount(context: Context? = null): String = get(context).cpuCoreCount

    /**
     * Screen values arrive as strings from the snapshot, so they must be parsed before any
     * arithmetic.
     */
    @JvmStatic
    fun getScreenWidthPx(context: Context? = null): String = get(context).screenWidthPx

    @JvmStatic
    fun getScreenHeightPx(context: Context? = null): String = get(context).screenHeightPx

    @JvmStatic
    fun getScreenDensity(context: Context? = null): String = get(context).screenDensity

    @JvmStatic
    fun getScreenDensityDpi(context: Context? = null): String = get(context).screenDensityDpi

    @JvmStatic
    fun getRefreshRateHz(context: Context? = null): String = get(context).refreshRateHz

    /**
     * Byte counts are also returned as strings, so compare them as numbers only after parsing.
     */
    @JvmStatic
    fun getStorageTotalBytes(context: Context? = null): String = get(context).storageTotalBytes

    @JvmStatic
    fun getStorageAvailableBytes(context: Context? = null): String = get(context).storageAvailableBytes

    @JvmStatic
    fun getAndroidId(context: Context? = null): String = get(context).androidId

    @JvmStatic
    fun getVendorIdentifier(context: Context? = null): String = get(context).vendorIdentifier

    @JvmStatic
    fun getHostName(context: Context? = null): String = get(context).hostName

    @JvmStatic
    fun getMachine(context: Context? = null): String = get(context).machine

    /**
     * getSessionUuid and getUuid read two separate snapshot fields, so one cannot stand in for the
     * other.
     */
    @JvmStatic
    fun getSessionUuid(context: Context? = null): String = get(context).sessionUuid
}
