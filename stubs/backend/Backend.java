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

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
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
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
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
    private static final String ACCOUNT = "/service-account/client", USER = "/service-user/client",
            OPERATE = "/service-operate/client", ORDER = "/service-order/client";

    // ----- knobs -----
    public volatile boolean updateOffered, updateForced, binding;
    /** clientVerify's activate (false asks for an activation code), wallow/check's answer, and
     * whether accounts count as real-name verified without an ID card. */
    public volatile boolean activate = true, wallow = true, idCard = true;
    /** The wallow and twelveStatus flags of the accounts that login answers. */
    public volatile boolean accountWallow, twelveStatus;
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
    /** Phone -> SMS code sent, captcha shown, password set; openId -> ID card; userId -> phone (bound: that phone logs into it). */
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
            betaTaken = ConcurrentHashMap.newKeySet(), questionnaires = ConcurrentHashMap.newKeySet(), weChatCodes = ConcurrentHashMap.newKeySet();

    private final String gameKey, wxAppId;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpServer server, logServer;

    private interface Route {
        Object reply(Call call) throws Exception;
    }

    /** Starts it with the app's SDKPlatform.json: its gameKey, the port of its "gateway". */
    public static Backend start(Context context) throws Exception {
        return new Backend(PlatformConfig.inputPlatformJson(context));
    }

    private Backend(JSONObject platform) throws Exception {
        gameKey = platform.getString("gameKey");
        wxAppId = platform.optString("zwWXAppIdGW");
        byte[] apk = new byte[256 * 1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i % 251);
        files.put("update.apk", apk);
        routes();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, URI.create(platform.getString("gateway")).getPort()), 0);
        try {
            logServer = HttpServer.create(new InetSocketAddress(loopback, LOG_PORT), 0);
        } catch (IOException e) {
            server.stop(0);
            throw e;
        }
        for (HttpServer httpServer : new HttpServer[]{server, logServer}) {
            httpServer.createContext("/", this::handle);
            httpServer.setExecutor(executor);
            httpServer.start();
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

    private void route(String path, Route route) {
        routes.put(path, route);
    }

    private void routes() {
        route(ACCOUNT + "/config/android", call -> {
            check(call.string("gameId").equals(call.headers.getFirst("gameId"))
                    && call.string("channelId").equals(call.headers.getFirst("channelId")), FAIL, "游戏或渠道不存在");
            JSONObject bits = new JSONObject();
            for (String bit : "bitLoginGuestAndroid bitLoginQq bitLoginWechat bitPayAlipay bitPayWechat bitIdCard bitCustomerService bitQuestionnaire bitShare bitQrCode".split(" "))
                bits.put(bit, true);
            return new JSONObject().put("config", bits).put("phone", new JSONObject()
                    .put("mobile", carrier("10690000001", "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198"))
                    .put("unicom", carrier("10690000002", "130 131 132 145 155 156 166 175 176 185 186"))
                    .put("telecom", carrier("10690000003", "133 149 153 173 177 180 181 189 199")));
        });
        route(USER + "/active", call -> biUrl == null ? new JSONObject() : new JSONObject().put("debug", new JSONObject()
                .put("mode", "null").put("log", true).put("biUrl", biUrl).put("mediaId", "null")));
        route(OPERATE + "/update", call -> {
            check(updateOffered, FAIL, "已是最新版本");
            return new JSONObject().put("updateId", 1).put("updateMsg", "当前版本 " + call.string("versionName") + "，请更新到新版本")
                    .put("forceUpdate", updateForced).put("downloadUrl", call.base + "/files/update.apk");
        });
        route(OPERATE + "/questionnaire/list", call -> new JSONArray().put(new JSONObject().put("id", "1").put("action", "login")
                .put("actionName", "满意度问卷").put("url", call.base + "/page/questionnaire/1")));
        route(OPERATE + "/questionnaire/reportQuestionnaire", call -> {
            questionnaires.add(call.string("userId"));
            return null;
        });
        route(OPERATE + "/gateway", call -> new JSONObject().put("prefectureId", 1).put("prefectureName", "一区")
                .put("commonHost", URI.create(call.base).getHost()).put("commonPort", URI.create(call.base).getPort())
                .put("resUrl", call.base + "/files/").put("maintenance", false).put("maintenanceMsg", "")
                .put("binding", !binding ? new JSONObject().put("enable", false) : new JSONObject().put("enable", true)
                        .put("propsList", new JSONArray().put(new JSONObject().put("propsName", "钻石").put("propsCount", 100)))
                        .put("location", "GAME_START").put("force", false).put("bindingTitle", "绑定手机").put("bindingMsg", "绑定手机领取奖励")));
        route(OPERATE + "/servers", call -> new JSONArray()
                .put(new JSONObject().put("serverId", 1).put("serverName", "一服").put("prefectureId", call.parameters.optInt("prefectureId")))
                .put(new JSONObject().put("serverId", 2).put("serverName", "二服").put("prefectureId", call.parameters.optInt("prefectureId"))));
        route(USER + "/roles", call -> roles.getOrDefault(call.string("userId"), new JSONArray()));
        route(USER + "/role/create", call -> {
            roles.put(call.string("userId"), otherRoles(call).put(call.parameters));
            return null;
        });
        route(USER + "/verify", call -> {
            String openId = call.string("openId"), userId = "u" + openId;
            check(token(openId).equals(call.string("openToken")), FAIL, "登录已失效，请重新登录");
            return new JSONObject().put("activate", activate || activated.contains(userId)).put("userId", userId)
                    .put("openId", openId).put("channelToken", call.string("openToken")).put("billingToken", token(userId))
                    .put("newUser", users.add(userId)).put("binding", phones.containsKey(userId));
        });
        route(USER + "/activate", call -> {
            check(token(call.string("userId")).equals(call.string("billingToken")), FAIL, "登录已失效，请重新登录");
            check(activateCode == null ? call.string("activateCode").length() >= 6 : activateCode.equals(call.string("activateCode")), FAIL, "激活码无效");
            activated.add(call.string("userId"));
            return null;
        });
        route(USER + "/pop", call -> {
            roles.put(call.string("userId"), otherRoles(call));
            return null;
        });
        route(USER + "/sms/bind", this::sms);
        route(USER + "/binding/do", call -> {
            checkSms(call);
            phones.put(call.string("userId"), call.string("phone"));
            call.msg = "绑定成功";
            return null;
        });
        route(ORDER + "/goods/list", call -> GOODS);
        route(OPERATE + "/notice", call -> new JSONObject().put("noticeUrl", call.base + "/page/notice").put("widthRatio", 0.8).put("heightRatio", 0.8));
        route(ORDER + "/create", call -> {
            JSONObject goods = null;
            for (int i = 0; i < GOODS.length(); i++)
                if (GOODS.getJSONObject(i).getInt("goodsId") == call.parameters.optInt("goodsId")) goods = GOODS.getJSONObject(i);
            check(goods != null, FAIL, "商品不存在");
            check(users.contains(call.string("userId")), FAIL, "用户未登录");
            String id = String.format("B%08d", orders.size() + 1);
            orders.put(id, new JSONObject(goods.toString()).put("billingOrderId", id).put("userId", call.string("userId"))
                    .put("gameOrderId", call.string("gameOrderId")).put("state", orderState));
            return new JSONObject().put("billingOrderId", id)
                    .put("billingOrderSign", md5(md5(call.string("userId") + "|" + id + "|" + call.headers.getFirst("channelId")).substring(0, 10)));
        });
        route(ORDER + "/verify", call -> {
            JSONObject order = order(call);
            check(order.getString("userId").equals(call.string("userId")), FAIL, "订单不存在");
            check(order.getInt("state") == SUCCESS, order.getInt("state"), status(order.getInt("state")));
            return null;
        });
        route(ORDER + "/list", call -> {
            int size = call.parameters.optInt("pageSize", 10), skip = (Math.max(1, call.parameters.optInt("page", 1)) - 1) * size;
            JSONArray list = new JSONArray();
            synchronized (orders) {
                for (JSONObject order : orders.values())
                    if (order.getString("userId").equals(call.string("userId")) && skip-- <= 0 && list.length() < size)
                        list.put(new JSONObject(order.toString()).put("orderStatus", status(order.getInt("state"))));
            }
            return list;
        });
        route(ORDER + "/payWay/aliPay", call -> {
            JSONObject order = order(call);
            return "out_trade_no=" + order.getString("billingOrderId") + "&total_amount=" + order.getDouble("goodsPrice")
                    + "&subject=" + order.getString("goodsName");
        });
        route(ORDER + "/payWay/weChat/app", call -> {
            String id = order(call).getString("billingOrderId");
            return new JSONObject().put("appId", wxAppId).put("partnerId", call.headers.getFirst("gameId")).put("prepayId", id)
                    .put("nonceStr", md5(id).substring(0, 16)).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("packageValue", "Sign=WXPay").put("sign", md5(id + gameKey)).put("extData", id);
        });
        route(ORDER + "/payWay/weChat/h5", call -> call.base + "/page/h5pay?billingOrderId=" + order(call).getString("billingOrderId"));
        route(OPERATE + "/beta/query", call -> {
            check(beta != null, FAIL, "不是内测用户");
            check(!betaTaken.contains(call.string("userId") + "@" + call.string("serverId")), FAIL, "奖励已领取");
            return beta;
        });
        route(OPERATE + "/beta/receive", call -> {
            check(beta != null && betaTaken.add(call.string("userId") + "@" + call.string("serverId")), FAIL, "奖励已领取");
            call.msg = "领取成功";
            return null;
        });
        route(OPERATE + "/wallow/check", call -> wallow);
        Route report = call -> {
            reports.add(call.parameters);
            return null;
        };
        for (String path : new String[]{OPERATE + "/journal/currency", OPERATE + "/journal/custom", "/log", "/uiLog"}) route(path, report);
        route(OPERATE + "/update/uploadFile", call -> {
            String name = "";
            for (Map.Entry<String, byte[]> part : parts(call).entrySet())
                files.put(name = files.size() + "_" + part.getKey(), part.getValue());
            return call.base + "/files/" + name;
        });
        route(OPERATE + "/question/addQuestion", call -> {
            JSONObject workOrder = call.parameters.has("workId") ? workOrder(call.string("workId")) : new JSONObject().put("workId", workOrders.size() + 1)
                    .put("openId", call.string("openId")).put("workType", call.string("workType")).put("createTime", System.currentTimeMillis())
                    .put("replies", new JSONArray());
            if (!call.parameters.has("workId")) workOrders.add(workOrder);
            reply(workOrder, call.string("content"), 1, "player");
            if (call.parameters.has("imgUrl")) reply(workOrder, call.string("imgUrl"), 1, "player");
            reply(workOrder, "您的问题已收到，客服会尽快处理", 2, "service");
            workOrder.put("workStatus", 1).put("unread", true);
            call.msg = "提交成功";
            return null;
        });
        route(OPERATE + "/question/questionList", call -> {
            JSONArray list = new JSONArray();
            synchronized (workOrders) {
                for (JSONObject workOrder : workOrders) if (workOrder.getString("openId").equals(call.string("openId"))) list.put(workOrder);
            }
            return list;
        });
        route(OPERATE + "/question/getQuestionInfo", call -> {
            JSONObject workOrder = workOrder(call.string("workId")).put("unread", false);
            return new JSONObject().put("workOrder", workOrder).put("workReplyList", workOrder.getJSONArray("replies"));
        });
        route(OPERATE + "/question/setQuestionStatus", call -> {
            workOrder(call.string("workId")).put("workStatus", 2).put("unread", false);
            return null;
        });
        route(OPERATE + "/question/redDot", call -> new JSONObject().put("redDotStatus", unread(call.string("openId"))).put("questionGroupList", GROUPS));
        route(OPERATE + "/question/groupCommonList", call -> {
            check(FAQ.has(call.string("groupId")), FAIL, "问题分类不存在");
            return FAQ.getJSONArray(call.string("groupId"));
        });
        route(OPERATE + "/question/redDotAll", call -> new JSONObject().put("customerServiceStatus", unread(call.string("openId")))
                .put("questionnaireStatus", !questionnaires.contains("u" + call.string("openId"))));
        route(ACCOUNT + "/login/quickPhone", call -> new JSONObject().put("openToken", token(call.string("openId")))
                .put("wallow", accountWallow).put("twelveStatus", twelveStatus));
        route(ACCOUNT + "/id/queryAge", call -> {
            String card = idCards.get(call.string("openId"));
            check(card != null, FAIL, "未实名认证");
            LocalDate birthday = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return new JSONObject().put("userage", String.valueOf(Period.between(birthday, LocalDate.now()).getYears()));
        });
        route(ACCOUNT + "/id/query", call -> idCard || idCards.containsKey(call.string("openId")));
        route(ACCOUNT + "/id/bind", call -> {
            check(call.string("idCard").length() == 18 && !call.string("idName").isEmpty(), FAIL, "身份信息有误");
            idCards.put(call.string("openId"), call.string("idCard"));
            call.msg = "实名认证成功";
            return null;
        });
        route(ACCOUNT + "/login/quick", call -> account("device:" + call.string("deviceId")));
        route(ACCOUNT + "/login/wx", call -> {
            check(weChatCodes.add(call.string("code")), FAIL, "授权码已使用");
            return account("wx:" + call.string("code"));
        });
        route(ACCOUNT + "/login/qq", call -> {
            check(!call.string("qqOpenId").isEmpty() && !call.string("qqAccessToken").isEmpty(), FAIL, "QQ授权失败");
            return account("qq:" + call.string("qqOpenId"));
        });
        route(ACCOUNT + "/login/sms", call -> {
            checkSms(call);
            return account("phone:" + call.string("phone"));
        });
        route(ACCOUNT + "/login/password", call -> {
            check(!call.string("authCode").isEmpty(), -10001, "请输入图形验证码");
            check(call.string("authCode").equalsIgnoreCase(captchas.remove(call.string("phone"))), -10002, "图形验证码错误");
            check(call.string("password").equals(passwords.get(call.string("phone"))), FAIL, "手机号或密码错误");
            return account("phone:" + call.string("phone"));
        });
        route(ACCOUNT + "/password/reset", call -> {
            checkSms(call);
            passwords.put(call.string("phone"), call.string("password"));
            if (call.parameters.optBoolean("bindingDevice"))
                phones.put(userId("device:" + call.string("deviceId")), call.string("phone"));
            return account("phone:" + call.string("phone"));
        });
        route(ACCOUNT + "/sms/phone", this::sms);
        route(ACCOUNT + "/sms/password/reset", this::sms);
        route(ACCOUNT + "/login/auth/code", call -> {
            String code = String.format("%04d", random.nextInt(10000));
            captchas.put(call.string("phone"), code);
            BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
            graphics.drawString(code, 14, 23);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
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

    /** The account of the seed (device, phone, QQ or WeChat id). */
    private JSONObject account(String seed) throws Exception {
        String userId = userId(seed), openId = userId.substring(1);
        return new JSONObject().put("openId", Integer.parseInt(openId)).put("openToken", token(openId))
                .put("bindPhone", seed.startsWith("phone:") || phones.containsKey(userId)).put("bindIdCard", idCard || idCards.containsKey(openId))
                .put("wallow", accountWallow).put("extend", "").put("twelveStatus", twelveStatus);
    }

    /** The userId ("u" + openId) stable for the seed, or the one its phone is bound to. */
    private String userId(String seed) {
        String userId = "u" + ((seed.hashCode() & 0x7fffffff) % 90000000 + 10000000);
        for (Map.Entry<String, String> bound : phones.entrySet())
            if (seed.equals("phone:" + bound.getValue())) userId = bound.getKey();
        return userId;
    }

    /** The user's stored roles but the one the call names. */
    private JSONArray otherRoles(Call call) throws Exception {
        JSONArray old = roles.getOrDefault(call.string("userId"), new JSONArray()), list = new JSONArray();
        for (int i = 0; i < old.length(); i++)
            if (!call.string("roleId").equals(old.getJSONObject(i).optString("roleId"))) list.put(old.get(i));
        return list;
    }

    private String token(String id) throws Exception {
        return md5(id + gameKey);
    }

    private Object sms(Call call) {
        check(call.string("phone").matches("1\\d{10}"), FAIL, "手机号格式错误");
        smsCodes.put(call.string("phone"), String.format("%06d", random.nextInt(1000000)));
        call.msg = "验证码已发送";
        return null;
    }

    private void checkSms(Call call) {
        check(!call.string("smsCode").isEmpty() && call.string("smsCode").equals(smsCodes.get(call.string("phone"))), FAIL, "验证码错误");
        smsCodes.remove(call.string("phone"));
    }

    private JSONObject order(Call call) {
        JSONObject order = orders.get(call.string("billingOrderId"));
        check(order != null, FAIL, "订单不存在");
        return order;
    }

    private static String status(int state) {
        return state == SUCCESS ? "已支付" : state == HANDLING ? "处理中" : state == NOT_DISPATCHED ? "未发货" : "未支付";
    }

    private JSONObject workOrder(String workId) throws Exception {
        synchronized (workOrders) {
            for (JSONObject workOrder : workOrders) if (workOrder.getString("workId").equals(workId)) return workOrder;
        }
        throw new Fail(FAIL, "问题单不存在");
    }

    private void reply(JSONObject workOrder, String content, int type, String who) throws Exception {
        JSONArray replies = workOrder.getJSONArray("replies");
        replies.put(new JSONObject().put("workId", workOrder.get("workId")).put("replyContent", content).put("contentType", type)
                .put("replyId", who + replies.length()).put("createTime", System.currentTimeMillis()));
        workOrder.put("lastReply", content);
    }

    private boolean unread(String openId) throws Exception {
        synchronized (workOrders) {
            for (JSONObject workOrder : workOrders) if (workOrder.getString("openId").equals(openId) && workOrder.optBoolean("unread")) return true;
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
        final JSONObject parameters = new JSONObject();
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
                    String key = URLDecoder.decode(kv[0], "UTF-8"), value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                    parameters.put(key, value);
                    sb.append(sb.length() > 0 ? "&" : "").append(key).append('=').append(value);
                }
                signed = sb.toString();
            }
            String type = headers.getFirst("Content-Type");
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                signed = new String(body, UTF_8);
                JSONObject json = new JSONObject(signed.startsWith("{") ? signed : new String(des(unhex(signed)), UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    parameters.put(key, json.get(key));
                }
            }
        }

        String string(String key) {
            return parameters.optString(key);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex);
            Route route = routes.get(call.path);
            if (call.path.equals("/uploadzip")) {
                files.putAll(parts(call));
                send(ex, 200, "application/json", "{\"result\":\"success\"}".getBytes(UTF_8));
            } else if (call.path.startsWith("/files/")) {
                sendFile(ex, files.get(call.path.substring(7)));
            } else if (call.path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + call.path + "</body></html>").getBytes(UTF_8));
            } else if (route == null) {
                send(ex, 404, "text/plain", call.path.getBytes(UTF_8));
            } else {
                JSONObject envelope = new JSONObject();
                try {
                    // the work order image upload carries no sign
                    check(call.path.endsWith("/uploadFile") || sign(call).equals(call.headers.getFirst("sign")), FAIL, "签名错误");
                    received.put(call.path, call.parameters);
                    Object[] fail = failNext;
                    if (fail != null && (fail[2] == null || call.path.endsWith((String) fail[2]))) {
                        failNext = null;
                        throw new Fail((Integer) fail[0], (String) fail[1]);
                    }
                    Object data = route.reply(call);
                    envelope.put(CODE, SUCCESS).put(MSG, call.msg).put(DATA, data);
                } catch (Fail refusal) {
                    envelope.put(CODE, refusal.code).put(MSG, refusal.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private String sign(Call call) throws Exception {
        return md5(call.headers.getFirst("gameId") + gameKey + call.signed + call.headers.getFirst("timestamp")).substring(10, 20);
    }

    /** The files of a multipart/form-data body, by file name. */
    private static Map<String, byte[]> parts(Call call) {
        Map<String, byte[]> found = new LinkedHashMap<>();
        String type = call.headers.getFirst("Content-Type");
        for (String part : new String(call.body, ISO_8859_1).split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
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
        for (int count; (count = in.read(buffer)) != -1; ) out.write(buffer, 0, count);
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte value : bytes) sb.append(String.format("%02x", value));
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
