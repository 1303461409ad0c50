/*
 * Stand-in for the wealth server that the app talks to (http://203.0.113.1/sdk/...) and for its
 * document and picture host (http://203.0.113.10/...). A small program of its own: it keeps real
 * state (users, captchas, holdings, reservations, funds records) in memory, reads its products,
 * banks and banners from data.json beside this file, and serves a placeholder PNG for every
 * picture URL and a placeholder PDF (with Range support) for every document.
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
            sendRange(ex, pdf);
        } else if (path.startsWith("/sdk/")) {
            JSONObject req = readJson(ex.getRequestBody());
            JSONObject reply = api(path.substring(5), req, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes("UTF-8"));
        } else if (path.endsWith(".html")) {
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

    /** Whole file, or the "bytes=a-b" part of it with 206. */
    private static void sendRange(HttpExchange ex, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "application/pdf", file);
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
            return ok().put("result", products(filter(data.getJSONArray("products"), "hot", "1")));
        case "product/allproduct":
            return ok().put("result", products(data.getJSONArray("products")));
        case "product/allsaleproduct":
            return ok().put("result", products(filter(data.getJSONArray("products"), "status", "2")));
        default:
            return fail("404", "unknown request " + path);
        }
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

    /** Copies of trust products with what is left to sell and the day of the answer. */
    private static JSONArray products(JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = new JSONObject(items.getJSONObject(i).toString());
            o.put("lastAmount", o.getDouble("totalAmount") - o.getDouble("saleAmount"));
            o.put("date", now().substring(0, 10));
            out.put(o);
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
