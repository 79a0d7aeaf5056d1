// Server stand-in for the app's backend: the in-memory world (drivers, sessions, verify codes, orders,
// fares, wallet, withdrawals, bills, messages, activities) seeded from data.json; every reply is computed here.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class State {
    /** A refusal the server answers with {code, msg} instead of data. */
    public static final class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final int OK = 200;
    public static final int TOKEN_EXPIRED = 999;
    public static final int TOKEN_KICKED = 998;
    static final long DAY = 86_400_000L;
    static final long CODE_TTL = 5 * 60_000L;
    static final String[] STATUS_SHOW = {"", "去接乘客", "等待乘客", "行程中", "待发账单", "待支付", "已完成", "已评价", "", "已取消"};

    JsonObject seed;
    final List<JsonObject> drivers = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> bills = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> eventMessages = new ArrayList<>();
    final List<JsonObject> activities = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();          // token -> uid
    final Map<String, Integer> revoked = new HashMap<>();          // token -> 999 / 998
    final Map<String, String[]> codes = new HashMap<>();           // phone#type -> {code, issuedAt}
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<JsonObject> webhooks = new CopyOnWriteArrayList<>();
    final List<JsonObject> locations = new CopyOnWriteArrayList<>();
    final List<JsonObject> reports = new CopyOnWriteArrayList<>();  // tapes, work reports, home addresses, client ids
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int seq = 1000;

    State(JsonObject data) {
        init(data);
    }

    /** (Re)seeds every record from the data file's tree; sessions, codes, uploads and recordings start empty. */
    synchronized void init(JsonObject data) {
        for (List<?> l : new List<?>[]{drivers, orders, bills, withdrawals, messages, eventMessages, activities, webhooks, locations, reports, requests}) {
            l.clear();
        }
        sessions.clear();
        revoked.clear();
        codes.clear();
        files.clear();
        seed = Js.resolveTimes(data, System.currentTimeMillis()).getAsJsonObject();
        for (JsonElement e : Js.arr(seed, "drivers")) drivers.add(e.getAsJsonObject());
        for (JsonElement e : Js.arr(seed, "orders")) orders.add(e.getAsJsonObject());
        for (JsonElement e : Js.arr(seed, "bills")) bills.add(e.getAsJsonObject());
        for (JsonElement e : Js.arr(seed, "withdrawals")) withdrawals.add(e.getAsJsonObject());
        for (JsonElement e : Js.arr(seed, "messages")) messages.add(e.getAsJsonObject());
        for (JsonElement e : Js.arr(seed, "eventMessages")) eventMessages.add(e.getAsJsonObject());
        for (JsonElement e : Js.arr(seed, "activities")) activities.add(e.getAsJsonObject());
        for (JsonObject d : drivers) {
            String token = Js.str(d, "token");
            if (token != null && !token.isEmpty()) sessions.put(token, Js.str(d, "uid"));
        }
    }

    static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    synchronized String nextNo(String prefix) {
        return prefix + System.currentTimeMillis() % 100_000_000L + (++seq);
    }

    // ---- drivers, sessions, verify codes ------------------------------------------------------

    synchronized JsonObject driverByUid(String uid) {
        for (JsonObject d : drivers) if (uid != null && uid.equals(Js.str(d, "uid"))) return d;
        return null;
    }

    synchronized JsonObject driverByPhone(String phone) {
        for (JsonObject d : drivers) if (phone != null && phone.equals(Js.str(d, "phone"))) return d;
        return null;
    }

    /** The driver a token belongs to, or a 999/998 refusal. */
    synchronized JsonObject auth(String token) {
        if (token == null || token.isEmpty()) throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        Integer r = revoked.get(token);
        if (r != null) throw new Fail(r, r == TOKEN_KICKED ? "您的账号已在其他设备登录" : "登录已过期，请重新登录");
        JsonObject d = driverByUid(sessions.get(token));
        if (d == null) throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        return d;
    }

    synchronized String issueCode(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        long now = System.currentTimeMillis();
        int len = Js.num(seed, "verifyCodeLength", 6);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) code.append(random.nextInt(10));
        codes.put(phone + "#" + type, new String[]{code.toString(), String.valueOf(now)});
        System.out.println("[stub-server] verify code for " + phone + " (type " + type + "): " + code);
        return code.toString();
    }

    /** Checks and consumes a code issued for phone and type. */
    synchronized void checkCode(String phone, String type, String code) {
        String[] c = codes.get(phone + "#" + type);
        if (code == null || code.isEmpty()) throw new Fail(1001, "请输入验证码");
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL) throw new Fail(1002, "验证码已失效，请重新获取");
        if (!c[0].equals(code)) throw new Fail(1001, "验证码错误");
        codes.remove(phone + "#" + type);
    }

    synchronized JsonObject login(String phone, String code) {
        checkCode(phone, "1", code);
        JsonObject d = driverByPhone(phone);
        if (d == null) {
            String uid = nextNo("D");
            d = Js.obj("uid", uid, "driverNo", uid, "phone", phone, "auditStatus", 0, "driverStatus", 1,
                    "workStatus", 2, "wallet", Js.obj("balance", 0));
            drivers.add(d);
        }
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (s.getValue().equals(Js.str(d, "uid"))) revoked.put(s.getKey(), TOKEN_KICKED);
        }
        String token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(token, Js.str(d, "uid"));
        d.addProperty("token", token);
        return d;
    }

    synchronized void changePhone(JsonObject d, String phone, String code) {
        checkCode(phone, "2", code);
        if (driverByPhone(phone) != null) throw new Fail(1004, "该手机号已被使用");
        if (changedPhoneToday(d)) throw new Fail(1005, "每日仅能修改一次");
        d.addProperty("phone", phone);
        d.addProperty("lastPhoneChange", System.currentTimeMillis());
        // The number is the login name: every session of this driver ends, the app logs in again.
        for (Map.Entry<String, String> s : sessions.entrySet()) {
            if (s.getValue().equals(Js.str(d, "uid"))) revoked.put(s.getKey(), TOKEN_EXPIRED);
        }
    }

    synchronized boolean changedPhoneToday(JsonObject d) {
        return Js.lng(d, "lastPhoneChange", 0) >= startOfDay(System.currentTimeMillis());
    }

    // ---- work ---------------------------------------------------------------------------------

    synchronized JsonObject activeOrder(JsonObject d) {
        for (JsonObject o : orders) {
            int st = Js.num(o, "orderStatus", 0);
            if (uid(d).equals(Js.str(o, "driverNo")) && st >= 1 && st <= 4) return o;
        }
        return null;
    }

    synchronized void startWork(JsonObject d, JsonObject pos) {
        if (Js.num(d, "auditStatus", 0) != 2) throw new Fail(1101, "司机资料审核未通过，暂不能出车");
        if (Js.num(d, "driverStatus", 0) != 2) throw new Fail(1102, "账号状态异常，暂不能出车");
        if (activeOrder(d) != null) throw new Fail(1103, "有行程中的订单！");
        if (Js.num(d, "workStatus", 2) != 1) {
            d.addProperty("workStatus", 1);
            Js.sub(d, "workLog").addProperty(String.valueOf(System.currentTimeMillis()), "start");
        }
        d.add("position", pos);
    }

    synchronized void stopWork(JsonObject d, JsonObject pos) {
        if (activeOrder(d) != null) throw new Fail(1104, "有行程中的订单，暂不能收车");
        if (Js.num(d, "workStatus", 2) == 1) Js.sub(d, "workLog").addProperty(String.valueOf(System.currentTimeMillis()), "stop");
        d.addProperty("workStatus", 2);
        d.add("position", pos);
    }

    /** Hours online since midnight, from the start/stop log. */
    synchronized BigDecimal onlineHoursToday(JsonObject d) {
        long now = System.currentTimeMillis(), from = startOfDay(now), total = 0, since = -1;
        List<Map.Entry<String, JsonElement>> log = new ArrayList<>(Js.sub(d, "workLog").entrySet());
        log.sort(Comparator.comparingLong(e -> Long.parseLong(e.getKey())));
        for (Map.Entry<String, JsonElement> e : log) {
            long t = Long.parseLong(e.getKey());
            if ("start".equals(e.getValue().getAsString())) {
                since = t;
            } else if (since >= 0) {
                total += Math.max(0, t - Math.max(since, from));
                since = -1;
            }
        }
        if (since >= 0) total += now - Math.max(since, from);
        return BigDecimal.valueOf(total).divide(BigDecimal.valueOf(3_600_000L), 2, java.math.RoundingMode.HALF_UP);
    }

    // ---- orders -------------------------------------------------------------------------------

    static String uid(JsonObject d) {
        return Js.str(d, "uid");
    }

    synchronized JsonObject order(JsonObject d, String orderNo) {
        for (JsonObject o : orders) {
            if (Js.str(o, "orderNo").equals(orderNo) && (d == null || uid(d).equals(Js.str(o, "driverNo")))) return o;
        }
        throw new Fail(2001, "订单不存在");
    }

    synchronized List<JsonObject> ordersOf(JsonObject d, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders) if (uid(d).equals(Js.str(o, "driverNo")) && filter.test(o)) out.add(o);
        out.sort((a, b) -> Long.compare(Js.lng(b, "publishOrderTime", 0), Js.lng(a, "publishOrderTime", 0)));
        return out;
    }

    static boolean completed(JsonObject o) {
        int st = Js.num(o, "orderStatus", 0);
        return st >= 5 && st <= 7;
    }

    /** Adds an order for the driver in status 1 (assigned); fields not given come from the seed's order template. */
    synchronized JsonObject addOrder(JsonObject d, JsonObject fields) {
        JsonObject o = Js.sub(seed, "orderTemplate").deepCopy();
        if (fields != null) for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        if (Js.str(o, "orderNo") == null) o.addProperty("orderNo", nextNo("2026"));
        long now = System.currentTimeMillis();
        o.addProperty("driverNo", uid(d));
        if (Js.str(o, "orderStatus") == null) o.addProperty("orderStatus", 1);
        if (Js.str(o, "publishOrderTime") == null) o.addProperty("publishOrderTime", now);
        if (Js.str(o, "orderBelongTime") == null) o.addProperty("orderBelongTime", now);
        orders.add(o);
        if (Js.num(o, "orderStatus", 0) <= 4) d.addProperty("workStatus", 3);
        return o;
    }

    /** One step of the trip: ready 1->2, start 2->3, finish 3->4. */
    synchronized JsonObject step(JsonObject d, String orderNo, int from, String timeKey, JsonObject pos) {
        JsonObject o = order(d, orderNo);
        int st = Js.num(o, "orderStatus", 0);
        if (st == 9) throw new Fail(2002, "订单已取消");
        if (st != from) throw new Fail(2003, "订单状态已变更，请刷新");
        o.addProperty("orderStatus", from + 1);
        o.addProperty(timeKey, System.currentTimeMillis());
        if (pos != null) o.add(timeKey + "Pos", pos);
        if (from == 3) {
            o.addProperty("tripEndAddr", Js.any(pos, "addr", "address") != null ? Js.any(pos, "addr", "address") : Js.str(o, "endAddr"));
            o.addProperty("tripMeters", tripMeters(o));
        }
        return o;
    }

    /** Bill sent (4 -> 5 "待支付") with the extra fees the driver typed. */
    synchronized JsonObject pay(JsonObject d, JsonObject req) {
        JsonObject o = order(d, Js.str(req, "orderNo"));
        if (Js.num(o, "orderStatus", 0) != 4) throw new Fail(2003, "订单状态已变更，请刷新");
        for (String k : new String[]{"highSpeedFare", "roadFare", "parkingFare", "otherFare"}) {
            BigDecimal v = Js.dec(req, k);
            if (v.signum() < 0) throw new Fail(2004, "费用不能为负数");
            o.addProperty(k, Js.yuan(v));
        }
        o.addProperty("orderStatus", 5);
        o.addProperty("payTime", System.currentTimeMillis());
        o.addProperty("driverTotalAmount", Js.yuan(total(o)));
        d.addProperty("workStatus", 1);
        return o;
    }

    /** The passenger pays (5 -> 6): the fare goes to the wallet, frozen for the seed's freeze days. */
    synchronized JsonObject passengerPaid(String orderNo) {
        JsonObject o = order(null, orderNo);
        if (Js.num(o, "orderStatus", 0) != 5) throw new Fail(2003, "订单不是待支付状态");
        o.addProperty("orderStatus", 6);
        JsonObject d = driverByUid(Js.str(o, "driverNo"));
        long cents = new BigDecimal(Js.str(o, "driverTotalAmount")).movePointRight(2).longValue();
        addBill(d, 1, cents, orderNo, "订单号 " + orderNo,
                System.currentTimeMillis() + Js.num(Js.sub(seed, "withdrawRule"), "freezeDays", 0) * DAY);
        return o;
    }

    synchronized void cancel(JsonObject o, String by, String reason) {
        o.addProperty("orderStatus", 9);
        o.addProperty("cancelTime", System.currentTimeMillis());
        o.addProperty("cancelBy", by);
        if (reason != null) o.addProperty("cancelReason", reason);
        JsonObject d = driverByUid(Js.str(o, "driverNo"));
        if (d != null && Js.num(d, "workStatus", 2) == 3) d.addProperty("workStatus", 1);
    }

    /** Cancels the driver may still make in the rule's period (0 today, else this week). */
    synchronized int cancelsLeft(JsonObject d) {
        JsonObject rule = Js.sub(seed, "cancelRule");
        long from = Js.num(rule, "category", 0) == 0 ? startOfDay(System.currentTimeMillis()) : startOfWeek();
        int used = 0;
        for (JsonObject o : orders) {
            if (uid(d).equals(Js.str(o, "driverNo")) && "driver".equals(Js.str(o, "cancelBy")) && Js.lng(o, "cancelTime", 0) >= from) used++;
        }
        return Math.max(0, Js.num(rule, "limit", 3) - used);
    }

    // ---- fares --------------------------------------------------------------------------------

    /** Track of the trip from the order-location reports (type 103), in report order. */
    synchronized List<double[]> track(JsonObject o) {
        List<double[]> pts = new ArrayList<>();
        for (JsonObject l : locations) {
            if (Js.str(o, "orderNo").equals(Js.str(l, "orderNo")) && Js.num(l, "orderStatus", 3) == 3) {
                pts.add(new double[]{Js.dec(l, "lat").doubleValue(), Js.dec(l, "lng").doubleValue()});
            }
        }
        return pts;
    }

    double tripMeters(JsonObject o) {
        if (o.has("tripMeters")) return Js.dec(o, "tripMeters").doubleValue();
        List<double[]> pts = track(o);
        double m = 0;
        for (int i = 1; i < pts.size(); i++) m += meters(pts.get(i - 1), pts.get(i));
        // Without reports the finished trip is billed on the planned distance.
        if (m == 0 && Js.num(o, "orderStatus", 0) >= 4) m = Js.dec(o, "distance").doubleValue();
        return m;
    }

    static double meters(double[] a, double[] b) {
        double r = 6_371_000, dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    long tripMinutes(JsonObject o) {
        long start = Js.lng(o, "startTime", 0);
        if (start == 0) return 0;
        long end = Js.lng(o, "finishTime", System.currentTimeMillis());
        return Math.max(0, (end - start) / 60_000L);
    }

    /** Fare parts in yuan: start, distance, time, long distance (seed "fareRule"). */
    synchronized Map<String, BigDecimal> fare(JsonObject o) {
        JsonObject r = Js.sub(seed, "fareRule");
        BigDecimal km = BigDecimal.valueOf(tripMeters(o)).divide(BigDecimal.valueOf(1000), 2, java.math.RoundingMode.HALF_UP);
        BigDecimal min = BigDecimal.valueOf(tripMinutes(o));
        BigDecimal overKm = km.subtract(Js.dec(r, "startMile")).max(BigDecimal.ZERO);
        BigDecimal overMin = min.subtract(Js.dec(r, "startMinute")).max(BigDecimal.ZERO);
        BigDecimal longKm = km.subtract(Js.dec(r, "longDistanceMile")).max(BigDecimal.ZERO);
        Map<String, BigDecimal> f = new LinkedHashMap<>();
        f.put("km", km);
        f.put("minutes", min);
        f.put("overKm", overKm);
        f.put("overMinutes", overMin);
        f.put("longKm", longKm);
        f.put("start", Js.dec(r, "startFare"));
        f.put("distance", overKm.multiply(Js.dec(r, "perKm")));
        f.put("time", overMin.multiply(Js.dec(r, "perMinute")));
        f.put("long", longKm.multiply(Js.dec(r, "longDistancePerKm")));
        BigDecimal ride = f.get("start").add(f.get("distance")).add(f.get("time")).add(f.get("long"));
        if (Js.num(o, "priceType", 0) == 1) ride = Js.dec(o, "capPrice");
        f.put("ride", ride);
        return f;
    }

    synchronized BigDecimal total(JsonObject o) {
        BigDecimal t = fare(o).get("ride");
        for (String k : new String[]{"highSpeedFare", "roadFare", "parkingFare", "otherFare"}) t = t.add(Js.dec(o, k));
        return t;
    }

    // ---- wallet -------------------------------------------------------------------------------

    synchronized JsonObject billType(int typeId) {
        JsonObject types = Js.sub(Js.sub(seed, "billConfig"), "transactionsType");
        for (String side : new String[]{"income", "expend"}) {
            for (JsonElement e : Js.arr(types, side)) {
                if (Js.num(e.getAsJsonObject(), "typeId", -1) == typeId) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    t.addProperty("side", side);
                    return t;
                }
            }
        }
        throw new IllegalArgumentException("no bill type " + typeId);
    }

    /** Books a transaction: funds in cents, signed; the balance moves with it. */
    synchronized JsonObject addBill(JsonObject d, int typeId, long cents, String sourceNo, String remark, long unfreezeAt) {
        JsonObject t = billType(typeId);
        long signed = "expend".equals(Js.str(t, "side")) ? -Math.abs(cents) : Math.abs(cents);
        JsonObject b = Js.obj("transactionsNo", nextNo("T"), "driverNo", uid(d), "typeId", typeId,
                "typeName", Js.str(t, "typeName"), "funds", signed, "sourceNo", sourceNo, "remark", remark,
                "createdAt", System.currentTimeMillis(), "unfreezeAt", unfreezeAt);
        bills.add(b);
        JsonObject w = Js.sub(d, "wallet");
        w.addProperty("balance", Js.lng(w, "balance", 0) + signed);
        return b;
    }

    synchronized long frozen(JsonObject d) {
        long now = System.currentTimeMillis(), f = 0;
        for (JsonObject b : bills) {
            if (uid(d).equals(Js.str(b, "driverNo")) && Js.lng(b, "unfreezeAt", 0) > now) f += Js.lng(b, "funds", 0);
        }
        return f;
    }

    synchronized long canDraw(JsonObject d) {
        return Math.max(0, Js.lng(Js.sub(d, "wallet"), "balance", 0) - frozen(d));
    }

    synchronized int withdrawalsLeftToday(JsonObject d) {
        long from = startOfDay(System.currentTimeMillis());
        int used = 0;
        for (JsonObject w : withdrawals) if (uid(d).equals(Js.str(w, "driverNo")) && Js.lng(w, "applyTime", 0) >= from) used++;
        return Math.max(0, Js.num(Js.sub(seed, "withdrawRule"), "dailyCount", 3) - used);
    }

    synchronized JsonObject withdraw(JsonObject d, String money) {
        JsonObject rule = Js.sub(seed, "withdrawRule"), w = Js.sub(d, "wallet");
        long cents;
        try {
            cents = new BigDecimal(money == null ? "" : money.trim()).longValueExact();
        } catch (RuntimeException e) {
            throw new Fail(3001, "提现金额格式错误");
        }
        if (Js.str(w, "alipayLoginId") == null) throw new Fail(209, "请先绑定支付宝账号");
        if (withdrawalsLeftToday(d) <= 0) throw new Fail(3003, "提现次数超过限制");
        if (cents < Js.lng(rule, "minWithdrawMoney", 100)) throw new Fail(3004, "提现金额低于最低额度");
        if (cents > Js.lng(rule, "maxWithdrawMoney", 1_000_000)) throw new Fail(3005, "提现金额超过最高额度");
        if (cents > canDraw(d)) throw new Fail(3006, "可提现余额不足");
        String no = nextNo("W");
        JsonObject wd = Js.obj("withdrawNo", no, "driverNo", uid(d), "funds", cents, "status", 1,
                "withdrawAccount", Js.str(w, "alipayLoginId"), "applyTime", System.currentTimeMillis(), "remark", "提现到支付宝");
        withdrawals.add(wd);
        addBill(d, Js.num(rule, "withdrawTypeId", 3), cents, no, "提现到支付宝 " + Js.str(w, "alipayLoginId"), 0);
        return wd;
    }

    /** Ends a pending withdrawal: paid (2) or failed (3, the money comes back). */
    synchronized JsonObject finishWithdrawal(String withdrawNo, boolean success, String reason) {
        for (JsonObject wd : withdrawals) {
            if (withdrawNo.equals(Js.str(wd, "withdrawNo"))) {
                if (Js.num(wd, "status", 0) != 1) throw new Fail(3007, "提现已处理");
                long now = System.currentTimeMillis();
                wd.addProperty("status", success ? 2 : 3);
                wd.addProperty("withdrawTime", now);
                if (success) {
                    wd.addProperty("arrivalTime", now);
                } else {
                    wd.addProperty("remark", reason == null ? "提现失败" : reason);
                    addBill(driverByUid(Js.str(wd, "driverNo")), Js.num(Js.sub(seed, "withdrawRule"), "refundTypeId", 4),
                            Js.lng(wd, "funds", 0), withdrawNo, "提现失败退回", 0);
                }
                return wd;
            }
        }
        throw new Fail(3008, "提现记录不存在");
    }

    // ---- messages and activities --------------------------------------------------------------

    synchronized JsonObject addMessage(String title, String content, int appCode, String skipId) {
        JsonObject m = Js.obj("msgId", nextNo(""), "msgTitle", title, "msgContent", content,
                "msgDate", System.currentTimeMillis(), "appCode", appCode, "skipId", skipId, "msgRead", 1);
        messages.add(m);
        return m;
    }

    static List<JsonObject> newestFirst(List<JsonObject> list, String timeKey) {
        List<JsonObject> out = new ArrayList<>(list);
        out.sort((a, b) -> Long.compare(Js.lng(b, timeKey, 0), Js.lng(a, timeKey, 0)));
        return out;
    }

    /** An activity as the app reads it: status and progress computed from the driver's finished orders. */
    synchronized JsonObject activityView(JsonObject d, JsonObject a) {
        JsonObject v = a.deepCopy();
        long now = System.currentTimeMillis(), start = Js.lng(a, "startDate", 0), end = Js.lng(a, "endDate", 0);
        v.addProperty("activityStatus", now < start ? 1 : now <= end ? 2 : 3);
        int done = activityOrders(d, a).size(), level = 0, reward = 0, next = 0, top = 0;
        for (JsonElement e : Js.arr(a, "ladderList")) {
            JsonObject l = e.getAsJsonObject();
            top = Math.max(top, Js.num(l, "completeOrder", 0));
            if (done >= Js.num(l, "completeOrder", 0)) {
                level = Js.num(l, "ladderLevel", 0);
                reward = Js.num(l, "rewardAmount", 0);
            } else if (next == 0) {
                next = Js.num(l, "completeOrder", 0);
            }
        }
        v.addProperty("completedOrderNum", done);
        v.addProperty("ladderOrderNum", next == 0 ? done : next);
        v.addProperty("ladderLevel", level);
        v.addProperty("achieve", level > 0 ? 1 : 0);
        v.addProperty("rewardAmount", reward);
        v.addProperty("rewardFlag", level > 0 && now > end ? 1 : 0);
        v.addProperty("sumTotal", top);
        v.addProperty("activityTime", day(start));
        return v;
    }

    synchronized List<JsonObject> activityOrders(JsonObject d, JsonObject a) {
        long start = Js.lng(a, "startDate", 0), end = Js.lng(a, "endDate", 0);
        return ordersOf(d, o -> completed(o) && Js.lng(o, "finishTime", 0) >= start && Js.lng(o, "finishTime", 0) <= end);
    }

    // ---- time helpers -------------------------------------------------------------------------

    static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long startOfWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(System.currentTimeMillis()));
        int dow = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
        c.add(Calendar.DAY_OF_MONTH, -dow);
        return c.getTimeInMillis();
    }

    static String day(long t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(t));
    }

    /** Page pageNum (1-based) of pageSize items. */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    static int pages(int count, int pageSize) {
        return pageSize <= 0 ? 1 : (count + pageSize - 1) / pageSize;
    }
}
