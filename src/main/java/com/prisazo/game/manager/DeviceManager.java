/*
 * Reads device, hardware, app and WebView details from Build, system services, network interfaces,
 * package info and /proc and /sys files, and returns plain values for callers such as
 * BusinessManager. Every method except getFormattedMemoryInfo is static. The only shared state is
 * the persisted device ID, which getDeviceId reads and writes through SharedPreferencesUtil under
 * a single key. Most lookups swallow failures and fall back to "", "Unknown", 0 or -1, so callers
 * get a value rather than an exception. The MAC lookups return "" on Android 10 and later without
 * touching the hardware.
 */
package com.prisazo.game.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prisazo.game.app.GameApplication;
import com.prisazo.game.utils.DeviceModeUtils;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * @Description : 设备信息管理类，用于获取设备信息
 */
public class DeviceManager {

    private static final String TAG = "DeviceManager";
    /**
     * Preference key shared by readDeviceId and saveDeviceId.
     */
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_USER_ID = "device_user_id";


    /**
     * 获取设备ID ： 缓存 -> uuid
     */
    public static String getDeviceId(Context context) {
        // The ID comes only from the stored value or a fresh random UUID, so it does not depend on
        // any hardware identifier.
        String cachedDeviceId = readDeviceId();
        if (!cachedDeviceId.isEmpty()) {
            LogUtils.d(TAG, "从MMKV获取缓存设备ID：" + cachedDeviceId);
            return cachedDeviceId;
        }

        // Reached on first use, or after the stored value has been emptied; the new UUID is saved
        // so that later calls return it from the cache.
        String deviceId = generateUuid();
        if (!deviceId.isEmpty()) {
            saveDeviceId(deviceId);
            LogUtils.d(TAG, "UUID：" + deviceId);
        }
        return deviceId;
    }


    /**
     * 获取Android ID
     */
    @SuppressLint("HardwareIds")
    public static String getSystemAndroidId(Context context) {
        // Returned exactly as the platform gives it, with no fallback when the setting is missing.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 验证Android ID有效性（排除无效值）
     */
    private static boolean isValidAndroidId(String androidId) {
        if (androidId.isEmpty()) return false;

        // 常见无效值
        return !androidId.equals("00000000-0000-0000-0000-000000000000") &&
                !androidId.replace("-", "").matches("^0+$");
    }

    // 生成UUID
    private static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        return uuid.toLowerCase();
    }


    // 读取设备ID（从SP）
    public static String readDeviceId() {
        return SharedPreferencesUtil.getString(KEY_DEVICE_ID);
    }

    // 保存设备ID（到SP）
    public static void saveDeviceId(String deviceId) {
        SharedPreferencesUtil.putString(KEY_DEVICE_ID, deviceId);
    }

    /**
     * 获取Mac地址（兼容Android 10+）
     */
    public static String getMacAddress(Context context) {
        // The checks run in order: null context, then Android version, then permission, then WiFi
        // manager, then network interfaces; the first non-empty result wins.
        if (context == null) return "";


        // Android 10+ 不支持获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        // 检查必要权限
        if (!hasRequiredPermissions(context)) {
            return "";
        }

        // 1. WiFi管理器获取
        String macFromWifi = getMacAddressFromWifiManager(context);
        if (!macFromWifi.isEmpty()) return macFromWifi;

        // 2. 网络接口获取
        String macFromNetwork = getMacAddressFromNetworkInterface();
        if (!macFromNetwork.isEmpty()) return macFromNetwork;

        return "";
    }

