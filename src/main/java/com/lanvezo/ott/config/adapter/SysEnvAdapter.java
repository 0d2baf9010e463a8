/*
 * Collects device identity values once, when the shared instance is built, and serves them through
 * getters. initSysEnv first reads defaults from sys.properties under the config path. It then runs
 * the init methods in a fixed order, because initSN needs the final MAC, and initTerminalType and
 * initStbID need the final SN. MAC, SN, GD SN, OS version and terminal type are taken from
 * BSPSystem in full-system mode. Otherwise they come from a Java system property when
 * AuthSdk.useBesTVEnv is set, and failing that from the properties default or a built-in fallback.
 */
package com.lanvezo.ott.config.adapter;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.auth.AuthSdk;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.config.DefaultConfig;
import com.lanvezo.ott.hal.BSPSystem;
import com.lanvezo.ott.utils.ConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Properties;

public class SysEnvAdapter implements ISysEnvAdapter {

    public static final String KEY_SN = "BESTV_OEM_SN";
    public static final String KEY_SN_PREFIX = "BESTV_OEM_SN_PREFIX";
    public static final String KEY_GD_SN = "BESTV_GD_SN";
    public static final String KEY_MAC = "BESTV_MAC";
    public static final String KEY_FIRMWARE_VERSION = "BESTV_FIRMWARE_VERSION";
    public static final String KEY_TERMINAL_TYPE = "BESTV_TERMINAL_TYPE";
    public static final String KEY_OEM_NAME = "BESTV_OEM_NAME";
    public static final String KEY_BUILD_ID = "id";
    public static final String SYS_DEF_CONFIG_FILE = "sys.properties";
    public static final String SYS_BUILD_CONFIG_FILE = "build.properties";
    public static final String TAG = "SysEnvAdapter";
    /**
     * Shared instance, created by the first getInstance call.
     */
    public static SysEnvAdapter mInstance;
    public final String DEF_INSIDE_SN_PREFIX = "AC01FF";
    /**
     * Resolves to "AC01FF_BESTVINSIDE".
     */
    public final String DEF_INSIDE_TER_TYPE = DEF_INSIDE_SN_PREFIX + "_BESTVINSIDE";
    public String mConfigPath = "";
    public String mSN = "";
    public String mProductModel = "";
    public String mGdSN = "";
    public String mTerminalType = "";
    public String mMac = "";
    public String mFirmwareVersion = "";
    public String mOEMName = "";
    public String mStbID = "";
    public String mOSVersion = "";
    /**
     * initSysEnv replaces these built-in defaults with the sys.properties values when that file
     * provides them.
     */
    public String mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
    public String mDefInsideTerType = DEF_INSIDE_TER_TYPE;

    public SysEnvAdapter() {
        // The config path must be set before initSysEnv runs, because initSysEnv builds the
        // sys.properties path from it.
        mConfigPath = PathAdapterBuilder.getPathAdapter().getConfigPath();

        // initialize system environment
        initSysEnv();
    }

    public static SysEnvAdapter getInstance() {
        if (mInstance == null)
            mInstance = new SysEnvAdapter();
        return mInstance;
    }

    /**
     * Priority order is the BSPSystem GD serial in full-system mode, then the BESTV_GD_SN system
     * property, then the sys.properties value, and the result is empty if none is found. The
     * choice runs in finally, so a BSPSystem failure still falls through to the other sources.
     */
    private String initGdSN(String defConfGdSN) {
        String gdSN = "";

        String sGDSN = "";
        try {
            if (isFullSys())
                sGDSN = StringUtils.safeString(BSPSystem.getInstance(null, null).getGdSnNum());
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to getSN from BSPSystem, because of " + e.toString());
        } finally {
            if (TextUtils.isEmpty(sGDSN)) {
                if (AuthSdk.useBesTVEnv)
                    sGDSN = System.getProperty(KEY_GD_SN);
            }
            if (!TextUtils.isEmpty(sGDSN))
                defConfGdSN = sGDSN;
            if (!TextUtils.isEmpty(defConfGdSN))
                gdSN = defConfGdSN;
        }
        LogUtils.debug(TAG, "gd_sn is " + gdSN);

        return gdSN;
    }

    @Override
    public String getBIPAddress() {
        String bIPAddress = "";
        try {
            bIPAddress = StringUtils.safeString(BSPSystem
                    .getInstance(null, null)
                    .getBPlaneIpAddr(
                            OttContext.getInstance().getContext()));

        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to getBIPAddress for BSPSystem, because of " + e.toString());
        }

        return bIPAddress;
    }

