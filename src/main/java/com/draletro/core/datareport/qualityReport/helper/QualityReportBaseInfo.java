/*
 * Builds the JSON record for a quality report. fillReportInfo writes the period counter, stream
 * settings, foreground state and transport name into the caller's object. LogReportManager then
 * wraps that object's text into a fresh envelope, which also gets the timestamp and client
 * location.
 */
package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.LogReportManager;
import com.draletro.core.datareport.qualityReport.state.BackgroundState;

import org.json.JSONObject;

public class QualityReportBaseInfo {

    /**
     * Maps the RtcConfig stream protocol code to a transport label: codes 1 and 4 both give
     * "webrtc", 2 gives "common-c", and any other code gives "unknown".
     */
    public static String getTransportName() {
        switch(RtcConfig.getStreamProtocol()) {
            case 1:
            case 4:
                return "webrtc";
            case 2:
                return "common-c";
            default:
                return "unknown";
        }
    }

    /**
     * Returns null for a null input, or when any step throws, including a null backgroundState.
     * The passed object is changed in place and embedded as a string, not as a nested object.
     */
    public static JSONObject fillReportInfo(int tag, JSONObject jsonObject, int counter, long timestamp, BackgroundState backgroundState, int totalFrames) {
        if (jsonObject == null) {
            return null;
        }

        try {
            // Keeps period_on_fore at 1 or more, so a count of 0 or a negative count is reported
            // as 1.
            if (totalFrames <= 1) {
                totalFrames = 1;
            }
            jsonObject.put("period", counter);
            jsonObject.put("colorid", 0);
            // Sent as the enum ordinal, so reordering the BackgroundState constants changes the
            // reported values.
            jsonObject.put("on_background", backgroundState.ordinal());
            jsonObject.put("fps_setting", DataCenter3.getInstance().getStreamData().fps);
            jsonObject.put("bitrate_level", DataCenter3.getInstance().getStreamData().bitRateLevel);
            jsonObject.put("protocal", getTransportName());
            jsonObject.put("gameType", DataCenter3.getInstance().getControl().getGameType());
            jsonObject.put("period_on_fore", totalFrames);
            jsonObject.put("hevc", DataCenter3.getInstance().getSession().getHevc());
            jsonObject.put("is_dirty_data", 0);
            jsonObject.put("config_version", "0.1");
            JSONObject result = new JSONObject();
            LogReportManager.getInstance().fillCommonParams(result, tag, jsonObject.toString(), 0, "");
            result.put("timestamp", timestamp);
            DataCenter controlData = DataCenter3.getInstance().getControl();
            result.put("client_isp", controlData.clientIsp);
            result.put("client_country", controlData.clientCountry);
            result.put("client_province", controlData.clientProvince);
            result.put("client_city", controlData.clientCity);
            return result;
        } catch (Exception e) {
            VIULogger.water(VIULogger.ERROR, "QualityReportBaseInfo", "addJson exception:" + e.toString());
            return null;
        }
    }
}
