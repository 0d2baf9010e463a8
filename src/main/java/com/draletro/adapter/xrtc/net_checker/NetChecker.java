/*
 * A checker is built through its Builder with a tag and an optional report code. Each check runs
 * on a new thread of its own, so check returns at once, and the result shows up only in the log
 * and the report.
 */
package com.draletro.adapter.xrtc.net_checker;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Reachability check of a stream address: a TCP connect with a time limit, reported under the given code. */
public class NetChecker {
    private final String tag;
    private final AppReportCode code;

    private NetChecker(Builder builder) {
        this.tag = builder.tag;
        this.code = builder.code;
    }

    public void check(final String host, final int port) {
        new Thread(() -> {
            long start = System.currentTimeMillis();
            String result;
            try (Socket socket = new Socket()) {
                // Waits at most 3000 ms for the TCP handshake; a refused, unresolved or timed-out
                // address lands in the catch.
                socket.connect(new InetSocketAddress(host, port), 3000);
                result = "ok";
            } catch (Exception e) {
                result = "fail: " + e.getMessage();
            }
            // Example: tag "rtc", host "h", port 443 and a 40 ms connect give "rtc h:443 ok in
            // 40ms".
            String msg = tag + " " + host + ":" + port + " " + result + " in " + (System.currentTimeMillis() - start) + "ms";
            VIULogger.water(VIULogger.DEBUG, "NetChecker", msg);
            // Without a code set on the builder, the result is only logged.
            if (code != null) {
                AppReporter.getInstance().report(code, msg);
            }
        }, "NetChecker").start();
    }

    public static class Builder {
        /**
         * Empty by default, so an untagged message starts with a space.
         */
        private String tag = "";
        private AppReportCode code;

        public static Builder create() {
            return new Builder();
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCode(AppReportCode code) {
            this.code = code;
            return this;
        }

        public Builder setReportCode(AppReportCode code) {
            return setCode(code);
        }

        public NetChecker build() {
            return new NetChecker(this);
        }
    }
}
