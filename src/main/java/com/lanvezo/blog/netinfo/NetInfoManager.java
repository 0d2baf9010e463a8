/*
 * Gathers the device's MAC address and local IP address through several independent probes, plus
 * small file and shell-command helpers that those probes share. getMacAddress2 picks a chain of
 * probes by API level. The probes are the WifiManager connection info, a cat of the wlan0 sysfs
 * file with an eth0 file fallback, the NetworkInterface hardware addresses, and finally a busybox
 * ifconfig scan through runCommandLine. Most probes report failure by returning null or an empty
 * string rather than throwing, so the chain tests TextUtils.isEmpty before moving on. The class
 * keeps no state, and every method is static.
 */
package com.lanvezo.blog.netinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.blog.util2.SdkLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络信息管理者
 */

public class NetInfoManager {
    /**
     * 根据系统版本选择获取Mac地址的方式
     */
    public static String getMacAddress2(Context context) {
        int mCurrentAPILevel = android.os.Build.VERSION.SDK_INT;
        String strMac = null;
        SdkLog.logError("sss getMac Build.VERSION.SDK_INT=" + mCurrentAPILevel);
        // Below API 23 the WifiManager connection MAC is returned as is, with no fallback; API 23
        // tries sysfs and then busybox.
        if(mCurrentAPILevel < 23){//小于6.0
            strMac = getConnectionMac(context);
            SdkLog.logError("sss n getMac strMac1+" + strMac);
        }
        else if(mCurrentAPILevel == 23) {//6.0
            strMac = getSysfsMac(context);
            SdkLog.logError("sss M getMac strMac1+" + strMac);
            if(TextUtils.isEmpty(strMac)) {
                strMac = getBusyboxMac();
                SdkLog.logError("sss M getMac strMac2+" + strMac);
            }
        }
        else if(mCurrentAPILevel >= 24) {//先读取系统文件，再采用网络接口，最后用busybox
            // From API 24 the order is sysfs, then the NetworkInterface hardware address, then
            // busybox; the first probe giving a non-empty string wins, and the busybox result is
            // taken whatever it is.
            if(!TextUtils.isEmpty(getSysfsMac(context))) {
                strMac = getSysfsMac(context);
                SdkLog.logError("sss n getMac strMac1+" + strMac);
            } else if(!TextUtils.isEmpty(getHardwareMac())) {
                strMac = getHardwareMac();
                SdkLog.logError("sss n getMac strMac2+" + strMac);
            } else {
                strMac = getBusyboxMac();
                SdkLog.logError("sss n getMac strMac3+" + strMac);
            }
        }
        // Every API level falls into one of the three branches, so a null here comes from the
        // chosen probe itself.
        return strMac;
    }

