/*
 * Stand-in for the wealth server that the app talks to (http://203.0.113.1/sdk/...) and for its
 * document and picture host (http://203.0.113.10/...). A small program of its own: it keeps real
 * state (users, captchas, holdings, reservations, funds records) in memory, reads its products,
 * banks and banners from data.json beside this file, and serves a placeholder PNG for every
 * picture URL and a placeholder PDF (with Range support) for every document. Fund-trend reports
 * (doc/funds-*) are made per request, so their whole-file answer is streamed with no length.
 * There is no SMS gateway here: a captcha reply carries the code.
 *
 * Start: java with this class and org.json on the class path, argument = port (0 = any free one).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class StandinServer {

    private static final File DIR = new File("stubs/server");

    private final HttpServer http;
    private final JSONObject data;
    private final byte[] png;
    private final byte[] pdf;
    private final Random random = new Random();

    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final Map<String, String[]> captchas = new HashMap<String, String[]>();
    private final Map<String, Boolean> passedChecks = new HashMap<String, Boolean>();
    private final List<JSONObject> holdings = new ArrayList<JSONObject>();
    private final List<JSONObject> reservations = new ArrayList<JSONObject>();
    private final List<JSONObject> funds = new ArrayList<JSONObject>();
    private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private int nextId = 1;

    public StandinServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), "UTF-8"));
        png = Files.readAllBytes(new File(DIR, "placeholder.png").toPath());
        pdf = Files.readAllBytes(new File(DIR, "placeholder.pdf").toPath());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", the address that stands in for both fixed hosts. */
    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandinServer s = new StandinServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.base());
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png);
        } else if (path.toUpperCase().endsWith(".PDF") || path.toLowerCase().endsWith(".apk")) {
            // Paths ending in .apk get the placeholder PDF bytes too, so the downloadUrl from
            // app/version yields no installable package here.
            sendRange(ex, pdf, path.contains("/doc/funds-"));
        } else if (path.startsWith("/sdk/")) {
            JSONObject req = readJson(ex.getRequestBody());
            JSONObject reply = api(path.substring(5), req, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes("UTF-8"));
        } else if (path.endsWith(".html")) {
            // Any .html path is answered with a page whose body is only that path; no page content
            // is kept.
            send(ex, 200, "text/html;charset=UTF-8", ("<html><body>" + path + "</body></html>").getBytes("UTF-8"));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static JSONObject readJson(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        String body = bos.toString("UTF-8").trim();
        return body.isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
        ex.close();
    }

    /** Whole file (streamed, with no length, when asked), or the "bytes=a-b" part of it with 206. */
    private static void sendRange(HttpExchange ex, byte[] file, boolean streamed) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            if (!streamed) {
                send(ex, 200, "application/pdf", file);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/pdf");
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(file);
            ex.close();
            return;
        }
        String[] ab = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ab[0]);
        int to = ab[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(ab[1]), file.length - 1);
        if (from > to) {
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(file, from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        send(ex, 206, "application/pdf", part);
    }

    // ---------------------------------------------------------------- API

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "200").put("message", "");
    }

    private static JSONObject fail(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private JSONObject api(String path, JSONObject req, String base) throws JSONException {
        switch (path) {
        case "product/advertising":
            return advertising(req, base);
        case "bond/getRecommend":
            return ok().put("result", withUrls(filter(data.getJSONArray("bonds"), "recommend", "1"), base));
        case "bond/getAllBond":
            return ok().put("result", withUrls(filter(data.getJSONArray("bonds"), "listType", req.optString("type")), base));
        case "product/allhotproduct":
            return ok().put("result", products(filter(data.getJSONArray("products"), "hot", "1"), base));
        case "product/allproduct":
            return ok().put("result", products(data.getJSONArray("products"), base));
        case "product/allsaleproduct":
            return ok().put("result", products(filter(data.getJSONArray("products"), "status", "2"), base));
        case "product/productdetail":
            return productDetail(req, base);
        case "bond/getBondDetil":
            return bondDetail(req, base);
        case "user/allbank":
            return ok().put("result", banks(base));
        case "user/captcha":
            return captcha(req);
        case "user/regist":
            return regist(req);
        case "user/login":
            return login(req);
        case "user/bindbankcard":
            return bindBankCard(req);
        case "user/forgetpwd":
            return forgetPwd(req);
        case "user/modifypwd0":
            return modifyPwd0(req);
        case "user/modifypwd":
            return modifyPwd(req);
        case "user/modifyphone":
            return modifyPhone(req);
        case "user/checkpwd":
            return checkPwd(req);
        case "user/userinfo":
            return userInfo(req);
        case "user/invitecode":
            return inviteCode(req);
        case "user/feedback":
            return feedback(req);
        case "user/updateuserinfo":
            return updateUserInfo(req);
        case "product/myproduct":
            return myProducts(req, base);
        case "user/dayearning":
            return dayEarning(req);
        case "product/reserveproduct":
            return reserve(req);
        case "product/getreserveproduct":
            return reservations(req);
        case "product/delreserveproduct":
            return deleteReservation(req);
        case "user/putfundstrends":
            return putFunds(req);
        case "user/getfundstrends":
            return getFunds(req);
        case "user/updateBillInfo":
            return updateBill(req);
        case "app/version":
            return ok().put("versionCode", data.getJSONObject("version").getInt("versionCode"))
                    .put("downloadUrl", base + data.getJSONObject("version").getString("downloadUrl"));
        default:
            return fail("404", "unknown request " + path);
        }
    }

    // ---------------------------------------------------------------- products

    private JSONObject findProduct(String productId) throws JSONException {
        for (String list : new String[] { "products", "bonds" }) {
            JSONArray items = data.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("productId").equals(productId)) {
                    return items.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONObject productDetail(JSONObject req, String base) throws JSONException {
        JSONObject p = findProduct(req.optString("productId"));
        if (p == null) {
            return fail("404", "产品不存在");
        }
        return ok().put("result", product(p, base));
    }

    private JSONObject bondDetail(JSONObject req, String base) throws JSONException {
        JSONObject p = findProduct(req.optString("id"));
        if (p == null) {
            return fail("404", "产品不存在");
        }
        JSONObject o = product(withUrls(new JSONArray().put(p), base).getJSONObject(0), base);
        o.put("projectImg", base + o.getString("projectImg"));
        o.put("projectUrl", base + o.getString("projectUrl"));
        for (String key : new String[] { "relatedDataImg", "relatedDataHDImg" }) {
            JSONArray pics = o.getJSONArray(key);
            for (int i = 0; i < pics.length(); i++) {
                pics.getJSONObject(i).put("url", base + pics.getJSONObject(i).getString("url"));
            }
        }
        return ok().put("result", o);
    }

    private JSONArray banks(String base) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray banks = data.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject b = banks.getJSONObject(i);
            out.put(new JSONObject().put("bankName", b.getString("bankName")).put("bankLogo", base + b.getString("bankLogo")));
        }
        return out;
    }

    // ---------------------------------------------------------------- users

    private JSONObject user(String key, String value) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString(key).equals(value)) {
                return u;
            }
        }
        return null;
    }

    /** The code issued for a purpose ("1" register ... "5" new phone) and a phone, login name or id card. */
    public synchronized String captchaFor(String status, String target) {
        String[] c = captchas.get(status + ":" + target);
        return c == null ? null : c[0];
    }

    private synchronized JSONObject captcha(JSONObject req) throws JSONException {
        String status = req.optString("status");
        String target;
        if (status.equals("2")) {
            target = req.optString("loginName");
            if (user("loginName", target) == null) {
                return fail("404", "用户不存在");
            }
        } else if (status.equals("3")) {
            target = req.optString("idCard");
            if (user("idCard", target) == null) {
                return fail("404", "身份证号码不正确");
            }
        } else {
            target = req.optString("phoneNumber");
            if (target.length() != 11) {
                return fail("404", "手机号码不正确");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String timestamp = String.valueOf(System.currentTimeMillis());
        captchas.put(status + ":" + target, new String[] { code, timestamp });
        return ok().put("timestamp", timestamp).put("captcha", code);
    }

    /** A code is good once, for its purpose and target, with the timestamp it was issued with. */
    private boolean useCaptcha(String status, String target, JSONObject req) {
        String[] c = captchas.get(status + ":" + target);
        if (c == null || !c[0].equals(req.optString("captcha")) || !c[1].equals(req.optString("timestamp"))) {
            return false;
        }
        captchas.remove(status + ":" + target);
        return true;
    }

    private synchronized JSONObject regist(JSONObject req) throws JSONException {
        String loginName = req.optString("loginName");
        if (user("loginName", loginName) != null) {
            return fail("404", "用户名已存在");
        }
        if (!useCaptcha("1", req.optString("cellPhone"), req)) {
            return fail("404", "验证码错误");
        }
        JSONObject u = new JSONObject().put("userId", String.valueOf(1000 + users.size()))
                .put("loginName", loginName).put("userPass", req.optString("userPass"))
                .put("cellPhone", req.optString("cellPhone")).put("inviteCode", req.optString("inviteCode"))
                .put("userName", "").put("idCard", "").put("bankName", "").put("bankCardId", "").put("bankPhone", "")
                .put("transactionPass", "").put("email", "").put("sex", "").put("ipsAccount", "")
                .put("ipsAccountBalance", "0.00").put("sesameCoin", "0").put("openOrderNumber", "")
                .put("shareCode", "W" + (1000 + users.size()) + loginName.length());
        users.add(u);
        return ok().put("result", u);
    }

    private synchronized JSONObject login(JSONObject req) throws JSONException {
        JSONObject u = user("loginName", req.optString("loginName"));
        if (u == null || !u.getString("userPass").equals(req.optString("userPass"))) {
            return fail("404", "用户名或密码错误").put("pIpsFeeType", "");
        }
        return ok().put("result", u).put("pIpsFeeType", "1");
    }

    private synchronized JSONObject bindBankCard(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        if (u == null) {
            return fail("404", "用户不存在");
        }
        for (String key : new String[] { "userName", "idCard", "bankCardId", "bankName", "bankPhone", "transactionPass" }) {
            u.put(key, req.optString(key));
        }
        return ok().put("result", u);
    }

    private synchronized JSONObject forgetPwd(JSONObject req) throws JSONException {
        if (req.optString("status").equals("1")) {
            JSONObject u = user("idCard", req.optString("idCard"));
            if (u == null || !useCaptcha("3", req.optString("idCard"), req)) {
                return fail("404", "验证码错误");
            }
            passedChecks.put("trade:" + u.getString("userId"), true);
        } else {
            if (user("loginName", req.optString("loginName")) == null || !useCaptcha("2", req.optString("loginName"), req)) {
                return fail("404", "验证码错误");
            }
            passedChecks.put("login:" + req.optString("loginName"), true);
        }
        return ok();
    }

    private synchronized JSONObject modifyPwd0(JSONObject req) throws JSONException {
        if (passedChecks.remove("login:" + req.optString("loginName")) == null) {
            return fail("404", "请先验证手机");
        }
        user("loginName", req.optString("loginName")).put("userPass", req.optString("newPassword"));
        return ok();
    }

    private synchronized JSONObject modifyPwd(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        if (u == null) {
            return fail("404", "用户不存在");
        }
        if (req.optString("status").equals("2")) {
            if (passedChecks.remove("trade:" + u.getString("userId")) == null) {
                return fail("404", "请先验证手机");
            }
            u.put("transactionPass", req.optString("newPassword"));
        } else {
            if (!u.getString("userPass").equals(req.optString("oldPassword"))) {
                return fail("404", "原密码错误");
            }
            u.put("userPass", req.optString("newPassword"));
        }
        return ok();
    }

    private synchronized JSONObject modifyPhone(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        if (u == null || !useCaptcha("5", req.optString("phoneNumber"), req)) {
            return fail("404", "验证码错误");
        }
        u.put("cellPhone", req.optString("phoneNumber"));
        return ok();
    }

    private synchronized JSONObject checkPwd(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        if (u == null || !u.getString("transactionPass").equals(req.optString("transactionPass"))) {
            return fail("404", "交易密码错误");
        }
        return ok().put("result", new JSONObject().put("merchantaccount", u.getString("ipsAccount"))
                .put("data", req.optString("money")).put("encryptkey", ""));
    }

    private synchronized JSONObject userInfo(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        if (u == null) {
            return fail("404", "用户不存在");
        }
        double assets = Double.parseDouble(u.getString("ipsAccountBalance"));
        double total = 0;
        double day = 0;
        for (JSONObject h : holdingsOf(u.getString("userId"), "")) {
            assets += h.getDouble("purchaseAmount") + h.getDouble("totalEarning");
            total += h.getDouble("totalEarning");
            day += h.getDouble("dayEarning");
        }
        JSONObject user = new JSONObject(u.toString()).put("earning", String.valueOf(round(total)));
        JSONObject earning = new JSONObject().put("userTotalAssets", String.valueOf(round(assets)))
                .put("date", now().substring(0, 10)).put("earning", String.valueOf(round(day)));
        return ok().put("user", user).put("earning", earning);
    }

    private synchronized JSONObject inviteCode(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        return u == null ? fail("404", "用户不存在") : ok().put("result", u.getString("shareCode"));
    }

    private synchronized JSONObject feedback(JSONObject req) throws JSONException {
        if (req.optString("feedback").isEmpty()) {
            return fail("404", "反馈内容为空");
        }
        feedbacks.add(new JSONObject().put("userId", req.optString("userId")).put("feedback", req.optString("feedback"))
                .put("date", now()));
        return ok();
    }

    /** What was stored as feedback, oldest first. */
    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<JSONObject>(feedbacks);
    }

    private synchronized JSONObject updateUserInfo(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        if (u == null) {
            return fail("404", "用户不存在");
        }
        u.put("openOrderNumber", req.optString("openOrderNumber")).put("userName", req.optString("bkAccName"))
                .put("email", req.optString("email")).put("sex", req.optString("sex"))
                .put("bankCardId", req.optString("bkAccNo")).put("ipsAccount", req.optString("ipsAcctNo"))
                .put("idCard", req.optString("identNo")).put("bankName", req.optString("bankName"));
        return ok();
    }

    // ---------------------------------------------------------------- holdings

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private List<JSONObject> holdingsOf(String userId, String base) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject h : holdings) {
            if (h.getString("userId").equals(userId)) {
                JSONObject p = findProduct(h.getString("productId"));
                double amount = h.getDouble("money");
                long days = (System.currentTimeMillis() - h.getLong("time")) / 86400000L;
                double day = round(amount * Double.parseDouble(p.getString("annualisedRates")) / 100 / 365);
                JSONObject o = product(p, base);
                for (String key : new String[] { "productIntroduction", "paymentDate", "purchaseRate", "productDetailsURL",
                        "beginDate", "fundsTrendDetail", "legalOpinionDetail", "remittanceArrivalDays",
                        "productInvestmentDirection", "slogan", "chargeRate" }) {
                    if (!o.has(key)) {
                        o.put(key, "");
                    }
                }
                // a holding is in progress ("1") until its product ends, then finished ("2")
                o.put("status", p.getString("endDate").compareTo(now().substring(0, 10)) < 0 ? "2" : "1");
                o.put("type", h.getString("type")).put("purchaseAmount", amount).put("dayEarning", day)
                        .put("totalEarning", round(day * days)).put("totalAssets", round(amount + day * days))
                        .put("date", h.getString("date")).put("billId", h.getString("billId"));
                out.add(o);
            }
        }
        return out;
    }

    private synchronized JSONObject myProducts(JSONObject req, String base) throws JSONException {
        JSONArray purchased = new JSONArray();
        JSONArray sell = new JSONArray();
        String today = now().substring(0, 10);
        for (JSONObject h : holdingsOf(req.optString("userId"), base)) {
            (h.getString("endDate").compareTo(today) < 0 ? sell : purchased).put(h);
        }
        return ok().put("purchased", purchased).put("sell", sell);
    }

    private synchronized JSONObject dayEarning(JSONObject req) throws JSONException {
        for (JSONObject h : holdingsOf(req.optString("userId"), "")) {
            if (h.getString("productId").equals(req.optString("productId"))) {
                return ok().put("result", new JSONObject().put("purchaseAmount", h.getDouble("purchaseAmount"))
                        .put("dayEarnings", h.getDouble("dayEarning")).put("totalEarning", h.getDouble("totalEarning"))
                        .put("date", h.getString("date")));
            }
        }
        return fail("404", "没有该产品的持有记录");
    }

    private synchronized JSONObject updateBill(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        JSONObject p = findProduct(req.optString("productId"));
        double money = req.optDouble("money", 0);
        if (u == null || p == null || money <= 0) {
            return fail("404", "购买信息不正确");
        }
        if (p.getDouble("saleAmount") + money > p.getDouble("totalAmount")) {
            return fail("404", "超过可购买金额");
        }
        p.put("saleAmount", p.getDouble("saleAmount") + money);
        u.put("ipsAccountBalance", String.format("%.2f", Double.parseDouble(u.getString("ipsAccountBalance")) - money));
        holdings.add(new JSONObject().put("billId", req.optString("billId")).put("userId", u.getString("userId"))
                .put("productId", p.getString("productId")).put("money", money).put("type", req.optString("type"))
                .put("date", now().substring(0, 10)).put("time", System.currentTimeMillis()));
        return ok();
    }

    // ---------------------------------------------------------------- reservations and funds

    private synchronized JSONObject reserve(JSONObject req) throws JSONException {
        JSONObject p = findProduct(req.optString("productId"));
        double money = req.optDouble("money", 0);
        if (user("userId", req.optString("userId")) == null || p == null || money <= 0) {
            return fail("404", "预约信息不正确");
        }
        JSONObject r = new JSONObject().put("reserveId", nextId++).put("status", 5)
                .put("userId", req.optString("userId")).put("productId", p.getString("productId"))
                .put("productName", p.getString("productName")).put("type", req.optString("type"))
                .put("reserveAmount", money).put("reallyName", req.optString("reallyName"))
                .put("phoneNumber", req.optString("phoneNumber")).put("paymentDate", p.optString("paymentDate"))
                .put("annualisedRates", p.getString("annualisedRates")).put("date", now());
        reservations.add(r);
        return ok();
    }

    private synchronized JSONObject reservations(JSONObject req) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : reservations) {
            if (r.getString("userId").equals(req.optString("userId")) && r.getInt("status") != -2) {
                JSONObject p = findProduct(r.getString("productId"));
                out.put(new JSONObject(r.toString()).put("totalAmount", p.get("totalAmount"))
                        .put("saleAmount", p.get("saleAmount")).put("financialPeriod", p.get("financialPeriod")));
            }
        }
        return ok().put("result", out);
    }

    /** delStatus -1 cancels a pending reservation, -2 deletes an ended (cancelled) one. */
    private synchronized JSONObject deleteReservation(JSONObject req) throws JSONException {
        for (JSONObject r : reservations) {
            if (r.getInt("reserveId") == req.optInt("reserveId")) {
                int to = req.optInt("delStatus");
                if (to == -1 && r.getInt("status") != 5 || to == -2 && r.getInt("status") == 5) {
                    return fail("404", "该预约不能" + (to == -1 ? "取消" : "删除"));
                }
                r.put("status", to == -1 ? 4 : -2);
                return ok();
            }
        }
        return fail("404", "预约不存在");
    }

    private synchronized JSONObject putFunds(JSONObject req) throws JSONException {
        JSONObject u = user("userId", req.optString("userId"));
        double money = req.optDouble("funds", 0);
        if (u == null || money <= 0) {
            return fail("404", "资金信息不正确");
        }
        double balance = Double.parseDouble(u.getString("ipsAccountBalance")) + (req.optInt("type") == 0 ? money : -money);
        u.put("ipsAccountBalance", String.format("%.2f", balance));
        funds.add(new JSONObject().put("id", req.optString("id")).put("userId", u.getString("userId"))
                .put("funds", req.optString("funds")).put("date", req.optString("date")).put("type", req.optInt("type")));
        return ok();
    }

    private synchronized JSONObject getFunds(JSONObject req) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = funds.size() - 1; i >= 0; i--) {
            JSONObject f = funds.get(i);
            if (f.getString("userId").equals(req.optString("userId")) && f.getInt("type") == req.optInt("type")) {
                out.put(f);
            }
        }
        return ok().put("result", out);
    }

    private JSONObject advertising(JSONObject req, String base) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray ads = data.getJSONArray("advertising");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject a = ads.getJSONObject(i);
            if (a.getString("type").equals(req.optString("type"))) {
                out.put(new JSONObject().put("advertisingImgURL", base + a.getString("image"))
                        .put("advertisingURL", a.getString("url")));
            }
        }
        return ok().put("result", out);
    }

    private static JSONArray filter(JSONArray items, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                out.put(items.getJSONObject(i));
            }
        }
        return out;
    }

    /** Copies of the items with their picture paths turned into URLs of this server. */
    private static JSONArray withUrls(JSONArray items, String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = new JSONObject(items.getJSONObject(i).toString());
            if (o.has("companyLogo")) {
                o.put("companyLogo", base + o.getString("companyLogo"));
            }
            out.put(o);
        }
        return out;
    }

    /** Copies of trust products as answered now. */
    private static JSONArray products(JSONArray items, String base) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            out.put(product(items.getJSONObject(i), base));
        }
        return out;
    }

    /**
     * A copy of a product with what is left to sell, the share sold in percent ("40.00"), the day
     * of the answer and its fund report as a URL of this server.
     */
    private static JSONObject product(JSONObject p, String base) throws JSONException {
        JSONObject o = new JSONObject(p.toString());
        o.put("lastAmount", o.getDouble("totalAmount") - o.getDouble("saleAmount"));
        o.put("purchaseRate", String.format("%.2f", o.getDouble("saleAmount") * 100 / o.getDouble("totalAmount")));
        o.put("date", now().substring(0, 10));
        if (o.has("fundsTrendDetail")) {
            o.put("fundsTrendDetail", base + o.getString("fundsTrendDetail"));
        }
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