    @Override
    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    @Override
    public String getGdSN() {
        return mGdSN;
    }

    public String getInsideSNPrefix() {
        return mDefInsideSNPrefix;
    }

    @Override
    public String getMac() {
        return mMac;
    }

    @Override
    public String getOEMName() {
        return mOEMName;
    }

    @Override
    public String getOSVersion() {
        return mOSVersion;
    }

    /**
     * Reads build.properties on each call. Properties.getProperty returns null when the id key is
     * absent.
     */
    public String getOSVersion_ex() {
        String str = mConfigPath + "/" + SYS_BUILD_CONFIG_FILE;
        Properties props = ConfigUtils.getConfigProp(str);
        return props.getProperty(KEY_BUILD_ID);
    }

    @Override
    public String getProductModel() {
        return mProductModel;
    }

    @Override
    public String getSN() {
        return mSN;
    }

    @Override
    public String getStbID() {
        return mStbID;
    }

    @Override
    public String getTerminalType() {
        return mTerminalType;
    }

    @Override
    public String getConfigSwitch() {
        return "1";
    }

    /**
     * Unlike the other init methods, this one uses neither BSPSystem nor a system property. An
     * empty or missing sys.properties value falls back to the app's package version name.
     */
    public String initFirmwareVersion(String defConfFV) {
        String fv = defConfFV;

        if (TextUtils.isEmpty(fv)) {
            fv = OttContext.getInstance().getPackageVerName();
        }
        LogUtils.debug(TAG, "firmware_version is " + fv);

        return fv;
    }

    /**
     * Detected sources win over the sys.properties value, in this order: BSPSystem, the BESTV_MAC
     * property, Ethernet MAC, then Wi-Fi MAC. The configured value is used only when all of them
     * come back empty.
     */
    public String initMac(String defConfMac) {
        String mac = defConfMac;
        String newMac = "";
        try {
            if (isFullSys())
                newMac = StringUtils.safeString(BSPSystem.getInstance(null, null).getMac());
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to getMac for BSPSystem, because of " + e.toString());
        } finally {
            if (TextUtils.isEmpty(newMac) && AuthSdk.useBesTVEnv) {
                newMac = System.getProperty(KEY_MAC);
            }
            if (StringUtils.isNull(newMac)) {
                newMac = NetworkUtils.getEthMacAddress();
            }
            if (StringUtils.isNull(newMac)) {
                newMac = NetworkUtils.getWifiMacAddress(OttContext.getInstance().getContext());
            }

            if (!StringUtils.isNull(newMac)) mac = newMac;

            LogUtils.debug(TAG, "before format : mac is " + mac);

            // Normalizes the value, so "00:1a:2b:3c:4d:5e" becomes "001A2B3C4D5E". initSN's
            // fallback appends this form.
            if (StringUtils.isNotNull(mac))
                mac = mac.replaceAll(":", "").toUpperCase();
        }
        LogUtils.debug(TAG, "mac is " + mac);

        return mac;
    }

    public String initOEMName() {
        return "";
    }

    /**
     * The BESTV_FIRMWARE_VERSION property feeds the OS version here, while getFirmwareVersion
     * returns the sys.properties value or the package version. Build.ID is the last fallback.
     */
    public String initOSVersion() {
        String newOS = "";
        try {
            if (isFullSys())
                newOS = StringUtils.safeString(BSPSystem.getInstance(null, null).getFirmwareVersion());
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to getFirmwareVersion from BSPSystem, because of " + e.toString());
        } finally {
            if (TextUtils.isEmpty(newOS) && AuthSdk.useBesTVEnv) {
                newOS = System.getProperty(KEY_FIRMWARE_VERSION);
            }
            if (TextUtils.isEmpty(newOS)) {
                newOS = Build.ID;
            }
        }
        LogUtils.debug(TAG, "os_version is " + newOS);

        return newOS;
    }

    public String initProductModel() {
        String model = Build.MODEL;
        return model;
    }

    /**
     * Priority order is BSPSystem, then the BESTV_SN property, then the sys.properties value, then
     * the prefix plus the MAC. For example, prefix "AC01FF" and MAC "001A2B3C4D5E" give
     * "AC01FF001A2B3C4D5E".
     */
    public String initSN(String defConfSN, String mac) {
        String sn = defConfSN;

        String newSN = "";
        try {
            if (isFullSys())
                newSN = StringUtils.safeString(BSPSystem.getInstance(null, null).getSnNum());
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to getSN from BSPSystem, because of " + e.toString());
        } finally {
            if (TextUtils.isEmpty(newSN) && AuthSdk.useBesTVEnv) {
                newSN = System.getProperty(KEY_SN);
            }
            if (!TextUtils.isEmpty(newSN)) sn = newSN;
            if (TextUtils.isEmpty(sn)) sn = getInsideSNPrefix() + mac;

        }
        LogUtils.debug(TAG, "sn is " + sn);

        return sn;
    }

