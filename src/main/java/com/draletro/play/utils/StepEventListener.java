/*
 * Listens to OkHttp's event hooks for one call: the start hooks store wall-clock starts, the end
 * hooks turn them into durations, and callEnd or callFailed sends one report with the three
 * durations and the call's start time. The fields belong to a single call, so sharing one instance
 * across calls would mix their timings.
 */
package com.draletro.play.utils;

import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

/** Times the steps of one HTTP call (DNS, connect, first byte) and reports them under the step code at its end. */
public class StepEventListener extends EventListener {
    private final String name;
    private final AppReportCode code;
    private long callStart;
    /**
     * The -1 marks a step that never ran; a call over a reused connection skips DNS and connect,
     * so its report reads dns=-1,connect=-1.
     */
    private long dnsMs = -1;
    private long connectMs = -1;
    private long firstByteMs = -1;
    private long dnsStart;
    private long connectStart;

    public StepEventListener(String name, AppReportCode code) {
        this.name = name;
        this.code = code;
    }

    @Override
    public void callStart(Call call) {
        callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, java.util.List<java.net.InetAddress> inetAddressList) {
        dnsMs = System.currentTimeMillis() - dnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        connectMs = System.currentTimeMillis() - connectStart;
    }

    @Override
    public void responseHeadersStart(Call call) {
        // Measured from callStart, so it includes DNS and connect: dns 20, connect 30 and a 50 ms
        // server wait give about 100. If this hook fires again, the later value wins.
        firstByteMs = System.currentTimeMillis() - callStart;
    }

    private String steps() {
        return name + ": dns=" + dnsMs + ",connect=" + connectMs + ",firstByte=" + firstByteMs;
    }

    @Override
    public void callEnd(Call call) {
        AppReporter.getInstance().report(code, steps(), 0, 0, "", callStart);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The exception's toString is appended after the steps, as in
        // ",failed=java.net.SocketTimeoutException: timeout".
        AppReporter.getInstance().report(code, steps() + ",failed=" + ioe, 0, 0, "", callStart);
    }
}
