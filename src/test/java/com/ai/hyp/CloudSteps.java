package com.ai.hyp;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;

import org.json.JSONObject;

import stubs.server.BlogLogServer;
import stubs.server.CloudGameServer;
import stubs.server.CloudPlayReportServer;
import stubs.server.cloud.ControlPackets;
import stubs.server.cloud.VideoSource;

/**
 * The cloud-game stand-in's part in a launcher run (server: steps): server:received prints what it got;
 * server:kickoff, server:reenter, server:system=TYPE and server:status=STATUS make it send a notification;
 * server:packet=rotate,R / ime,TEXT / clipboard,TEXT / volume,V / codec,C make it send that control packet on the stream
 * (the media jobs' packets: MediaSteps); server:badframes=N makes the next N video frames broken.
 * server:queue=N gives the next area requests a queue of N, server:lsdown=1 makes game launches name an LS that
 * cannot be reached (0: the running one again), server:config=KEY,VALUE changes the cloud config (server:config prints the
 * app's factor and how often it was fetched).
 * The other stand-ins: server:reports prints the app events and quality reports the report host got, server:logs=TEXT
 * the cloud log records holding TEXT (the first five), server:blog the log SDK's events. server:packet=vq,LEVEL,HEIGHT,FPS,BITRATE
 * sends the video quality (packet 62).
 */
final class CloudSteps {
    private CloudSteps() {
    }

    static String run(String what) {
        String[] parts = what.split("=", 2);
        switch (parts[0]) {
            case "received":
                return "stand-in received:\n  " + String.join("\n  ", CloudGameServer.received()) + "\n" + VideoSource.summary();
            case "badframes":
                VideoSource.badFrames(Integer.parseInt(parts[1]));
                return "stand-in breaks the next " + parts[1] + " video frames";
            case "kickoff":
                CloudGameServer.notifySystem(1, "signed in on another device");
                return "stand-in sent a kick-off";
            case "reenter":
                CloudGameServer.notifySystem(7, "");
                return "stand-in sent a re-enter";
            case "system":
                CloudGameServer.notifySystem(Integer.parseInt(parts[1]), "");
                return "stand-in sent system notification " + parts[1];
            case "status":
                CloudGameServer.notifyGameStatus(Integer.parseInt(parts[1]));
                return "stand-in sent game status " + parts[1];
            case "queue":
                CloudGameServer.setQueue(Integer.parseInt(parts[1]));
                return "stand-in queues the next area requests: " + parts[1] + " ahead";
            case "lsdown":
                CloudGameServer.setLsUnreachable(!"0".equals(parts[1]));
                return "stand-in names an unreachable LS: " + !"0".equals(parts[1]);
            case "config": {
                if (parts.length == 1) {
                    CloudJsonEntity.BodyBean body = CloudConfigCenter.getInstance().getBody2();
                    return "stand-in served the config " + CloudPlayReportServer.CONFIG_FETCHES.get() + " time(s); the app holds factor "
                            + (body == null ? "-" : String.valueOf(body.getFactor()));
                }
                String[] entry = parts[1].split(",", 2);
                CloudPlayReportServer.setConfig(entry[0], entry[1].matches("-?\\d+") ? (Object) Integer.valueOf(entry[1]) : entry[1]);
                return "stand-in config now has " + parts[1];
            }
            case "reports": {
                StringBuilder out = new StringBuilder("report host got:");
                for (JSONObject report : CloudPlayReportServer.REPORTS) {
                    String desc = report.optString("desc") + " " + report.optString("event_param");
                    out.append("\n  ").append(report.optInt("event")).append(report.has("roomid") ? " room " + report.optInt("roomid") : "")
                            .append(' ').append(desc, 0, Math.min(desc.length(), 400));
                }
                return out.append("\nobject storage holds: ").append(CloudPlayReportServer.OBJECTS.keySet()).toString();
            }
            case "logs": {
                StringBuilder out = new StringBuilder("log host got " + CloudPlayReportServer.LOG_LINES.size() + " records; with " + parts[1] + ":");
                CloudPlayReportServer.LOG_LINES.stream().filter(line -> line.contains(parts[1])).limit(5)
                        .forEach(line -> out.append("\n  ").append(line));
                return out.toString();
            }
            case "blog": {
                StringBuilder out = new StringBuilder("log server got:");
                for (JSONObject event : BlogLogServer.EVENTS) out.append("\n  ").append(event);
                return out.toString();
            }
            case "packet":
                return "stand-in sent " + parts[1] + " on " + CloudGameServer.send(packet(parts[1].split(",", 2))) + " stream(s)";
            default:
                throw new IllegalArgumentException("unknown server step " + what);
        }
    }

    private static byte[] packet(String[] what) {
        String arg = what.length > 1 ? what[1] : "";
        switch (what[0]) {
            case "rotate":
                return ControlPackets.rotate(Integer.parseInt(arg));
            case "ime":
                return ControlPackets.imeShow(arg);
            case "clipboard":
                return ControlPackets.clipboard(arg);
            case "volume":
                return ControlPackets.volume(Integer.parseInt(arg));
            case "codec":
                return ControlPackets.codecChange(Integer.parseInt(arg));
            case "vq": {
                String[] v = arg.split(",");
                return ControlPackets.vqInfo(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
            }
            default:
                return MediaSteps.packet(what[0], arg);
        }
    }
}
