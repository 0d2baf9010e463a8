/*
 * Builds one DeviceInfoSnapshot from build constants, system services, settings, `/proc/cpuinfo`
 * and the data partition. `collectDeviceInfo` is the only entry point, and each private helper
 * supplies one group of fields. Every helper that needs a Context accepts null and falls back to
 * an empty string or a no-argument info object. Each helper wraps its work in `runCatching`, so a
 * failed lookup blanks only that field and does not abort the whole snapshot. No state is shared
 * between the helpers, so the order in which they are called does not matter.
 */
package com.prisazo.android.components.device

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.BufferedReader
import java.io.FileReader

/**
 * 采集 Android 端设备初始化信息
 *
 * @param context Context 对象，用于获取系统服务与资源信息
 * @return 设备信息快照
 */
internal fun collectDeviceInfo(context: Context?): DeviceInfoSnapshot {
    // A null context gives a null appContext here, and every helper that receives it returns its
    // empty fallback.
    val appContext = context?.applicationContext
    val appInfo = getAndroidAppInfo(appContext)
    val screenInfo = getAndroidScreenInfo(appContext)
    // Storage, CPU and Build fields need no Context, so they are filled even when the context is
    // null.
    val storageInfo = getAndroidStorageInfo()
    return DeviceInfoSnapshot(
        platform = "android",
        appVersion = appInfo.version,
        appName = appInfo.name,
        networkType = getAndroidNetworkType(appContext),
        osType = "Android",
        formFactor = getAndroidFormFactor(appContext),
        manufacturer = Build.MANUFACTURER.safe(),
        brand = Build.BRAND.safe(),
        model = Build.MODEL.safe(),
        device = Build.DEVICE.safe(),
        product = Build.PRODUCT.safe(),
        hardware = Build.HARDWARE.safe(),
        board = Build.BOARD.safe(),
        osName = "Android",
        osVersion = Build.VERSION.RELEASE.safe(),
        sdkVersion = Build.VERSION.SDK_INT.toString(),
        buildFingerprint = Build.FINGERPRINT.safe(),
        buildDisplay = Build.DISPLAY.safe(),
        cpuArchitecture = getAndroidCpuAbis(),
        cpuModel = getAndroidCpuModel(),
        cpuCoreCount = Runtime.getRuntime().availableProcessors().toString(),
        screenWidthPx = screenInfo.widthPx,
        screenHeightPx = screenInfo.heightPx,
        screenDensity = screenInfo.density,
        screenDensityDpi = screenInfo.densityDpi,
        refreshRateHz = screenInfo.refreshRateHz,
        storageTotalBytes = storageInfo.totalBytes,
        storageAvailableBytes = storageInfo.availableBytes,
        androidId = getAndroidId(appContext)
    )
}

/**
 * 获取 Android 应用信息（版本号与应用名称）
 *
 * @param appContext ApplicationContext
 * @return 应用信息
 */
private fun getAndroidAppInfo(
    appContext: Context?
): AndroidAppInfo {
    val safeContext = appContext?.applicationContext ?: return AndroidAppInfo()
    // Any failure, such as the package not being found, yields the no-argument AndroidAppInfo
    // instead of an exception.
    return runCatching {
        val packageManager = safeContext.packageManager
        val packageName = safeContext.packageName
        // API 33 and above takes the PackageInfoFlags overload, and older levels fall back to the
        // int-flags overload.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(0)
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, 0)
        }
        AndroidAppInfo(
            packageInfo.versionName.safe(),
            safeContext.applicationInfo.loadLabel(packageManager).toString().safe()
        )
    }.getOrElse { AndroidAppInfo() }
}

/**
 * 获取 Android 网络类型
 *
 * @param appContext ApplicationContext
 * @return wifi/cellular/空字符串
 */
private fun getAndroidNetworkType(
    appContext: Context?
): String {
    val safeContext = appContext?.applicationContext ?: return ""
    // Because runCatching is inline, each `return ""` inside the lambda exits
    // getAndroidNetworkType directly rather than only the lambda.
    return runCatching {
        val cm = safeContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return ""
        // On API 23 and above, WiFi is tested before cellular, so a network carrying both
        // transports reports "wifi"; a missing network, missing capabilities or any other
        // transport gives "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork ?: return ""
            val caps = cm.getNetworkCapabilities(network) ?: return ""
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                else -> ""
            }
        } else {
            // Below API 23 the legacy network type is mapped instead, and all mobile subtypes
            // (MMS, SUPL, DUN, HIPRI) collapse into "cellular".
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo ?: return ""
            @Suppress("DEPRECATION")
            when (info.type) {
                ConnectivityManager.TYPE_WIFI -> "wifi"
                ConnectivityManager.TYPE_MOBILE -> "cellular"
                ConnectivityManager.TYPE_MOBILE_MMS,
                ConnectivityManager.TYPE_MOBILE_SUPL,
                ConnectivityManager.TYPE_MOBILE_DUN,
                ConnectivityManager.TYPE_MOBILE_HIPRI -> "cellular"
                ConnectivityManager.TYPE_ETHERNET -> "wifi"
                else -> ""
            }
        }
    }.getOrElse { "" }
}

