/*
 * Keeps client runtime settings, version data and device details as mutable public fields and
 * setters, and most setters log the new value through VIULogger before storing it. init must run
 * first: it keeps the application context, fills in version, build number, device id and local IP,
 * and reads the decoder-ability file. It then resets the H265 flag and latch and queues
 * hevcSupportCheckTask on the disk IO executor. Code that needs hevcSupported calls
 * awaitHevcSupportCheck after init, which blocks until the task's finally block releases the latch
 * or the timeout passes. getVersionForBackend and getFullVersion derive version forms from
 * sdkVersion and buildNumber.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.api.InnerFactory;
import com.draletro.core.common.log.LogHelper;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.binding.audio.AudioBinding;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.utils.StackTraceUtils;

import io.welvilio.DefaultVideoDecoderFactory;
import io.welvilio.VideoCodecMimeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DataCenter4 {

    public int clientType;
    /**
     * Dotted version string parsed by getVersionForBackend and joined by getFullVersion; init
     * writes the same literal again, so a value assigned here before init is overwritten.
     */
    public String sdkVersion = "7.60.10";
    public String liteBaseVersion = "";
    public String liteVersionWithBuildNum = "";
    /**
     * Stays 0 until init sets it, so getFullVersion before init ends in ".0".
     */
    public int buildNumber = 0;
    public String deviceId = "";
    public String systemInfo = "";
    public String logPath = "";
    /**
     * Stored as an int, but isShowCursor tests for exactly 1, so any other value written straight
     * to the field reads as false.
     */
    public int showCursor = 0;

    /** 本设备是否支持 H265 硬解：1 支持，0 不支持（异步预检查，默认 0） */
    public volatile int hevcSupported = 0;
    /**
     * Starts at count 1, and only a task queued by init counts a latch down, so awaiting before
     * init always waits the full timeout; init installs a fresh latch for each probe.
     */
    private volatile CountDownLatch hevcCheckLatch = new CountDownLatch(1);
    /**
     * Runs on the disk IO executor and uses context, so it depends on init having set that field
     * before it is queued.
     */
    private final Runnable hevcSupportCheckTask = new Runnable() {
        @Override
        public void run() {
            final CountDownLatch runLatch = hevcCheckLatch;
            try {
                VideoBinding.init(context, "");
                // A render decoder mode of 1 is passed as a flag to the hardware-decoder query,
                // and the result can differ with it.
                boolean renderApiPreferredForH265 = DataCenter3.getInstance().getControl().getRenderDecoderMode()
                        == 1;
                // With no H265 hardware decoder the flag stays 0 and no setup report is sent; the
                // finally block still releases the latch.
                if (!DefaultVideoDecoderFactory.supportsHardwareDecoder(
                        VideoCodecMimeType.H265, null, renderApiPreferredForH265)) {
                    hevcSupported = 0;
                    VIULogger.water(VIULogger.WATER, "SystemData",
                            "hevcSupportCheck: no H265 hardware decoder, prefer H264. useRenderDecoder="
                                    + renderApiPreferredForH265);
                    return;
                }
                hevcSupported = 1;
                // The success report is sent only on the supported path; the failure report is
                // sent only when the probe throws.
                AppReporter.getInstance().report(AppReportCode.CODE_SETUP_PRE_PLAYER_SUCC);
                VIULogger.water(VIULogger.WATER, "SystemData",
                        "hevcSupportCheck: H265 hardware decode supported, useRenderDecoder="
                                + renderApiPreferredForH265);
            } catch (final Exception e) {
                LogHelper.log("hevcSupportCheck exception:" + e.getMessage());
                VIULogger.water(VIULogger.ERROR, "SystemData", StackTraceUtils.getStackTraceString(e));
                // Any exception during the probe leaves the flag at 0, so waiters then see "not
                // supported".
                hevcSupported = 0;
                AppReporter.getInstance().report(AppReportCode.CODE_SETUP_PRE_PLAYER_FAILED);

            } finally {
                // The field is read when the probe starts, so it releases the latch installed
                // for this run.
                CountDownLatch latch = runLatch;
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    };

    public String extraInfo = "";
    public Context context;
    /**
     * Static, so it counts init calls across all instances and is never reset here.
     */
    public static int initCount = 0;

    /** 区域接入地址，连接接口 */
    public String areaAccessAddress;

    /** 区域接入端口，连接接口 */
    public int areaAccessPort;

    public int accessMode = 0;
    public boolean inLite = false;
    /** 设备对键盘信息描述 */
    private boolean existInputDevices;
    /**
     * setOnBack compares against this value, so only real state changes reach AudioBinding.
     */
    private boolean onBack = false;
    /** 缓存目录 */
    private String cachePath;
    private String devIdentity;
    /**
     * Set only by init, from readDecoderAbilityLevel, so it is 0 or 1.
     */
    public int decoderAbilityLevel;

    /** 读取系统能力配置文件值，returnInt：0默认不支持 1支持 */
    private int readDecoderAbilityLevel() {
        // Called from init after context is assigned; a null context, a missing files dir or a
        // missing file all give 0 without touching the disk.
        if (context == null)
            return 0;
        File file = context.getFilesDir();
        if (file == null)
            return 0;
        String absoluteDir = file.getAbsolutePath() + "/system_decoder.conf";
        File f = new File(absoluteDir);
        if (!f.exists())
            return 0;
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        int result = 0;
        try {
            fileInputStream = new FileInputStream(f);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String text = "";
            String strContent;
            // Lines are joined with no separator, so line breaks in the file don't affect the
            // comparison.
            while ((strContent = bufferedReader.readLine()) != null) {
                text = text + strContent;
            }
            // Only content exactly equal to this fixed literal gives 1; extra spaces or different
            // case give 0.
            boolean isSupported = "eyJEZWNvZGVyQWJpbGl0eUxldmVsIjoiMSJ9".equals(text);
            result = isSupported ? 1 : 0;

        } catch (Exception e) {
            // 读取失败按不支持处理
        } finally {
            // An exception while closing resets result to 0 even when the content matched.
            try {
                fileInputStream.close();
                bufferedReader.close();
            } catch (Exception e) {
                // 关闭失败同样按不支持处理
                result = 0;
            }
        }
        return result;
    }

    /**
     * Uses a 3000 ms timeout.
     */
    public void awaitHevcSupportCheck() {
        awaitHevcSupportCheck(3000L);
    }

    public void setAreaAccessPort(final int areaAccessPort) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> area_access_port=" + areaAccessPort);
        this.areaAccessPort = areaAccessPort;
    }

    /**
     * Reads the current latch once, so a later init installing a new latch does not affect this
     * wait.
     */
    public void awaitHevcSupportCheck(final long timeoutMillis) {
        final CountDownLatch latch = hevcCheckLatch;
        // A latch already at 0 means the probe has finished, so the call returns at once without
        // logging.
        if (latch == null || latch.getCount() == 0) {
            return;
        }
        try {
            // On timeout it only logs and returns, and callers then read whatever hevcSupported
            // holds, which is 0 until the probe sets 1.
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                VIULogger.water(VIULogger.WATER, "SystemData",
                        "awaitHevcSupportCheck timeout, mbClientSupportHevc=" + hevcSupported);
            }
        } catch (final InterruptedException e) {
            // Restores the interrupt flag so that code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            VIULogger.water(VIULogger.ERROR, "SystemData", StackTraceUtils.getStackTraceString(e));
        }
    }

    /**
     * Order matters: the context must be set before the probe is queued, and the flag and latch
     * are reset before execute so the new task releases the new latch.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.onBack = false;
        this.sdkVersion = "7.60.10";
        this.buildNumber = 13;
        this.deviceId = DeviceUtils.getMacAddress(context);
        this.systemInfo = DeviceUtils.getLocalIpAddress();
        this.decoderAbilityLevel = readDecoderAbilityLevel();
        initCount++;
        // A repeated init shows 0 again until the new probe finishes, even if an earlier probe
        // reported support.
        this.hevcSupported = 0;
        this.hevcCheckLatch = new CountDownLatch(1);
        AppExecutors.diskIO().execute(hevcSupportCheckTask);
    }

    public void setAreaAccessAddress(String areaAccessAddress) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> area_access_address=" + areaAccessAddress);
        this.areaAccessAddress = areaAccessAddress;
    }

    public void setExistInputDevices(boolean existInputDevices) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setExistInputDevices=" + existInputDevices);
        this.existInputDevices = existInputDevices;
    }

    /**
     * Clears only these four fields; versions, context and the H265 state remain.
     */
    public void reset() {
        this.deviceId = "";
        this.systemInfo = "";
        this.logPath = "";
        this.showCursor = 0;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setDevIdentity(String devIdentity) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setDevIdentity=" + devIdentity);
        this.devIdentity = devIdentity;
    }

    /**
     * Setting the same value twice is a no-op: nothing is logged and AudioBinding is not notified.
     */
    public void setOnBack(boolean onBack) {
        if (this.onBack != onBack) {
            VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setOnBack=" + onBack);
            this.onBack = onBack;
            AudioBinding.getInstance().onBackStateChanged();
        }
    }

    /**
     * With auto recover on, the id is getDebugVPadNum as text; otherwise it comes from GlobalData,
     * not from the deviceId field.
     */
    public String getCurrentDeviceId() {
        final DataCenter3 dc3 = DataCenter3.getInstance();
        if (dc3.getSession().isAutoRecover()) {
            return String.valueOf(dc3.getSettings().getDebugVPadNum());
        } else {
            return GlobalData.getDeviceId();
        }
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public void setLiteVersionWithBuildNum(String liteVersionWithBuildNum) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> liteVerWithBuildNum=" + liteVersionWithBuildNum);
        this.liteVersionWithBuildNum = liteVersionWithBuildNum;
    }

    public void setInLite(boolean inLite) {
        this.inLite = inLite;
    }

    public String getDevIdentity() {
        return devIdentity;
    }

    public void setLiteBaseVersion(String baseVersion) {
        // The log line is built before the assignment, and getFullVersion uses sdkVersion, not the
        // new base version.
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> lite.BaseVersion=" + baseVersion + "lite.pluginVersion=" + getFullVersion() + "  isInLite: " + InnerFactory.isInPlugin());
        this.liteBaseVersion = baseVersion;
    }

    public void setShowCursor(boolean showCursor) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setShowCursor=" + showCursor);
        this.showCursor = showCursor ? 1 : 0;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setLogPath(String logPath) {
        VIULogger.water(VIULogger.WATER, "DataCenter", "API-> setLogPath=" + logPath);
        this.logPath = logPath;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Weights the first three dotted parts by 1000000, 1000 and 1, so "7.60.10" gives 7*1000000 +
     * 60*1000 + 10 = 7060010; an empty or null version gives 0.
     */
    public int getVersionForBackend() {
        int sum = 0;
        try {
            final int[] map = {1000000, 1000, 1};
            String version = sdkVersion;
            if (TextUtils.isEmpty(version)) {
                return 0;
            }
            // A fourth part indexes past map, and that error is caught by the inner catch, so
            // parts after the third are ignored.
            for (int i = 0, length = version.split("\\.").length; i < length; i++) {
                try {
                    int ver = Integer.parseInt(version.split("\\.")[i]);
                    sum += map[i] * ver;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return sum;
        } catch (Exception e) {
            final String tag = "DataCenter";
            VIULogger.water(VIULogger.ERROR, tag, "getVersionForBE exception:" + e.toString() + ", ver:" + sdkVersion);
        }
        return sum;
    }

    public String getFullVersion() {
        return sdkVersion + "." + buildNumber;
    }

    public boolean isShowCursor() {
        return showCursor == 1;
    }

    public boolean isExistInputDevices() {
        return existInputDevices;
    }

    public boolean isOnBack() {
        return onBack;
    }

    public boolean isInLite() {
        return inLite;
    }
    /**
     * Plain holders with no logic in this class; the private *Value fields are reached only
     * through the one-line accessors below.
     */
    public String clientSelfAddress;
    public String deviceMark;
    public String ipAddress;
    public String localIp;
    public String logDir;
    public String lsVersion;
    public String mac;
    public String macAddress;
    public int sdkBuildNo;
    public String terminalIp;
    public String userIp;
    private boolean deviceConnectedValue;
    private int directDownloadModeValue;
    private boolean inBackgroundValue;
    private boolean inputBlockedValue;
    private String liteVersionValue;
    private boolean offlineValue;
    private String p2pLiteVersionValue;
    private boolean physicalInputDisabledValue;
    private int recvDownloadDirChangeValue;
    public String getDeviceId() { return deviceId; }
    public int getRecvDownloadDirChange() { return recvDownloadDirChangeValue; }
    public boolean isInBackground() { return inBackgroundValue; }
    public boolean isInputBlocked() { return inputBlockedValue; }
    public boolean isOffline() { return offlineValue; }
    public boolean isPhysicalInputDisabled() { return physicalInputDisabledValue; }
    public void setDeviceConnected(boolean deviceConnected) { this.deviceConnectedValue = deviceConnected; }
    public void setDirectDownloadMode(int directDownloadMode) { this.directDownloadModeValue = directDownloadMode; }
    public void setInBackground(boolean inBackground) { this.inBackgroundValue = inBackground; }
    public void setLiteVersion(String liteVersion) { this.liteVersionValue = liteVersion; }
    public void setLsVersion(String lsVersion) { this.lsVersion = lsVersion; }
    public void setP2pLiteVersion(String p2pLiteVersion) { this.p2pLiteVersionValue = p2pLiteVersion; }
    public void setPhysicalInputDeviceDisable(boolean disable) { this.physicalInputDisabledValue = disable; }
    /**
     * Always returns false and reads no state.
     */
    public boolean timeStamp() { return false; }
}
