package com.ai.hyp;

import stubs.server.CloudGameServer;
import stubs.server.cloud.ControlPackets;
import stubs.server.cloud.VideoSource;

/**
 * The cloud-game stand-in's part in a launcher run (server: steps): server:received prints what it got;
 * server:kickoff, server:reenter, server:system=TYPE and server:status=STATUS make it send a notification;
 * server:packet=rotate,R / ime,TEXT / clipboard,TEXT / volume,V / codec,C make it send that control packet on the stream;
 * server:badframes=N makes the next N video frames broken.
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
            default:
                throw new IllegalArgumentException("unknown packet " + what[0]);
        }
    }
}
