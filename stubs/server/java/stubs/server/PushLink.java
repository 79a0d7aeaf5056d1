// Server stand-in for the app's backend: the TCP push link. Frames are a varint32 length followed by one
// protobuf PushMessage {int32 type=1; string messageId=2; string body=3; bool confirm=4; int64 timestamp=5}.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class PushLink {
    /** One decoded PushMessage. */
    static final class Msg {
        int type;
        String messageId = "";
        String body = "";
        boolean confirm;
        long timestamp;

        @Override
        public String toString() {
            return "PushMessage{type=" + type + ", id=" + messageId + ", body=" + body + ", confirm=" + confirm + "}";
        }
    }

    /** One app connection; uid is set once its auth (type 2) was accepted. */
    static final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile String uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        synchronized void send(Msg m) throws IOException {
            write(out, m);
            out.flush();
        }
    }

    private final State s;
    private ServerSocket server;
    final List<Conn> conns = new CopyOnWriteArrayList<>();
    final List<Msg> received = new CopyOnWriteArrayList<>();
    final List<String> acks = new CopyOnWriteArrayList<>();
    final List<Msg> sent = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** While set, every auth (type 2) is answered with a refusal. */
    volatile boolean refuseAuth;

    PushLink(State s) {
        this.s = s;
    }

    void start(int port) throws IOException {
        server = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        server.setReuseAddress(true);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    c.socket.setTcpNoDelay(true);
                    conns.add(c);
                    Thread r = new Thread(() -> read(c), "stub-push-conn");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "stub-push-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) close(c);
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void read(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                int len = readVarint(in);
                byte[] buf = new byte[len];
                in.readFully(buf);
                Msg m = decode(buf);
                received.add(m);
                handle(c, m);
            }
        } catch (EOFException e) {
            // the app closed the link
        } catch (IOException e) {
            if (!c.socket.isClosed()) System.out.println("[stub-server] push link: " + e);
        } finally {
            close(c);
        }
    }

    private void handle(Conn c, Msg m) throws IOException {
        switch (m.type) {
            case 2: { // auth "brandNo@token@uid"
                String[] p = m.body.split("@");
                boolean ok = false;
                if (p.length >= 3 && !refuseAuth && p[0].equals(Js.str(s.seed, "brandNo"))) {
                    try {
                        ok = State.uid(s.auth(p[p.length - 2])).equals(p[p.length - 1]);
                    } catch (State.Fail f) {
                        ok = false;
                    }
                }
                if (ok) {
                    c.uid = p[p.length - 1];
                    System.out.println("[stub-server] push link: app authenticated as driver " + c.uid);
                }
                c.send(control(-2, ok ? "1" : "0"));
                break;
            }
            case 3:
                c.send(control(-3, ""));
                break;
            case 1: // the app's ack of a confirm=true push: body = messageId
                acks.add(m.body);
                break;
            case 101:
            case 102:
            case 103:
                s.locations.add(location(m));
                break;
            case 104: {
                JsonObject o = JsonParser.parseString(m.body).getAsJsonObject();
                o.addProperty("type", 104);
                o.addProperty("time", System.currentTimeMillis());
                s.locations.add(o);
                break;
            }
            default:
                break; // other app messages (e.g. the order refresh reply) stay in received
        }
        // Messages the app sends with confirm=true are acknowledged with -1 and their messageId.
        if (m.confirm && m.type != 1 && m.type != 2 && m.type != 3) c.send(control(-1, m.messageId));
    }

    /** Fields of a location report, by position in the CSV body (see D_notes 1a). */
    private static JsonObject location(Msg m) {
        String[] f = m.body.split(",", -1);
        JsonObject o = new JsonObject();
        o.addProperty("type", m.type);
        o.addProperty("body", m.body);
        o.addProperty("time", System.currentTimeMillis());
        if (f.length > 1) o.addProperty("uid", f[1]);
        int lat = m.type == 103 ? 4 : 3;
        if (m.type == 103) {
            o.addProperty("orderNo", f[2]);
            if (f.length > 17) o.addProperty("orderStatus", f[17]);
        }
        if (f.length > lat + 1) {
            o.addProperty("lat", f[lat]);
            o.addProperty("lng", f[lat + 1]);
        }
        return o;
    }

    private static Msg control(int type, String body) {
        Msg m = new Msg();
        m.type = type;
        m.body = body;
        m.timestamp = System.currentTimeMillis();
        return m;
    }

    /** Sends to every authenticated connection; confirm=true messages get a messageId the app acks. Returns the id. */
    String push(int type, String body, boolean confirm) {
        Msg m = control(type, body == null ? "" : body);
        m.confirm = confirm;
        m.messageId = "srv-" + ids.incrementAndGet();
        int n = 0;
        for (Conn c : conns) {
            if (c.uid == null) continue;
            try {
                c.send(m);
                n++;
            } catch (IOException e) {
                close(c);
            }
        }
        if (n == 0) throw new IllegalStateException("no authenticated app connection on the push link");
        sent.add(m);
        return m.messageId;
    }

    boolean connected(String uid) {
        for (Conn c : conns) if (c.uid != null && (uid == null || uid.equals(c.uid))) return true;
        return false;
    }

    // ---- wire format --------------------------------------------------------------------------

    static void write(OutputStream os, Msg m) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        CodedOutputStream co = CodedOutputStream.newInstance(bo);
        if (m.type != 0) co.writeInt32(1, m.type);
        if (!m.messageId.isEmpty()) co.writeString(2, m.messageId);
        if (!m.body.isEmpty()) co.writeString(3, m.body);
        if (m.confirm) co.writeBool(4, true);
        if (m.timestamp != 0) co.writeInt64(5, m.timestamp);
        co.flush();
        byte[] bytes = bo.toByteArray();
        CodedOutputStream head = CodedOutputStream.newInstance(os);
        head.writeUInt32NoTag(bytes.length);
        head.flush();
        os.write(bytes);
    }

    static Msg decode(byte[] buf) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(buf);
        Msg m = new Msg();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.type = in.readInt32(); break;
                case 2: m.messageId = in.readStringRequireUtf8(); break;
                case 3: m.body = in.readStringRequireUtf8(); break;
                case 4: m.confirm = in.readBool(); break;
                case 5: m.timestamp = in.readInt64(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    static int readVarint(InputStream in) throws IOException {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            int b = in.read();
            if (b < 0) throw new EOFException();
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new IOException("malformed varint32 length");
    }
}