/**
 * 获取 Android CPU 架构
 *
 * @return CPU 架构字符串
 */
private fun getAndroidCpuAbis(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Null entries are dropped, and the remaining ABIs keep the platform's order, for example
        // "arm64-v8a,armeabi-v7a".
        Build.SUPPORTED_ABIS.filterNotNull().joinToString(",")
    } else {
        // Blank values are removed so that a device with only one ABI gives "armeabi" rather than
        // "armeabi,".
        @Suppress("DEPRECATION")
        listOf(Build.CPU_ABI, Build.CPU_ABI2)
            .filter { !it.isNullOrBlank() }
            .joinToString(",")
    }
}

/**
 * 获取 Android CPU 型号（若无法获取则返回空字符串）
 *
 * @return CPU 型号字符串
 */
private fun getAndroidCpuModel(): String {
    return runCatching {
        // `use` closes the reader even when the first match returns early from runCatching.
        BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
            var line: String? = reader.readLine()
            while (line != null) {
                // The test is a case-insensitive substring match, so the first matching line in
                // file order wins; "Hardware : Foo" gives "Foo", and a match without a colon gives
                // "".
                if (line.contains("Hardware", ignoreCase = true) || line.contains("model name", ignoreCase = true)) {
                    return@runCatching line.substringAfter(":", "").trim()
                }
                line = reader.readLine()
            }
            ""
        }
    }.getOrElse { "" }
}

/**
 * 获取 Android 屏幕信息
 *
 * @param appContext ApplicationContext
 * @return 屏幕信息
 */
private fun getAndroidScreenInfo(
    appContext: Context?
): AndroidScreenInfo {
    val safeContext = appContext?.applicationContext ?: return AndroidScreenInfo()
    return runCatching {
        val metrics = DisplayMetrics()
        // The hard cast throws if the service is not a WindowManager, and runCatching turns that
        // into the no-argument AndroidScreenInfo.
        val wm = safeContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        val display = wm.defaultDisplay
        @Suppress("DEPRECATION")
        display.getMetrics(metrics)
        // All values are stringified as they are; for example, a density of 2.75 becomes "2.75"
        // and a 60 Hz display gives "60.0".
        AndroidScreenInfo(
            metrics.widthPixels.toString(),
            metrics.heightPixels.toString(),
            metrics.density.toString(),
            metrics.densityDpi.toString(),
            display.refreshRate.toString()
        )
    }.getOrElse { AndroidScreenInfo() }
}

/**
 * 获取 Android 存储容量信息
 *
 * @return 存储容量信息（总容量/可用容量）
 */
private fun getAndroidStorageInfo(): AndroidStorageInfo {
    return runCatching {
        // The sizes describe the partition holding the data directory; availableBytes counts only
        // the space usable by the app.
        val stat = StatFs(Environment.getDataDirectory().path)
        AndroidStorageInfo(
            stat.totalBytes.toString(),
            stat.availableBytes.toString()
        )
    }.getOrElse { AndroidStorageInfo() }
}

/**
 * 获取 Android ID（若无法获取则返回空字符串）
 *
 * @param appContext ApplicationContext
 * @return android_id
 */
private fun getAndroidId(appContext: Context?): String {
    val safeContext = appContext?.applicationContext ?: return ""
    return runCatching {
        val id = Settings.Secure.getString(safeContext.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or blank ID becomes "".
        id.safe()
    }.getOrElse { "" }
}

/**
 * 获取设备形态类型
 *
 * @param appContext ApplicationContext
 * @return tv/pad/mobile/空字符串
 */
private fun getAndroidFormFactor(
    appContext: Context?
): String {
    val safeContext = appContext?.applicationContext ?: return ""
    return runCatching {
        val uiModeManager = safeContext.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // The TV UI mode takes priority, so a television is never classed by its screen size.
        if (uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            "tv"
        } else {
            // 大屏与超大屏视为平板
            val screenSize = safeContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // After masking, only the large and xlarge size buckets count as "pad"; small, normal
            // and undefined sizes all give "mobile".
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                "pad"
            } else {
                "mobile"
            }
        }
    }.getOrElse { "" }
}