    private static String getMacAddressFromWifiManager(Context context) {
        try {
            // Any exception here, including a null connection info, is swallowed and yields "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return "";

            @SuppressLint("MissingPermission")
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();

            // 排除无效值
            if (mac != null && !mac.isEmpty() && !"02:00:00:00:00:00".equals(mac)) {
                // The fixed placeholder address counts as no address, so the caller moves on to
                // the network interfaces.
                return mac;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 获取以太网MAC地址。
     * 在 Android 10（API 29）及以上版本直接返回空字符串。
     *
     * @return 以太网MAC地址（格式如 "AA:BB:CC:DD:EE:FF"），获取失败返回空字符串
     */
    public static String getEthernetMacAddress() {
        // Android 10及以上版本，系统默认不允许应用获取MAC地址，直接返回空字符串
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            // Unlike the wlan0/eth0 lookup, this accepts any interface whose name starts with
            // "eth" in any case. It returns the first one with a non-empty hardware address and
            // does not validate the format.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                if (name != null && name.toLowerCase(Locale.ROOT).startsWith("eth")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < mac.length; i++) {
                            // %02X prints each byte as two uppercase hex digits, read as unsigned,
                            // so bytes 0x0A and 0xAB become "0A" and "AB"; colons go only between
                            // bytes, giving "0A:AB".
                            sb.append(String.format("%02X", mac[i]));
                            if (i < mac.length - 1) {
                                sb.append(":");
                            }
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String getMacAddressFromNetworkInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                String name = intf.getName();
                // Only the exact names wlan0 and eth0 qualify; the first one, in system order,
                // that has a valid address wins.
                if ("wlan0".equals(name) || "eth0".equals(name)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            // Each byte adds "XX:" and the trailing colon is removed afterwards,
                            // so bytes 0x0A and 0x1B give "0A:1B:" and then "0A:1B".
                            sb.append(String.format("%02X:", b));
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        String macStr = sb.toString();

                        // An address that fails validation, such as the placeholder or one longer
                        // than six bytes, is skipped and the loop goes on to the next interface.
                        if (isValidMacAddress(macStr)) {
                            return macStr;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static boolean hasRequiredPermissions(Context context) {
        try {
            int result = PackageManager.PERMISSION_GRANTED;
            // Below Android 6 permissions are granted at install time, so the check is skipped and
            // the result stays granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = context.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE);
            }
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {
        }
        // A permission check that throws counts as not granted.
        return false;
    }

    private static boolean isValidMacAddress(String mac) {
        // After rejecting empty input and the placeholder, only exactly six two-digit hex groups
        // separated by ':' or '-' pass, e.g. "0A:1B:2C:3D:4E:5F".
        if (mac == null || mac.isEmpty()) return false;

        // 排除Android 7.0+返回的无效值
        if ("02:00:00:00:00:00".equals(mac)) {
            return false;
        }

        // 格式校验
        return mac.matches("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");
    }


    /**
     * 获取设备制造商名称
     */
    public static String getDeviceOem() {
        // "Unknown" stands in for a null field; getDeviceModel does the same.
        return Build.MANUFACTURER != null ? Build.MANUFACTURER : "Unknown";

    }

    /**
     * 获取设备硬件型号标识符
     */
    public static String getDeviceModel() {
        return Build.MODEL != null ? Build.MODEL : "Unknown";
    }

    /**
     * 获取设备友好名称
     */
    public static String getDeviceName() {
        // Joins the two fields with one space and, unlike the two methods above, has no null
        // check.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 获取设备类型
     */
    public static DeviceModeUtils.DeviceType getDeviceType() {
        // Delegates to DeviceModeUtils, the same source BusinessManager uses for its deviceType
        // field.
        return DeviceModeUtils.getDeviceType();
    }

    /**
     * 获取系统内存大小（MB）
     */
    public static long getSystemMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
            // totalMem is in bytes, and integer division by 1,048,576 truncates, so 3,221,225,900
            // bytes gives 3072.
            return memoryInfo.totalMem / (1024 * 1024); // 返回 MB
        }
        // 0 means the activity service was not available.
        return 0;
    }

    /**
     * 获取显存大小（占位）
     */
    public static long getGraphicsMemorySize() {
        // Always 0, so callers never get a real value here.
        return 0;
    }

    /**
     * 获取显卡设备名称
     */
    public static String getGraphicsDeviceName() {
        // getGpuInfo runs twice, once for the emptiness test and once for the value, so its files
        // may be read twice.
        return getGpuInfo().isEmpty() ? "Unknown" : getGpuInfo();
    }

    /**
     * 获取处理器核心数量
     */
    public static int getProcessorCount() {
        // The number of processors available to the Java runtime at the time of the call.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 获取处理器类型
     */
    public static String getProcessorType() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The first "Hardware" line that contains a colon decides the result: the text
                // after its first colon, trimmed, so "Hardware : abc" gives "abc". A Hardware line
                // without a colon is passed over.
                if (line.startsWith("Hardware")) {
                    LogUtils.i(TAG, "Hardware: " + line);
                    String[] tokens = line.split(":");
                    if (tokens.length > 1) {
                        reader.close();
                        return tokens[1].trim();
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when there is no such line or the file cannot be read.
        return "Unknown";
    }

    /**
     * 获取处理器频率（MHz）
     */
    public static long getProcessorFrequency() {
        try {
            // -1 if anything throws; getMaxCpuFrequency itself already returns -1 when both of its
            // files fail.
            return getMaxCpuFrequency();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取 CPU 最大频率（MHz）
     */
    public static long getMaxCpuFrequency() throws IOException {
        // Only cpu0 is read. The file holds kHz, and dividing by 1000 gives MHz, so "1804800"
        // yields 1804.
        String filePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        try {
            FileReader fileReader = new FileReader(filePath);
            char[] buffer = new char[1024];
            int length = fileReader.read(buffer);
            fileReader.close();
            // An empty file makes read return -1, so this String constructor throws and control
            // moves to the fallback file.
            String frequencyString = new String(buffer, 0, length).trim();
            return Long.parseLong(frequencyString) / 1000; // returns in MHz
        } catch (Exception e) {
            // Fallback to scaling_cur_freq if cpuinfo_max_freq is not accessible
            filePath = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
            // The fallback gives cpu0's current scaling frequency rather than its maximum, so the
            // result can differ between calls.
            try {
                FileReader fileReader = new FileReader(filePath);
                char[] buffer = new char[1024];
                int length = fileReader.read(buffer);
                fileReader.close();
                String frequencyString = new String(buffer, 0, length).trim();
                return Long.parseLong(frequencyString) / 1000; // returns in MHz
            } catch (Exception ex) {
                // -1 when neither file yields a number.
                return -1;
            }
        }
    }

    /**
     * 获取 GPU 信息
     */
    public static String getGpuInfo() {
        try {
            // 使用 System.getProperty 方式
            String glVendor = System.getProperty("gl.vendor");
            String glRenderer = System.getProperty("gl.renderer");

            // Both properties must be present; if either one is missing, the kernel files are
            // tried instead.
            if (glVendor != null && glRenderer != null) {
                return glVendor + " " + glRenderer;
            }
            // 获取不到时从文件读取
            return readGpuInfoFromFile();

        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * 从文件读取 GPU 信息
     */
    private static String readGpuInfoFromFile() {
        try {
            String[] filePaths = {
                    "/sys/class/kgsl/kgsl-3d0/gpu_model",  // Adreno GPU
                    "/sys/class/misc/mali0/device/model",   // Mali GPU
                    "/sys/kernel/debug/kgsl/kgsl/page_alloc" // 其他可能的 GPU 信息位置
            };

            // Paths are tried in order and the first non-empty first line wins; a missing or
            // unreadable file just moves on to the next path.
            for (String path : filePaths) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(path));
                    String gpuModel = reader.readLine();
                    reader.close();
                    if (gpuModel != null && !gpuModel.isEmpty()) {
                        // Trimming a whitespace-only line leaves an empty string, which
                        // getGraphicsDeviceName then reports as "Unknown".
                        return gpuModel.trim();
                    }
                } catch (IOException e) {
                    // 文件不存在或读取失败，继续尝试下一个路径
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Unknown";
    }

    /**
     * 获取格式化后的系统内存大小
     */
    public String getFormattedMemoryInfo(Context context) {
        // Unlike the other methods, this one is an instance method.
        long systemMemory = getSystemMemorySize(context);

        // The MB value is turned back into bytes, so the bytes lost to truncation are not
        // recovered: 3072 MB becomes 3,221,225,472 bytes before it is formatted with the system's
        // size units.
        String systemMemoryStr = Formatter.formatFileSize(context, systemMemory * 1024 * 1024);

        return systemMemoryStr;
    }


    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // loadLabel gives the manifest label, and falls back to the package name when no label is
        // set.
        CharSequence applicationLabel = applicationInfo.loadLabel(packageManager);
        return applicationLabel.toString();
    }


    /**
     * 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The result stays "" only when the lookup fails; the package's own versionName may
            // itself be null.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取应用版本号
     */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From Android 9 the long version code is used, and it can carry a major part in its
            // upper 32 bits; older releases give the int versionCode.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 marks a failed package lookup.
            return -1;
        }
    }

    /**
     * The result's format depends on the release. Below Android 8 it is the bare Chrome version
     * from the default user agent. From Android 8 on it is "Version: <name>, Package: <package>"
     * for the current WebView package. It is "Unknown" on any failure or when the package is null.
     */
    public static String getWebCore() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                String userAgent = WebSettings.getDefaultUserAgent(GameApplication.getInstance().getApplicationContext());
                return extractChromeVersionFromUserAgent(userAgent);
            }

            PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
            if (packageInfo != null) {
                return "Version: " + packageInfo.versionName + ", Package: " + packageInfo.packageName;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "获取WebView版本信息失败： " + e);
        }
        return "Unknown";
    }

    /**
     * 从UserAgent中提取Chrome版本号
     */
    private static String extractChromeVersionFromUserAgent(String userAgent) {
        if (userAgent != null && userAgent.contains("Chrome/")) {
            // 7 is the length of "Chrome/", so start lands on the first version character: "...
            // Chrome/90.0.1 Mobile" yields "90.0.1", and a version at the very end runs to the end
            // of the string.
            int start = userAgent.indexOf("Chrome/") + 7;
            int end = userAgent.indexOf(" ", start);
            return userAgent.substring(start, end == -1 ? userAgent.length() : end);
        }
        return "Unknown";
    }

}