    /**
     * 读取/sys/class/net/wlan0/address，失败时读取/sys/class/net/eth0/address
     */
    public static String getSysfsMac(Context context) {
        int mCurrentAPILevel = android.os.Build.VERSION.SDK_INT;
        if(mCurrentAPILevel < 23) {
            String str = getWifiMac(context);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        String strMacAddr = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runtime.exec splits the command on spaces and runs cat directly, without a shell.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            // The loop exits on the first line read, so strMacAddr holds that line trimmed, or
            // stays empty when cat prints nothing.
            while (null != line) {
                line = input.readLine();
                if (line != null) {
                    strMacAddr = line.trim();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("----- NetInfoManager", "getMacAddress:" + e.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }

        // The wlan0 result is kept as printed and only trimmed, while the eth0 fallback below is
        // upper-cased, so callers can see either case.
        if (strMacAddr == null || "".equals(strMacAddr)) {
            try {
                File sys_addr = new File("/sys/class/net/eth0/address");
                if (sys_addr.isFile() && sys_addr.exists()) {
                    // substring(0, 17) keeps exactly a six-byte address such as AA:BB:CC:DD:EE:FF
                    // (6 pairs plus 5 colons) and drops any trailing newline; a shorter file makes
                    // substring throw, which the catch turns into an empty string.
                    strMacAddr = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                }
            } catch (Exception e) {
                Log.e("----- NetInfoManager", "getMacAddress:" + e.toString());
                return "";
            }
        }
        return strMacAddr;
    }

    /**
     * Checks ACCESS_WIFI_STATE for the calling process or this app itself; getWifiMac reads
     * nothing without it.
     */
    public static boolean isAccessWifiStateAuthorized(Context context) {
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")) {
            Log.e("----- NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled");
            return true;
        }
        return false;
    }

    /**
     * 接口方法获取mac地址
     * @return mac as string.
     */
    public static String getHardwareMac() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // getNetworkInterfaces may return null when no interfaces are found, so that case and the
        // caught SocketException both end here.
        if (interfaces == null) {
            return null;
        }
        NetworkInterface iF;
        String hardWareAddress = null;
        while (interfaces.hasMoreElements()) {
            iF = interfaces.nextElement();

            try {
                 hardWareAddress = bytesToMac(iF.getHardwareAddress());
                // bytesToMac returns null for a null or empty array, so the loop only moves on
                // while no address has been found.
                if (hardWareAddress != null) break;
            } catch (SocketException e) {
                e.printStackTrace();
            }

        }
        return hardWareAddress;
    }

    /**
     *  通过BusyBox获取
     * @return mac as string.
     */
    public static String getBusyboxMac() {
        try {
            String dubugInfo = runCommandLine("busybox ifconfig", "HWaddr");
            // A null from runCommandLine means no output line contained HWaddr; that case gives a
            // fixed message string instead of null, which callers testing isEmpty will accept as a
            // value.
            if (dubugInfo == null) {
                return "网络异常";
            }
            // If exec fails, runCommandLine returns an empty string, which fails the length test
            // and is returned unchanged.
            if (dubugInfo.length()>0 && dubugInfo.contains("HWaddr")) {
                // The cut starts right after the six letters of HWaddr and drops the final
                // character: a line ending in 'HWaddr AA:BB:CC:DD:EE:FF ' yields '
                // AA:BB:CC:DD:EE:FF', with the leading space kept.
                dubugInfo = dubugInfo.substring(dubugInfo.indexOf("HWaddr") + 6, dubugInfo.length() - 1);
            }
            return dubugInfo;
        } catch (final Exception e) {
            SdkLog.logError("sss n getLocalMacAddressFromBusybox Exception=" + e.getMessage());
            return null;
        }
    }

    /**
     * 读取文件的全部内容
     */
    public static String readFile(String filePath) {
        try {
            FileReader fr = new FileReader(filePath);
            String text = readAll(fr);
            fr.close();
            return text;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Copies the reader into a string in 4096-char chunks until read returns -1; it does not close
     * the reader, which is why readFile closes it afterwards.
     */
    public static String readAll(Reader reader){
        try {
            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[4096];
            int numRead;
            while ((numRead = reader.read(buffer)) != -1) {
                stringBuilder.append(buffer, 0, numRead);
            }
            return stringBuilder.toString();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * 获取Mac地址
     */
    public static String getInterfaceMac() {
        String mac = null;

        try {
            InetAddress _inetAddress = getLocalInetAddress();
            byte[] macAddr = NetworkInterface.getByInetAddress(_inetAddress).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int idx = 0; idx < macAddr.length; idx++) {
                if (idx != 0) {
                    buf.append(':');
                }
                String s = Integer.toHexString(macAddr[idx] & 0xFF);
                // 0 + s is string concatenation, so a one-digit value gets a leading zero: byte
                // 0x0A gives 'a', then '0a', which is upper-cased to 0A below.
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            mac = buf.toString();
            mac = mac.toUpperCase();
        } catch (Exception e) {
        }
        return mac;
    }
    /**
     * 获取第一个非回环的IPv4地址
     */
    public static InetAddress getLocalInetAddress() {
        Enumeration en;
        Enumeration ipList;
        InetAddress address = null;
        try {
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                ipList = nif.getInetAddresses();
                while (ipList.hasMoreElements()) {
                    address = (InetAddress) ipList.nextElement();
                    if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(":") == -1) {
                        break;
                    }
                    // Resetting to null marks the candidate as rejected, so the outer check stops
                    // only on a real match, and the method returns null when the last address seen
                    // was rejected.
                    address = null;
                }
                if (address != null) {
                    break;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return address;
    }


    /**
     * 获取第一个非回环的网络地址
     */
    public static String getLocalHostAddress() {
        String localAddr = null;
        NetworkInterface networkInerface;
        InetAddress inetAddress;
        try {
            Enumeration netInterfaceEnum = NetworkInterface.getNetworkInterfaces();
            while (netInterfaceEnum.hasMoreElements()) {
                networkInerface = (NetworkInterface) netInterfaceEnum.nextElement();
                Enumeration ipAddressEnum = networkInerface.getInetAddresses();
                while (ipAddressEnum.hasMoreElements()) {
                    inetAddress = (InetAddress) ipAddressEnum.nextElement();
                    if (inetAddress.isLoopbackAddress()) {
                        continue;
                    }
                    localAddr = inetAddress.getHostAddress();
                    return localAddr;
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
            return localAddr;
    }


    /**
     * 获取当前连接的Mac地址
     */
    public static String getConnectionMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();

    }

    /**
     * 获取WIFI的Mac地址
     */
    public static String getWifiMac(Context context) {
        String MacAddr = "";
        if (isAccessWifiStateAuthorized(context)) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf;
            try {
                wifiInf = wifiMan.getConnectionInfo();
                MacAddr = wifiInf.getMacAddress();
            } catch (Exception e) {
                Log.e("----- NetInfoManager", "getMacAddress0:" + e.toString());
            }
        }
        return MacAddr;
    }

    /**
     * byte数组转换为冒号分隔的16进制Mac字符串
     * @param bytes
     */
    public static String bytesToMac(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X:", Byte.valueOf(b)));
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }



    /**
     * 返回值类型 ：String
     * @para1 strCommandLine:shell命令，如"busybox ifconfig"   strGetMacAddress="HWaddr"
     * @para2 strGetMacAddress:Mac地址
     */
    public static String runCommandLine(String strCommandLine, String strGetMacAddress) {
        Process process = null;
        String infoDUBUG = "";
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(strCommandLine);

            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isr);    //读取输入流

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(strGetMacAddress)) {
                    break;
                } else {
                    infoDUBUG += line;
                }
            }
            return line;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return infoDUBUG;
    }


    // 原样抛出异常，不包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at run time, so it never fails, and the compiler infers an
        // unchecked T at each call; checked exceptions can therefore leave readFile and readAll
        // without a throws clause, and the RuntimeException return type only lets callers write
        // throw rethrow(th).
        throw (T) th;
    }

}
