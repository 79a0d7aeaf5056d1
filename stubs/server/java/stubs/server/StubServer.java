// Server stand-in for the app's backend, for tests and the start command: HTTP API + web pages + webhook
// on 127.0.0.1:<httpPort> (default 18080) and the TCP push link on <tcpPort> (default 18081), state seeded
// from stubs/server/data.json. The app finds it through EnvConfig (env.baseUrl, env.tcpPort, ...).
package stubs.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class StubServer {
    private static StubServer instance;

    private final int httpPort, tcpPort;
    private final File dataFile;
    private State state;
    private HttpApi http;
    private PushLink link;

    private StubServer(int httpPort, int tcpPort, File dataFile) {
        this.httpPort = httpPort;
        this.tcpPort = tcpPort;
        this.dataFile = dataFile;
    }

    /**
     * Starts the server once and returns it (later calls return the running one). Ports: system properties
     * stub.httpPort / stub.tcpPort, else the ports of env.baseUrl / env.tcpPort, else 18080 / 18081.
     */
    public static synchronized StubServer start() {
        String base = System.getProperty("env.baseUrl", "http://127.0.0.1:18080/");
        int fromBase = java.net.URI.create(base).getPort();
        return start(Integer.getInteger("stub.httpPort", fromBase > 0 ? fromBase : 18080),
                Integer.getInteger("stub.tcpPort", Integer.getInteger("env.tcpPort", 18081)));
    }

    public static synchronized StubServer start(int httpPort, int tcpPort) {
        if (instance != null) return instance;
        StubServer s = new StubServer(httpPort, tcpPort, findData());
        try {
            s.state = new State(s.readData());
            s.http = new HttpApi(s.state, new File(s.dataFile.getParentFile(), "web"));
            s.http.start(httpPort);
            s.link = new PushLink(s.state);
            s.link.start(tcpPort);
        } catch (IOException e) {
            if (s.http != null) s.http.stop();
            throw new IllegalStateException("stub server could not start on " + httpPort + "/" + tcpPort, e);
        }
        instance = s;
        return s;
    }

    public static synchronized StubServer get() {
        return instance;
    }

    public synchronized void stop() {
        http.stop();
        link.stop();
        synchronized (StubServer.class) {
            if (instance == this) instance = null;
        }
    }

    /** Data file: system property stub.data, else stubs/server/data.json from the working directory or above. */
    private static File findData() {
        String p = System.getProperty("stub.data");
        if (p != null) return new File(p);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/server/data.json not found (set -Dstub.data=...)");
    }

    private JsonObject readData() throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            return State.read(in);
        }
    }

    /** Back to the seed (data file read again): records, sessions, codes, uploads and recordings are dropped; the links stay up. */
    public void reset() {
        try {
            state.init(readData());
            link.refuseAuth = false;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int httpPort() {
        return httpPort;
    }

    public int tcpPort() {
        return tcpPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    // ---- driver, login ------------------------------------------------------------------------

    /** The driver that logged in last (else the first seeded one); the live record, changes take effect. */
    public JsonObject driver() {
        synchronized (state) {
            JsonObject last = null;
            for (JsonObject d : state.drivers) if (d.has("token") && state.sessions.containsKey(d.get("token").getAsString())) last = d;
            return last != null ? last : state.drivers.get(0);
        }
    }

    public JsonObject driverByPhone(String phone) {
        return state.driverByPhone(phone);
    }

    public void setAuditStatus(int auditStatus) {
        synchronized (state) {
            driver().addProperty("auditStatus", auditStatus);
        }
    }

    public void setDriverStatus(int driverStatus) {
        synchronized (state) {
            driver().addProperty("driverStatus", driverStatus);
        }
    }

    /** 1 online, 2 offline, 3 on service (as the server sees it). */
    public int workStatus() {
        synchronized (state) {
            return Js.num(driver(), "workStatus", 2);
        }
    }

    /** The code last issued for phone and type (1 login, 2 change phone, 3 Alipay binding), or null. */
    public String verifyCode(String phone, String type) {
        synchronized (state) {
            String[] c = state.codes.get(phone + "#" + type);
            return c == null ? null : c[0];
        }
    }

    /** Logs a driver in without the app (code issued and used at once); returns the token. */
    public String login(String phone) {
        synchronized (state) {
            state.codes.remove(phone + "#1");
            String code = state.issueCode(phone, "1");
            return Js.str(state.login(phone, code), "token");
        }
    }

    /** Every later request with the driver's current token gets 999 (expired) or 998 (logged in elsewhere). */
    public void revokeToken(int code) {
        synchronized (state) {
            String token = Js.str(driver(), "token");
            if (token != null) state.revoked.put(token, code);
        }
    }

    // ---- orders -------------------------------------------------------------------------------

    /** Adds an order in status 1 for the current driver (fields over the seed's orderTemplate). */
    public JsonObject addOrder(JsonObject fields) {
        return state.addOrder(driver(), fields);
    }

    /** Adds an order and pushes it to the app as a new order (-102, confirm=true); returns the order. */
    public JsonObject dispatchOrder(JsonObject fields) {
        JsonObject o = addOrder(fields);
        push(-102, Js.GSON.toJson(HttpApi.orderEntity(o)), true);
        return o;
    }

    /** The OrderEntity JSON of an order, as the -101/-102 pushes carry it. */
    public String orderJson(String orderNo) {
        return Js.GSON.toJson(HttpApi.orderEntity(order(orderNo)));
    }

    public JsonObject order(String orderNo) {
        return state.order(null, orderNo);
    }

    public List<JsonObject> orders() {
        synchronized (state) {
            return new ArrayList<>(state.orders);
        }
    }

    /** The passenger pays a sent bill: order 5 -> 6, fare booked to the wallet, wallet notice (-106) pushed if connected. */
    public JsonObject passengerPays(String orderNo) {
        JsonObject o = state.passengerPaid(orderNo);
        if (link.connected(null)) push(-106, Js.GSON.toJson(Js.obj("orderNo", orderNo)), false);
        return o;
    }

    /** The passenger cancels: order -> 9 and OrderCancelledEvent (-104) pushed if connected. */
    public JsonObject passengerCancels(String orderNo, String msg) {
        JsonObject o = state.order(null, orderNo);
        synchronized (state) {
            state.cancel(o, "passenger", msg);
        }
        if (link.connected(null)) push(-104, Js.GSON.toJson(Js.obj("orderNo", orderNo, "msg", msg, "orderStatus", 9)), true);
        return o;
    }

    // ---- wallet, messages ---------------------------------------------------------------------

    public JsonObject wallet() {
        synchronized (state) {
            return Js.sub(driver(), "wallet");
        }
    }

    /** Books a bill (typeId from billConfig; cents, sign taken from the type's side); the balance moves with it. */
    public JsonObject addBill(int typeId, long cents, String remark) {
        return state.addBill(driver(), typeId, cents, null, remark, 0);
    }

    public List<JsonObject> withdrawals() {
        synchronized (state) {
            return new ArrayList<>(state.withdrawals);
        }
    }

    /** Ends a pending withdrawal: success (status 2) or failure (3, money returned with a bill). */
    public JsonObject finishWithdrawal(String withdrawNo, boolean success) {
        return state.finishWithdrawal(withdrawNo, success, null);
    }

    /** Adds a system message (unread) and pushes the notice (-103) if the app is connected. */
    public JsonObject addMessage(String title, String content, int appCode, String skipId) {
        JsonObject m = state.addMessage(title, content, appCode, skipId);
        if (link.connected(null)) push(-103, Js.GSON.toJson(m), false);
        return m;
    }

    public List<JsonObject> messages() {
        synchronized (state) {
            return new ArrayList<>(state.messages);
        }
    }

    /** Removes every system message (an empty message centre). */
    public void clearMessages() {
        synchronized (state) {
            state.messages.clear();
        }
    }

    public List<JsonObject> eventMessages() {
        synchronized (state) {
            return new ArrayList<>(state.eventMessages);
        }
    }

    /** The seed data (config, rules, tools, upgrade, ...), live: changes apply to later replies. */
    public JsonObject seed() {
        return state.seed;
    }

    // ---- what the app sent --------------------------------------------------------------------

    /** Error reports posted to the webhook (path, time, body). */
    public List<JsonObject> webhookReports() {
        return new ArrayList<>(state.webhooks);
    }

    /** Location reports from the push link (types 101-104), oldest first. */
    public List<JsonObject> locationReports() {
        return new ArrayList<>(state.locations);
    }

    public JsonObject lastLocation() {
        List<JsonObject> l = locationReports();
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Other recorded posts: tape URLs, work reports, home addresses, push client ids (field "kind"). */
    public List<JsonObject> reports() {
        return new ArrayList<>(state.reports);
    }

    /** "METHOD /path" of every HTTP request so far. */
    public List<String> requests() {
        return new ArrayList<>(state.requests);
    }

    public byte[] file(String key) {
        synchronized (state) {
            return state.files.get(key);
        }
    }

    public List<String> fileKeys() {
        synchronized (state) {
            return new ArrayList<>(state.files.keySet());
        }
    }

    // ---- push link ----------------------------------------------------------------------------

    /** Pushes a message (e.g. -101..-106, -999) to the connected app; returns its messageId. */
    public String push(int type, String body) {
        return push(type, body, false);
    }

    public String push(int type, String body, boolean confirm) {
        return link.push(type, body, confirm);
    }

    /** Pushes -105 (token expired) for the current driver's token. */
    public String pushTokenExpired(String msg) {
        return push(-105, Js.GSON.toJson(Js.obj("token", Js.str(driver(), "token"), "msg", msg)), false);
    }

    /** While refuse is set, the push link refuses every auth (-2 with body "0"). */
    public void refusePushAuth(boolean refuse) {
        link.refuseAuth = refuse;
    }

    public boolean appConnected() {
        return link.connected(null);
    }

    /** Waits up to timeoutMs for an authenticated app connection. */
    public boolean awaitAppConnected(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!appConnected() && System.currentTimeMillis() < end) Thread.sleep(20);
        return appConnected();
    }

    /** messageIds the app acknowledged (type 1). */
    public List<String> acks() {
        return new ArrayList<>(link.acks);
    }

    /** Every message the app sent on the push link, as "type:body". */
    public List<String> pushReceived() {
        List<String> out = new ArrayList<>();
        for (PushLink.Msg m : link.received) out.add(m.type + ":" + m.body);
        return out;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("[stub-server] HTTP " + s.baseUrl() + "  push link 127.0.0.1:" + s.tcpPort() + "  data " + s.dataFile);
        Thread.currentThread().join();
    }
}
