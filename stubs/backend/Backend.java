/*
 * Stand-in for the game's backend server, which can't be had here: the gateway services
 * (/service-account, /service-user, /service-operate, /service-order), the files it serves (update
 * APK, work order images), the MBI real-time log (port 7777, /log and /uiLog) and the MBI log zip
 * upload (/uploadzip). A JDK HttpServer on the loopback interface that speaks the SDK's protocol:
 * replies are BeanRequest's envelope {"code","msg","data"}, POST bodies are JSON or the hex of
 * DES/ECB/PKCS5 keyed by the gameKey, and the header sign is chars 10-20 of
 * md5(gameId + gameKey + body or query + timestamp). Each reply is computed from the request and
 * from what was stored before; tests vary the public knobs and read what was stored.
 */
package backend;

import android.content.Context;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static xyz.tortenia.sdk.common.network.request.BeanRequest.CODE;
import static xyz.tortenia.sdk.common.network.request.BeanRequest.DATA;
import static xyz.tortenia.sdk.common.network.request.BeanRequest.MSG;
import static xyz.tortenia.sdk.common.network.request.BeanRequest.SUCCESS;

public class Backend {

    /** Error codes: FAIL for any refusal; orders also answer NOT_DISPATCHED or HANDLING. */
    public static final int FAIL = 1, NOT_DISPATCHED = 12, HANDLING = 13, LOG_PORT = 7777;
    private static final String A = "/service-account/client", U = "/service-user/client",
            O = "/service-operate/client", R = "/service-order/client";

    // ----- knobs -----
    public volatile boolean updateOffered, updateForced, binding;
    /** clientVerify's activate (false asks for an activation code), wallow/check's answer, and
     * whether accounts count as real-name verified without an ID card. */
    public volatile boolean activate = true, wallow = true, idCard = true;
    /** The only activation code taken; null takes any of 6 or more characters. */
    public volatile String activateCode;
    /** beta/query's text; null: not a beta user. */
    public volatile String beta;
    /** The MBI log host that active hands to the SDK's debug config; null: none. */
    public volatile String biUrl;
    /** State of new orders: SUCCESS paid, HANDLING, NOT_DISPATCHED or FAIL unpaid. */
    public volatile int orderState = FAIL;
    private volatile Object[] failNext;

    // ----- what it stored -----
    /** Path -> parameters (query and decrypted body) of the last request taken there. */
    public final Map<String, JSONObject> received = new ConcurrentHashMap<>();
    /** Phone -> SMS code sent, captcha shown, password set; openId -> ID card; userId -> phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>(), captchas = new ConcurrentHashMap<>(),
            passwords = new ConcurrentHashMap<>(), idCards = new ConcurrentHashMap<>(), phones = new ConcurrentHashMap<>();
    /** billingOrderId -> order (goods keys, userId, state). */
    public final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, JSONArray> roles = new ConcurrentHashMap<>();
    public final List<JSONObject> workOrders = Collections.synchronizedList(new ArrayList<>()),
            reports = Collections.synchronizedList(new ArrayList<>());
    /** Name -> bytes of served and uploaded files (update.apk, images, zips). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> users = ConcurrentHashMap.newKeySet(), activated = ConcurrentHashMap.newKeySet(),
            betaTaken = ConcurrentHashMap.newKeySet(), questionnaires = ConcurrentHashMap.newKeySet();

    private final String gameKey;
    private volatile String wxAppId = "";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpServer server, logServer;

    private interface Route {
        Object reply(Call c) throws Exception;
    }

    /** Starts it with the app's SDKPlatform.json: its gameKey, the port of its "gateway". */
    public static Backend start(Context context) throws Exception {
        JSONObject platform = PlatformConfig.inputPlatformJson(context);
        Backend backend = start(platform.getString("gameKey"), URI.create(platform.getString("gateway")).getPort());
        backend.wxAppId = platform.optString("zwWXAppIdGW");
        return backend;
    }

    public static Backend start(String gameKey, int port) throws Exception {
        return new Backend(gameKey, port);
    }