    public void initSysEnv() {
        String defConfSN = null;
        String defConfGdSN = null;
        String defConfMac = null;
        String defConfFV = null;
        try {
            // If reading fails, every defConf value stays null, and the prefix and terminal type
            // keep their built-in defaults.
            Properties props = ConfigUtils.getConfigProp(mConfigPath + "/" + SYS_DEF_CONFIG_FILE);
            defConfSN = props.getProperty(KEY_SN);
            defConfGdSN = props.getProperty(KEY_GD_SN);
            defConfFV = props.getProperty(KEY_FIRMWARE_VERSION);
            defConfMac = props.getProperty(KEY_MAC);
            // The default applies only when the key is absent. A key set to an empty string yields
            // "", which the check at the start of the next block resets for the prefix only.
            mDefInsideSNPrefix = props.getProperty(KEY_SN_PREFIX, DEF_INSIDE_SN_PREFIX);
            // A missing key keeps the built-in default.
            mDefInsideTerType = props.getProperty(KEY_TERMINAL_TYPE, DEF_INSIDE_TER_TYPE);

            LogUtils.debug(TAG, "defConfSN is " + defConfSN 
                    + ", defConfTerType is " + mDefInsideTerType 
                    + ", defInsideSNPrefix is " + mDefInsideSNPrefix);
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to read sys.properties, because of " + e.toString());
        }

        try {
            // An empty prefix would make the SN fallback just the bare MAC.
            if (TextUtils.isEmpty(mDefInsideSNPrefix)) {
                mDefInsideSNPrefix = DEF_INSIDE_SN_PREFIX;
            }
            // Order matters here: mMac feeds initSN, and mSN feeds initTerminalType and initStbID.
            // A Throwable partway through leaves every later field at its initial "".
            mMac = initMac(defConfMac);
            mSN = initSN(defConfSN, mMac);
            mGdSN = initGdSN(defConfGdSN);
            mProductModel = initProductModel();
            mTerminalType = initTerminalType(mSN, mDefInsideTerType);
            mFirmwareVersion = initFirmwareVersion(defConfFV);
            mOEMName = initOEMName();
            mStbID = initStbID(mSN, mMac);
            mOSVersion = initOSVersion();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The STB ID is the SN unchanged.
     */
    public String initStbID(String sn, String mac) {

        String stbID = sn;
        return stbID;
    }

    /**
     * Priority order is BSPSystem, then the BESTV_TERMINAL_TYPE property. Next comes a value
     * derived from the SN, used only when the configured type is empty. Last comes the configured
     * type, by default "AC01FF_BESTVINSIDE".
     */
    public String initTerminalType(String sn, String defConfTerType) {

        String terType = defConfTerType;
        String newTerType = "";
        try {
            if (isFullSys())
                newTerType = StringUtils.safeString(BSPSystem.getInstance(null, null).getTerminalType());
        } catch (Throwable e) {
            LogUtils.debug(TAG, "fail to getTerminalType from BSPSystem, because of " + e.toString());
        } finally {
            if (TextUtils.isEmpty(newTerType) && AuthSdk.useBesTVEnv)
                newTerType = System.getProperty(KEY_TERMINAL_TYPE);

            if (TextUtils.isEmpty(newTerType)) {
                // The derivation needs an SN longer than 4 characters. For example, SN
                // "AC01FF001A2B3C4D5E" gives "AC01_BESTVINSIDE".
                if (TextUtils.isEmpty(defConfTerType) && (!TextUtils.isEmpty(sn)) && sn.length() > 4) {
                    newTerType = sn.substring(0, 4) + "_BESTVINSIDE";
                }
            }
            if (!TextUtils.isEmpty(newTerType)) terType = newTerType;
        }
        LogUtils.debug(TAG, "terminal_type is " + terType);

        return terType;
    }

    /**
     * Gates every BSPSystem query in the init methods, but getBIPAddress does not check it.
     */
    public boolean isFullSys() {
        return DefaultConfig.getInstance().isFullSysMode();
    }

    public boolean isInside() {
        return DefaultConfig.getInstance().isInsideLiteMode();
    }

    /**
     * Returns null rather than an empty string, so callers must handle null.
     */
    @Override
    public String getCpCode() {
        return null;
    }

    @Override
    public String getIPAddress() {
        return "";
    }
}
