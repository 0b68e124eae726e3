// Stand-in for the app's backend, WeChat's OAuth and SMS delivery: a small working server with all state in memory.
// Plain HTTP and the WebSocket (/wss) share one port. Tests: StandInBackend.start(0); alone: main (port 8600 or args[0]).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import static standin.Store.Account;
import static standin.Store.Fail;
import static standin.Store.Order;
import static standin.Store.isEmpty;
import static standin.Store.obj;

/**
 * Runs a small in-memory HTTP and WebSocket server on 127.0.0.1. Each request goes through
 * serveHttp. While `holding` matches the URI and query, the request waits. POST bodies are then
 * parsed. Paths under /files/ and the WeChat token path are answered directly. Any other request
 * looks up its route by "METHOD path" or by the bare path, checks the access_token header against
 * the route's auth level, and wraps the handler's result, or a Fail, in an
 * errorCode/errorMsg/result envelope. Route handlers, socket messages and the public test methods
 * all lock on the server, so they change the shared Store one call at a time. A socket enters the
 * sockets map only after a "connect" message that names a known user. Order changes push JSON
 * messages to the connected workers.
 */
public class StandInBackend {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final int OPEN = 0, LOGIN = 1, OPTIONAL = 2;

    static class Route {
        final int auth;
        final Handler handler;

