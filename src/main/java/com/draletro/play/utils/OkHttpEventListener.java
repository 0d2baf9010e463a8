/*
 * Logs each stage of an OkHttp call with the time since the listener was created and since the
 * previous logged stage, and reports resolved DNS addresses. Each override calls the base
 * implementation and then logStep with a stage name. Timing state lives on the listener, so a
 * listener installed on a client times all of that client's calls from the same start.
 */
package com.draletro.play.utils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Abstract but with no abstract methods, so callers create it as an anonymous subclass such as new
 * OkHttpEventListener(label, flag) {}.
 */
public abstract class OkHttpEventListener extends EventListener {
    /**
     * Both are set at construction; lastStepTime moves only when a step is actually logged.
     */
    long startTime, lastStepTime;
    String label;
    boolean logEnabled;
    String tag = "OKHttpEvents";

    public OkHttpEventListener(String label, boolean enableLog) {
        this.label = label;
        this.logEnabled = enableLog;
        // The start is construction time, not callStart, so any delay between building the
        // listener and starting the call shows up in every from-start figure.
        startTime = lastStepTime = System.currentTimeMillis();
    }

    /**
     * When logging is off, nothing is computed or logged and lastStepTime stays where it is.
     */
    void logStep(String step) {
        if (logEnabled) {
            long times = System.currentTimeMillis();
            // Example: label default, step callStart, 40 ms after creation and 15 ms after the
            // previous step gives default-callStart : from start:40ms, from last step:15ms.
            String msg = String.format("%s-%s : from start:%dms, from last step:%dms", label,  step, times - startTime, times - lastStepTime);
            lastStepTime = times;
            VIULogger.water(VIULogger.WATER, tag, msg);
        }
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        logStep("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // The exception message is appended to the stage name, so a failure shows its cause in the
        // log.
        logStep("callFailed-" + ioe.getMessage());
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        logStep("callStart");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        logStep("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        // Includes the target socket address as well as the exception message.
        logStep("connectFailed-" + inetSocketAddress.toString() + "-" + ioe.getMessage());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        logStep("connectStart");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        logStep("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        logStep("connectionReleased");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        logStep("dnsEnd");
        // The report is sent whether or not logging is enabled, but only when at least one address
        // came back. Its text is dns result followed by each address's toString() in brackets.
        if (inetAddressList.size() > 0) {
            String resultStr = "dns result ";
            for (InetAddress address : inetAddressList) {
                resultStr += String.format("[%s]", address.toString());
            }
            AppReporter.getInstance().report(AppReportCode.CODE_HTTP_DNS_SUCCESS, resultStr);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // The domain name is appended, so the log shows which host was being resolved.
        logStep("dnsStart-" + domainName);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        logStep("requestBodyEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        logStep("requestBodyStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        logStep("requestHeadersEnd");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        logStep("requestHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        logStep("responseBodyEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        logStep("responseBodyStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        logStep("responseHeadersEnd");
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        logStep("responseHeadersStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        logStep("secureConnectEnd");
    }

    /**
     * OkHttp emits this only for TLS connections, between connectStart and connectEnd.
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        logStep("secureConnectStart");
    }
}
