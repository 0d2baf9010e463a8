/*
 * Part of the stand-ins (not the app's code): the stream's transport between the stand-in engines (the RTC
 * router io.welvilio.SXRouter, the MoonBridge engine) and the stand-in cloud-game server, over TCP on loopback.
 * Each frame is a label (writeUTF) and a payload (int length, bytes). The engine opens with a hello frame
 * ("rtc" with its signalling handle, or "moon" with the LS control session); the server answers "opened" or
 * "refused" with its reason. Then "control" and "move" frames carry the data channels' bytes both ways, and
 * other labels name engine requests (keyframe, plot, audio).
 */
package stubs.server.cloud;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public final class StreamLink implements Closeable {
    /** Told each frame the server sends, and once when the server ends the link. */
    public interface Receiver {
        void onFrame(String label, byte[] payload);

        void onClosed();
    }

    private final Socket socket;
    private final DataOutputStream out;
    private final AtomicLong receivedBytes = new AtomicLong();
    private volatile boolean closed;

    private StreamLink(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    /** Connects and says hello; returns once the server opened the link, else throws with its reason. */
    public static StreamLink open(String host, int port, String hello, String id, Receiver receiver) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 3000);
        StreamLink link = new StreamLink(socket);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        link.send(hello, id.getBytes(StandardCharsets.UTF_8));
        String answer = in.readUTF();
        byte[] reason = readPayload(in);
        if (!"opened".equals(answer)) {
            socket.close();
            throw new IOException(answer + ": " + new String(reason, StandardCharsets.UTF_8));
        }
        Thread reader = new Thread(() -> link.read(in, receiver), "stand-in-stream-" + hello);
        reader.setDaemon(true);
        reader.start();
        return link;
    }

    private void read(DataInputStream in, Receiver receiver) {
        try {
            while (true) {
                String label = in.readUTF();
                byte[] payload = readPayload(in);
                receivedBytes.addAndGet(payload.length);
                receiver.onFrame(label, payload);
            }
        } catch (IOException e) {
            if (!closed) {
                closed = true;
                receiver.onClosed();
            }
        }
    }

    public synchronized void send(String label, byte[] payload) throws IOException {
        write(out, label, payload);
    }

    /** Bytes of the frames the server sent. */
    public long receivedBytes() {
        return receivedBytes.get();
    }

    /** Ends the link from this side (the receiver is not told). */
    @Override
    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    public static void write(DataOutputStream out, String label, byte[] payload) throws IOException {
        out.writeUTF(label);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }

    public static byte[] readPayload(DataInputStream in) throws IOException {
        byte[] payload = new byte[in.readInt()];
        in.readFully(payload);
        return payload;
    }
}