        Route(int auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static class Req {
        String method;
        String path;
        Map<String, String> params;
        Map<String, String> files;
        Map<String, String> headers;
        Account me;
        String token;

        String p(String key) {
            return params.get(key);
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    final Store st = new Store();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Sock> sockets = new HashMap<>();
    final Http http;
    /** While set, requests whose path and query hold this text are answered only once it is cleared (a late answer). */
    public volatile String holding;

    StandInBackend(int port) {
        http = new Http(port);
        st.files.put("avatar.png", PNG);
        st.files.put("service.png", PNG);
        st.files.put("pay.wav", silentWav());
        WorkerApi.register(this);
        registerControl();
    }

    public static StandInBackend start(int port) {
        StandInBackend server = new StandInBackend(port);
        try {
            server.http.start(0, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInBackend server = new StandInBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8600);
        server.http.start(0, false);
        System.out.println("[stand-in] backend at " + server.baseUrl() + " (WebSocket " + server.baseUrl().replace("http", "ws") + "/wss)");
        System.out.println("[stand-in] company account +86 13900000001 / 123456; control: /standin/order/create?service_id=1&appointment_cost=30");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    void route(String key, int auth, Handler h) {
        routes.put(key, new Route(auth, h));
    }

    // ---- HTTP

    class Http extends NanoWSD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session) && !session.getUri().startsWith("/wss")) {
                return json(Response.Status.NOT_FOUND, envelope(404, "接口不存在", null));
            }
            return super.serve(session);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            return StandInBackend.this.serveHttp(session);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new Sock(handshake);
        }
    }

    Response serveHttp(IHTTPSession session) {
        for (String held = holding; held != null && (session.getUri() + "?" + session.getQueryParameterString()).contains(held); held = holding) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        Map<String, String> files = new HashMap<>();
        String type = session.getHeaders().get("content-type");
        if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
            session.getHeaders().put("content-type", type + "; charset=UTF-8");
        }
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(files);
            }
        } catch (Exception e) {
            return json(Response.Status.BAD_REQUEST, envelope(1, "请求格式错误", null));
        }
        String path = session.getUri();
        if (path.startsWith("/files/")) {
            return serveFile(path.substring(7));
        }
        Req r = new Req();
        r.method = session.getMethod().name();
        r.path = path;
        r.params = new HashMap<>();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            r.params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        r.files = files;
        r.headers = session.getHeaders();
        if (path.equals("/sns/oauth2/access_token")) {
            synchronized (this) {
                return json(Response.Status.OK, wxAccessToken(r));
            }
        }
        Route route = routes.get(r.method + " " + path);
        if (route == null) {
            route = routes.get(path);
        }
        if (route == null) {
            return json(Response.Status.NOT_FOUND, envelope(404, "接口不存在", null));
        }
        synchronized (this) {
            try {
                r.token = r.headers.get("access_token");
                r.me = st.byToken(r.token);
                if (route.auth == LOGIN || (route.auth == OPTIONAL && r.token != null)) {
                    if (r.me == null) {
                        throw new Fail(202, "登录已过期，请重新登录");
                    }
                    String uid = r.p("user_id");
                    if (route.auth == LOGIN && !isEmpty(uid) && !uid.trim().equals("" + r.me.uid)) {
                        throw new Fail("用户信息不匹配");
                    }
                }
                return json(Response.Status.OK, envelope(0, "success", route.handler.handle(r)));
            } catch (Fail f) {
                return json(Response.Status.OK, envelope(f.code, f.getMessage(), null));
            } catch (Exception e) {
                e.printStackTrace();
                return json(Response.Status.INTERNAL_ERROR, envelope(500, "服务器错误", null));
            }
        }
    }

    static JSONObject envelope(int code, String msg, Object result) {
        return obj("errorCode", code, "errorMsg", msg, "result", result);
    }

    static Response json(Response.Status status, JSONObject body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", JSON.toJSONString(body));
    }

    synchronized Response serveFile(String name) {
        byte[] data = st.files.get(name);
        if (data == null) {
            return json(Response.Status.NOT_FOUND, envelope(404, "文件不存在", null));
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(name), new ByteArrayInputStream(data), data.length);
    }

    /** Stores bytes under files/name and returns the URL that serves them. */
    public synchronized String putFile(String name, byte[] data) {
        st.files.put(name, data);
        return baseUrl() + "/files/" + name;
    }

    // ---- WeChat OAuth stand-in

    JSONObject wxAccessToken(Req r) {
        // Only the code is checked here, and any appid, secret or grant_type is ignored, whereas
        // WeChat's own endpoint rejects a request whose appid or secret is wrong. As with WeChat,
        // each code works only once, because it is removed from wxCodes when used.
        String openid = isEmpty(r.p("code")) ? null : st.wxCodes.remove(r.p("code"));
        if (openid == null) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        String token = "wxat" + Long.toHexString(st.random.nextLong());
        st.wxTokens.put(token, openid);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "wxrt" + Long.toHexString(st.random.nextLong()),
                "openid", openid, "scope", "snsapi_userinfo");
    }

    /** An OAuth code for a new WeChat user (what the WeChat app would hand back after the user agrees). */
    public String wxCode() {
        return wxCode(null);
    }

    public synchronized String wxCode(String openid) {
        if (isEmpty(openid)) {
            openid = "o" + Long.toHexString(st.random.nextLong());
        }
        String code = "wxc" + Long.toHexString(st.random.nextLong());
        st.wxCodes.put(code, openid);
        return code;
    }

    // ---- WebSocket

    class Sock extends WebSocket {
        String uid;

        Sock(IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean remote) {
            synchronized (StandInBackend.this) {
                if (uid != null && sockets.get(uid) == this) {
                    sockets.remove(uid);
                }
            }
        }

        @Override
        protected void onMessage(WebSocketFrame frame) {
            onSocketText(this, frame.getTextPayload());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException e) {
        }
    }

    synchronized void onSocketText(Sock sock, String text) {
        JSONObject msg;
        try {
            msg = JSON.parseObject(text);
        } catch (RuntimeException e) {
            return;
        }
        String type = msg == null ? null : msg.getString("type");
        if ("connect".equals(type)) {
            String uid = msg.getString("user_id");
            if (uid == null || st.byUid(uid) == null) {
                send(sock, obj("type", "error", "code", 201, "msg", "用户不存在"));
                return;
            }
            sock.uid = uid.trim();
            sockets.put(sock.uid, sock);
            send(sock, obj("type", "online"));
        } else if ("androidping".equals(type)) {
            send(sock, sock.uid == null ? obj("type", "error", "code", 201, "msg", "未登录") : obj("type", "pong"));
        }
    }

    void send(Sock sock, JSONObject msg) {
        try {
            sock.send(JSON.toJSONString(msg));
        } catch (IOException e) {
            sockets.values().remove(sock);
        }
    }

    void push(int workerUid, String type, Order o, String audio) {
        Sock sock = sockets.get("" + workerUid);
        if (sock != null) {
            send(sock, obj("type", type, "data", obj("order_id", o.id, "worker_uid", o.worker, "user_id", o.customerId, "audio_file", audio)));
        }
    }

    void pushAllExcept(int exceptUid, String type, Order o) {
        for (String uid : new ArrayList<>(sockets.keySet())) {
            if (!uid.equals("" + exceptUid)) {
                push(Integer.parseInt(uid), type, o, "");
            }
        }
    }

    public synchronized boolean isOnline(String userId) {
        return sockets.containsKey(userId);
    }

    // ---- customer side and settings (control endpoints and Java methods for tests)

    void registerControl() {
        route("/standin/order/create", OPEN, r -> obj("order_id", createOrder(r.params)));
        route("/standin/order/confirmCancel", OPEN, r -> { confirmCancel(r.num("order_id", 0)); return null; });
        route("/standin/order/confirmEnd", OPEN, r -> { confirmEnd(r.num("order_id", 0)); return null; });
        route("/standin/order/payOnline", OPEN, r -> { payOnline(r.num("order_id", 0)); return null; });
        route("/standin/order/payCash", OPEN, r -> { payCash(r.num("order_id", 0)); return null; });
        route("/standin/order/robbed", OPEN, r -> { robOrder(r.num("order_id", 0)); return null; });
        route("/standin/order/status", OPEN, r -> obj("order_status", orderStatus(r.num("order_id", 0))));
        route("/standin/user/review", OPEN, r -> { review(r.p("user_id"), r.num("agree", 0)); return null; });
        route("/standin/wx/authorize", OPEN, r -> {
            String openid = isEmpty(r.p("openid")) ? "o" + Long.toHexString(st.random.nextLong()) : r.p("openid");
            return obj("code", wxCode(openid), "openid", openid);
        });
        route("/standin/version", OPEN, r -> {
            if (r.p("version_number") != null) st.version.put("version_number", r.p("version_number"));
            if (r.p("update_uri") != null) st.version.put("update_uri", r.p("update_uri"));
            if (r.p("update_content") != null) st.version.put("update_content", r.p("update_content"));
            if (r.p("forced_update") != null) st.version.put("forced_update", r.num("forced_update", 0));
            if (r.p("patch_version") != null) st.patchVersion = r.p("patch_version");
            if (r.p("patch_url") != null) st.patchUrl = r.p("patch_url");
            return obj("version", st.version, "patch_version", st.patchVersion, "patch_url", st.patchUrl);
        });
    }

    /** Creates an order as a customer would: service_id, appointment_time, phone, province_name, city_name,
     *  area_name, address, nickname, remark, appointment_cost (all optional). Pushes grabOrder to every worker online. */
    public synchronized int createOrder(Map<String, String> p) {
        Order o = new Order();
        o.id = st.nextOrder++;
        o.serviceId = p.get("service_id") == null ? 1 : Integer.parseInt(p.get("service_id").trim());
        if (!st.skillCatalogue.containsKey(o.serviceId)) {
            throw new Fail("服务不存在");
        }
        o.orderNo = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(o.created)) + String.format("%04d", o.id);
        o.appointmentTime = or(p.get("appointment_time"), Store.time(o.created + 24 * 3600 * 1000L));
        o.phone = or(p.get("phone"), "13700000000");
        o.province = or(p.get("province_name"), "广东省");
        o.city = or(p.get("city_name"), "深圳市");
        o.area = or(p.get("area_name"), "南山区");
        o.address = or(p.get("address"), "科技园1号");
        o.customerName = or(p.get("nickname"), "客户" + o.phone.substring(Math.max(0, o.phone.length() - 4)));
        o.remark = p.get("remark");
        try {
            o.appointmentCost = new BigDecimal(or(p.get("appointment_cost"), "0"));
        } catch (NumberFormatException e) {
            throw new Fail("金额格式错误");
        }
        Integer customer = st.customers.get(o.phone);
        if (customer == null) {
            customer = 20001 + st.customers.size();
            st.customers.put(o.phone, customer);
        }
        o.customerId = customer;
        st.orders.put(o.id, o);
        pushAllExcept(0, "grabOrder", o);
        return o.id;
    }

    public int createOrder(String... keyValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return createOrder(p);
    }

    static String or(String v, String def) {
        return isEmpty(v) ? def : v;
    }

    Order order(int id, int status) {
        Order o = st.orders.get(id);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        if (status >= 0 && o.status != status) {
            throw new Fail("订单当前状态不能进行此操作");
        }
        return o;
    }

    /** The customer agrees to the worker's cancel request (45): the order is open again (30), worker cleared. */
    public synchronized void confirmCancel(int orderId) {
        Order o = order(orderId, 45);
        o.to(30);
        push(o.worker, "cancelOrderConfirm", o, "");
        o.worker = 0;
    }

    /** The customer confirms the end of service (60 → 70, waiting for payment). */
    public synchronized void confirmEnd(int orderId) {
        Order o = order(orderId, 60);
        o.to(70);
        push(o.worker, "endServiceOrderConfirm", o, "");
    }

    /** The customer pays online (70 → 90); the worker is credited. */
    public synchronized void payOnline(int orderId) {
        Order o = order(orderId, 70);
        o.payType = "在线支付";
        o.transactionId = "42" + o.orderNo;
        o.to(90);
        st.credit(o);
        push(o.worker, "paymentCompleted", o, baseUrl() + "/files/pay.wav");
    }

    /** The customer chooses to pay cash (70 → 85); the worker then records the cash with collectMoney. */
    public synchronized void payCash(int orderId) {
        Order o = order(orderId, 70);
        o.payType = "现金支付";
        o.to(85);
        push(o.worker, "cashPaymentCompleted", o, "");
    }

    /** Another worker (seeded account) takes an open order. */
    public synchronized void robOrder(int orderId) {
        Order o = order(orderId, 30);
        o.worker = st.otherWorkerUid;
        o.to(40);
        pushAllExcept(o.worker, "robbedOrder", o);
    }

    public synchronized String orderStatus(int orderId) {
        return "" + order(orderId, -1).status;
    }

    /** Review of submitted materials: agree 2 approves, -1 rejects. */
    public synchronized void review(String userId, int agree) {
        Account a = userId == null ? null : st.byUid(userId);
        if (a == null) {
            throw new Fail("用户不存在");
        }
        if (agree != 2 && agree != -1) {
            throw new Fail("参数错误");
        }
        a.agree = agree;
    }

    public synchronized void setVersion(String versionNumber, String updateUri, String updateContent, int forcedUpdate) {
        st.version.put("version_number", versionNumber);
        st.version.put("update_uri", updateUri);
        st.version.put("update_content", updateContent);
        st.version.put("forced_update", forcedUpdate);
    }

    public synchronized void setPatch(String version, String url) {
        st.patchVersion = version;
        st.patchUrl = url;
    }

    /** The last SMS code sent to this number (area code with or without "+"), or null. */
    public synchronized String lastCode(String areaCode, String mobile) {
        return st.smsCodes.get(Store.area(areaCode) + " " + mobile);
    }

    public synchronized String userIdOf(String areaCode, String mobile) {
        Account a = st.byPhone(areaCode, mobile);
        return a == null ? null : "" + a.uid;
    }

    /** Last reported location of a user: type, lon, lat, time; or null. */
    public synchronized Map<String, String> lastLocation(String userId) {
        return st.locations.get(userId);
    }

    /** Last push registration of a user: brand, token, reg_id, alias; or null. */
    public synchronized Map<String, String> pushToken(String userId) {
        return st.pushTokens.get(userId);
    }

    // ---- generated files

    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static byte[] silentWav() {
        int samples = 1600;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[][] header = {{'R', 'I', 'F', 'F'}, {36 + samples, 4}, {'W', 'A', 'V', 'E'}, {'f', 'm', 't', ' '}, {16, 4}, {1, 2}, {1, 2},
                {8000, 4}, {8000, 4}, {1, 2}, {8, 2}, {'d', 'a', 't', 'a'}, {samples, 4}};
        for (int[] h : header) {
            if (h.length == 4) {
                for (int c : h) out.write(c);
            } else {
                for (int i = 0; i < h[1]; i++) out.write((h[0] >> (8 * i)) & 0xff);
            }
        }
        for (int i = 0; i < samples; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    static List<String> splitIds(String s) {
        List<String> list = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) list.add(part.trim());
            }
        }
        return list;
    }
}