    private Backend(String gameKey, int port) throws Exception {
        this.gameKey = gameKey;
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i % 251);
        files.put("update.apk", apk);
        routes();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        try {
            logServer = HttpServer.create(new InetSocketAddress(loopback, LOG_PORT), 0);
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
        for (HttpServer s : new HttpServer[]{server, logServer}) {
            s.createContext("/", this::handle);
            s.setExecutor(executor);
            s.start();
        }
    }

    public void stop() {
        server.stop(0);
        logServer.stop(0);
        executor.shutdownNow();
    }

    /** The next request to the API answers this error. */
    public void failNext(int code, String msg) {
        failNext(null, code, msg);
    }

    /** The next request whose path ends with path answers this error. */
    public void failNext(String path, int code, String msg) {
        failNext = new Object[]{code, msg, path};
    }

    private void r(String path, Route route) {
        routes.put(path, route);
    }

    private void routes() {
        r(A + "/config/android", c -> {
            check(c.s("gameId").equals(c.headers.getFirst("gameId")) && c.s("channelId").equals(c.headers.getFirst("channelId")), FAIL, "游戏或渠道不存在");
            JSONObject bits = new JSONObject();
            for (String bit : "bitLoginGuestAndroid bitLoginQq bitLoginWechat bitPayAlipay bitPayWechat bitIdCard bitCustomerService bitQuestionnaire bitShare bitQrCode".split(" "))
                bits.put(bit, true);
            return new JSONObject().put("config", bits).put("phone", new JSONObject()
                    .put("mobile", carrier("10690000001", "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198"))
                    .put("unicom", carrier("10690000002", "130 131 132 145 155 156 166 175 176 185 186"))
                    .put("telecom", carrier("10690000003", "133 149 153 173 177 180 181 189 199")));
        });
        r(U + "/active", c -> biUrl == null ? new JSONObject() : new JSONObject().put("debug", new JSONObject()
                .put("mode", "null").put("log", true).put("biUrl", biUrl).put("mediaId", "null")));
        r(O + "/update", c -> {
            check(updateOffered, FAIL, "已是最新版本");
            return new JSONObject().put("updateId", 1).put("updateMsg", "当前版本 " + c.s("versionName") + "，请更新到新版本")
                    .put("forceUpdate", updateForced).put("downloadUrl", c.base + "/files/update.apk");
        });
        r(O + "/questionnaire/list", c -> new JSONArray().put(new JSONObject().put("id", "1").put("action", "login")
                .put("actionName", "满意度问卷").put("url", c.base + "/page/questionnaire/1")));
        r(O + "/questionnaire/reportQuestionnaire", c -> {
            questionnaires.add(c.s("userId"));
            return null;
        });
        r(O + "/gateway", c -> new JSONObject().put("prefectureId", 1).put("prefectureName", "一区")
                .put("commonHost", URI.create(c.base).getHost()).put("commonPort", URI.create(c.base).getPort())
                .put("resUrl", c.base + "/files/").put("maintenance", false).put("maintenanceMsg", "")
                .put("binding", !binding ? new JSONObject().put("enable", false) : new JSONObject().put("enable", true)
                        .put("propsList", new JSONArray().put(new JSONObject().put("propsName", "钻石").put("propsCount", 100)))
                        .put("location", "GAME_START").put("force", false).put("bindingTitle", "绑定手机").put("bindingMsg", "绑定手机领取奖励")));
        r(O + "/servers", c -> new JSONArray()
                .put(new JSONObject().put("serverId", 1).put("serverName", "一服").put("prefectureId", c.p.optInt("prefectureId")))
                .put(new JSONObject().put("serverId", 2).put("serverName", "二服").put("prefectureId", c.p.optInt("prefectureId"))));
        r(U + "/roles", c -> roles.getOrDefault(c.s("userId"), new JSONArray()));
        r(U + "/role/create", c -> {
            JSONArray old = roles.getOrDefault(c.s("userId"), new JSONArray()), list = new JSONArray();
            for (int i = 0; i < old.length(); i++)
                if (!c.s("roleId").equals(old.getJSONObject(i).optString("roleId"))) list.put(old.get(i));
            roles.put(c.s("userId"), list.put(c.p));
            return null;
        });
        r(U + "/verify", c -> {
            String openId = c.s("openId"), userId = "u" + openId;
            check(token(openId).equals(c.s("openToken")), FAIL, "登录已失效，请重新登录");
            return new JSONObject().put("activate", activate || activated.contains(userId)).put("userId", userId)
                    .put("openId", openId).put("channelToken", c.s("openToken")).put("billingToken", token(userId))
                    .put("newUser", users.add(userId)).put("binding", phones.containsKey(userId));
        });
        r(U + "/activate", c -> {
            check(token(c.s("userId")).equals(c.s("billingToken")), FAIL, "登录已失效，请重新登录");
            check(activateCode == null ? c.s("activateCode").length() >= 6 : activateCode.equals(c.s("activateCode")), FAIL, "激活码无效");
            activated.add(c.s("userId"));
            return null;
        });
        r(U + "/pop", c -> null);
        r(U + "/sms/bind", this::sms);
        r(U + "/binding/do", c -> {
            checkSms(c);
            phones.put(c.s("userId"), c.s("phone"));
            c.msg = "绑定成功";
            return null;
        });
        r(R + "/goods/list", c -> GOODS);
        r(O + "/notice", c -> new JSONObject().put("noticeUrl", c.base + "/page/notice").put("widthRatio", 0.8).put("heightRatio", 0.8));
        r(R + "/create", c -> {
            JSONObject goods = null;
            for (int i = 0; i < GOODS.length(); i++)
                if (GOODS.getJSONObject(i).getInt("goodsId") == c.p.optInt("goodsId")) goods = GOODS.getJSONObject(i);
            check(goods != null, FAIL, "商品不存在");
            check(users.contains(c.s("userId")), FAIL, "用户未登录");
            String id = String.format("B%08d", orders.size() + 1);
            orders.put(id, new JSONObject(goods.toString()).put("billingOrderId", id).put("userId", c.s("userId"))
                    .put("gameOrderId", c.s("gameOrderId")).put("state", orderState));
            return new JSONObject().put("billingOrderId", id)
                    .put("billingOrderSign", md5(md5(c.s("userId") + "|" + id + "|" + c.headers.getFirst("channelId")).substring(0, 10)));
        });
        r(R + "/verify", c -> {
            JSONObject order = order(c);
            check(order.getString("userId").equals(c.s("userId")), FAIL, "订单不存在");
            check(order.getInt("state") == SUCCESS, order.getInt("state"), status(order.getInt("state")));
            return null;
        });
        r(R + "/list", c -> {
            int size = c.p.optInt("pageSize", 10), skip = (Math.max(1, c.p.optInt("page", 1)) - 1) * size;
            JSONArray list = new JSONArray();
            synchronized (orders) {
                for (JSONObject o : orders.values())
                    if (o.getString("userId").equals(c.s("userId")) && skip-- <= 0 && list.length() < size)
                        list.put(new JSONObject(o.toString()).put("orderStatus", status(o.getInt("state"))));
            }
            return list;
        });
        r(R + "/payWay/aliPay", c -> {
            JSONObject order = order(c);
            return "out_trade_no=" + order.getString("billingOrderId") + "&total_amount=" + order.getDouble("goodsPrice")
                    + "&subject=" + order.getString("goodsName");
        });
        r(R + "/payWay/weChat/app", c -> {
            String id = order(c).getString("billingOrderId");
            return new JSONObject().put("appId", wxAppId).put("partnerId", c.headers.getFirst("gameId")).put("prepayId", id)
                    .put("nonceStr", md5(id).substring(0, 16)).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("packageValue", "Sign=WXPay").put("sign", md5(id + gameKey)).put("extData", id);
        });
        r(R + "/payWay/weChat/h5", c -> c.base + "/page/h5pay?billingOrderId=" + order(c).getString("billingOrderId"));
        r(O + "/beta/query", c -> {
            check(beta != null, FAIL, "不是内测用户");
            return beta;
        });
        r(O + "/beta/receive", c -> {
            check(beta != null && betaTaken.add(c.s("userId") + "@" + c.s("serverId")), FAIL, "奖励已领取");
            c.msg = "领取成功";
            return null;
        });
        r(O + "/wallow/check", c -> wallow);
        Route report = c -> {
            reports.add(c.p);
            return null;
        };
        for (String path : new String[]{O + "/journal/currency", O + "/journal/custom", "/log", "/uiLog"}) r(path, report);
        r(O + "/update/uploadFile", c -> {
            String name = "";
            for (Map.Entry<String, byte[]> part : parts(c).entrySet())
                files.put(name = files.size() + "_" + part.getKey(), part.getValue());
            return c.base + "/files/" + name;
        });
        r(O + "/question/addQuestion", c -> {
            JSONObject w = c.p.has("workId") ? workOrder(c.s("workId")) : new JSONObject().put("workId", workOrders.size() + 1)
                    .put("openId", c.s("openId")).put("workType", c.s("workType")).put("createTime", System.currentTimeMillis())
                    .put("replies", new JSONArray());
            if (!c.p.has("workId")) workOrders.add(w);
            reply(w, c.s("content"), 1, "player");
            if (c.p.has("imgUrl")) reply(w, c.s("imgUrl"), 1, "player");
            reply(w, "您的问题已收到，客服会尽快处理", 2, "service");
            w.put("workStatus", 1).put("unread", true);
            c.msg = "提交成功";
            return null;
        });
        r(O + "/question/questionList", c -> {
            JSONArray list = new JSONArray();
            synchronized (workOrders) {
                for (JSONObject w : workOrders) if (w.getString("openId").equals(c.s("openId"))) list.put(w);
            }
            return list;
        });
        r(O + "/question/getQuestionInfo", c -> {
            JSONObject w = workOrder(c.s("workId")).put("unread", false);
            return new JSONObject().put("workOrder", w).put("workReplyList", w.getJSONArray("replies"));
        });
        r(O + "/question/setQuestionStatus", c -> {
            workOrder(c.s("workId")).put("workStatus", 2).put("unread", false);
            return null;
        });
        r(O + "/question/redDot", c -> new JSONObject().put("redDotStatus", unread(c.s("openId"))).put("questionGroupList", GROUPS));
        r(O + "/question/groupCommonList", c -> {
            check(FAQ.has(c.s("groupId")), FAIL, "问题分类不存在");
            return FAQ.getJSONArray(c.s("groupId"));
        });
        r(O + "/question/redDotAll", c -> new JSONObject().put("customerServiceStatus", unread(c.s("openId")))
                .put("questionnaireStatus", !questionnaires.contains("u" + c.s("openId"))));
        r(A + "/login/quickPhone", c -> new JSONObject().put("openToken", token(c.s("openId"))).put("wallow", false).put("twelveStatus", false));
        r(A + "/id/queryAge", c -> {
            String card = idCards.get(c.s("openId"));
            check(card != null, FAIL, "未实名认证");
            return new JSONObject().put("userage", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(card.substring(6, 10))));
        });
        r(A + "/id/query", c -> idCard || idCards.containsKey(c.s("openId")));
        r(A + "/id/bind", c -> {
            check(c.s("idCard").length() == 18 && !c.s("idName").isEmpty(), FAIL, "身份信息有误");
            idCards.put(c.s("openId"), c.s("idCard"));
            c.msg = "实名认证成功";
            return null;
        });
        r(A + "/login/quick", c -> account("device:" + c.s("deviceId")));
        r(A + "/login/wx", c -> account("wx:" + c.s("code")));
        r(A + "/login/qq", c -> {
            check(!c.s("qqOpenId").isEmpty() && !c.s("qqAccessToken").isEmpty(), FAIL, "QQ授权失败");
            return account("qq:" + c.s("qqOpenId"));
        });
        r(A + "/login/sms", c -> {
            checkSms(c);
            return account("phone:" + c.s("phone"));
        });
        r(A + "/login/password", c -> {
            check(!c.s("authCode").isEmpty(), -10001, "请输入图形验证码");
            check(c.s("authCode").equalsIgnoreCase(captchas.remove(c.s("phone"))), -10002, "图形验证码错误");
            check(c.s("password").equals(passwords.get(c.s("phone"))), FAIL, "手机号或密码错误");
            return account("phone:" + c.s("phone"));
        });
        r(A + "/password/reset", c -> {
            checkSms(c);
            passwords.put(c.s("phone"), c.s("password"));
            return account("phone:" + c.s("phone"));
        });
        r(A + "/sms/phone", this::sms);
        r(A + "/sms/password/reset", this::sms);
        r(A + "/login/auth/code", c -> {
            captchas.put(c.s("phone"), String.format("%04d", random.nextInt(10000)));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            return hex(png.toByteArray());
        });
    }

    private static final JSONArray GOODS = new JSONArray(), GROUPS = new JSONArray();
    private static final JSONObject FAQ = new JSONObject();

    static {
        try {
            GOODS.put(goods(1, "60钻石", 6, 60, 0, "钻石")).put(goods(2, "月卡", 30, 1, 1, "月卡"));
            GROUPS.put(new JSONObject().put("questionId", "1").put("groupName", "账号问题").put("createTime", 1700000000000L))
                    .put(new JSONObject().put("questionId", "2").put("groupName", "充值问题").put("createTime", 1700000000000L));
            FAQ.put("1", new JSONArray().put(new JSONObject().put("title", "忘记密码").put("questionContent", "在登录页点击忘记密码，用短信验证码重置。")))
                    .put("2", new JSONArray().put(new JSONObject().put("title", "充值未到账").put("questionContent", "请稍候查看，仍未到账请提交问题单。")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject goods(int id, String name, double price, int number, int type, String typeName) throws Exception {
        return new JSONObject().put("goodsId", id).put("channelGoodsId", "c" + id).put("gameGoodsId", "g" + id)
                .put("goodsName", name).put("goodsPrice", price).put("goodsNumber", number).put("goodsDescribe", number + " " + name)
                .put("goodsType", type).put("goodsTypeDescribe", typeName);
    }

    private static JSONObject carrier(String address, String prefixes) throws Exception {
        return new JSONObject().put("address", address).put("arrays", new JSONArray(Arrays.asList(prefixes.split(" "))));
    }

    /** An account whose openId is stable for its seed (device, phone, QQ or WeChat id). */
    private JSONObject account(String seed) throws Exception {
        int openId = (seed.hashCode() & 0x7fffffff) % 90000000 + 10000000;
        return new JSONObject().put("openId", openId).put("openToken", token(String.valueOf(openId)))
                .put("bindPhone", seed.startsWith("phone:")).put("bindIdCard", idCard || idCards.containsKey(String.valueOf(openId)))
                .put("wallow", false).put("extend", "").put("twelveStatus", false);
    }

    private String token(String id) throws Exception {
        return md5(id + gameKey);
    }

    private Object sms(Call c) {
        check(c.s("phone").matches("1\\d{10}"), FAIL, "手机号格式错误");
        smsCodes.put(c.s("phone"), String.format("%06d", random.nextInt(1000000)));
        c.msg = "验证码已发送";
        return null;
    }

    private void checkSms(Call c) {
        check(!c.s("smsCode").isEmpty() && c.s("smsCode").equals(smsCodes.get(c.s("phone"))), FAIL, "验证码错误");
        smsCodes.remove(c.s("phone"));
    }

    private JSONObject order(Call c) {
        JSONObject order = orders.get(c.s("billingOrderId"));
        check(order != null, FAIL, "订单不存在");
        return order;
    }

    private static String status(int state) {
        return state == SUCCESS ? "已支付" : state == HANDLING ? "处理中" : state == NOT_DISPATCHED ? "未发货" : "未支付";
    }

    private JSONObject workOrder(String workId) throws Exception {
        synchronized (workOrders) {
            for (JSONObject w : workOrders) if (w.getString("workId").equals(workId)) return w;
        }
        throw new Fail(FAIL, "问题单不存在");
    }

    private void reply(JSONObject w, String content, int type, String who) throws Exception {
        JSONArray replies = w.getJSONArray("replies");
        replies.put(new JSONObject().put("workId", w.get("workId")).put("replyContent", content).put("contentType", type)
                .put("replyId", who + replies.length()).put("createTime", System.currentTimeMillis()));
        w.put("lastReply", content);
    }

    private boolean unread(String openId) throws Exception {
        synchronized (workOrders) {
            for (JSONObject w : workOrders) if (w.getString("openId").equals(openId) && w.optBoolean("unread")) return true;
        }
        return false;
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) throw new Fail(code, msg);
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its parameters (query, then the JSON or DES body) and the text it signed. */
    private class Call {
        final String path, base;
        final Headers headers;
        final JSONObject p = new JSONObject();
        final byte[] body;
        String signed = "", msg = "ok";

        Call(HttpExchange ex) throws Exception {
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            base = "http://" + headers.getFirst("Host");
            body = readAll(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                StringBuilder sb = new StringBuilder();
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    String k = URLDecoder.decode(kv[0], "UTF-8"), v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                    p.put(k, v);
                    sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(v);
                }
                signed = sb.toString();
            }
            String type = headers.getFirst("Content-Type");
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                signed = new String(body, UTF_8);
                JSONObject json = new JSONObject(signed.startsWith("{") ? signed : new String(des(unhex(signed)), UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    p.put(k, json.get(k));
                }
            }
        }

        String s(String key) {
            return p.optString(key);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            Route route = routes.get(c.path);
            if (c.path.equals("/uploadzip")) {
                files.putAll(parts(c));
                send(ex, 200, "application/json", "{\"result\":\"success\"}".getBytes(UTF_8));
            } else if (c.path.startsWith("/files/")) {
                sendFile(ex, files.get(c.path.substring(7)));
            } else if (c.path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + c.path + "</body></html>").getBytes(UTF_8));
            } else if (route == null) {
                send(ex, 404, "text/plain", c.path.getBytes(UTF_8));
            } else {
                JSONObject envelope = new JSONObject();
                try {
                    // the work order image upload carries no sign
                    check(c.path.endsWith("/uploadFile") || sign(c).equals(c.headers.getFirst("sign")), FAIL, "签名错误");
                    received.put(c.path, c.p);
                    Object[] fail = failNext;
                    if (fail != null && (fail[2] == null || c.path.endsWith((String) fail[2]))) {
                        failNext = null;
                        throw new Fail((Integer) fail[0], (String) fail[1]);
                    }
                    Object data = route.reply(c);
                    envelope.put(CODE, SUCCESS).put(MSG, c.msg).put(DATA, data);
                } catch (Fail f) {
                    envelope.put(CODE, f.code).put(MSG, f.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private String sign(Call c) throws Exception {
        return md5(c.headers.getFirst("gameId") + gameKey + c.signed + c.headers.getFirst("timestamp")).substring(10, 20);
    }

    /** The files of a multipart/form-data body, by file name. */
    private static Map<String, byte[]> parts(Call c) {
        Map<String, byte[]> found = new LinkedHashMap<>();
        String type = c.headers.getFirst("Content-Type");
        for (String part : new String(c.body, ISO_8859_1).split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("filename=\"");
            if (head > 0 && name > 0 && name < head)
                found.put(part.substring(name + 10, part.indexOf('"', name + 10)), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
        }
        return found;
    }

    /** A stored file, or the byte range that a Range header asks for (206). */
    private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        if (file == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = file.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", 2);
            from = Integer.parseInt(fromTo[0]);
            if (fromTo.length > 1 && !fromTo[1].isEmpty()) to = Math.min(to, Integer.parseInt(fromTo[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        send(ex, range == null ? 200 : 206, "application/octet-stream", Arrays.copyOfRange(file, from, to + 1));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private byte[] des(byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(gameKey.getBytes(UTF_8), 8), "DES"));
        return cipher.doFinal(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
