// The server replacement for the app's backend (stubs/server); see the class comment below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The server replacement: the app's JSON backend (HttpUtils.httpUrl) can't be had, so this small
 * server answers every path of HttpConn on 127.0.0.1, from the state kept by {@link Store}. Every
 * JSON call is a POST whose body is JSON text, whatever its content type; the reply is HTTP 200
 * with {"hasError":..,"errorMessage":..,"dataMap":{..}}. It also serves the pages the app opens
 * in WebViews or shares, the seeded placeholder images and the uploaded avatars.
 * Run alone: mvn -q test-compile exec:java  (prints its address).
 */
public class TxmetServer {
    private final HttpServer http;
    private final String base;
    public final Store store;
    private final Gson gson = new Gson();

    private interface Call {
        Object answer(JsonObject request);
    }

    private final Map<String, Call> calls = new HashMap<>();

    public TxmetServer() throws IOException {
        this(Paths.get("src/main/res/raw/txmet.sql"), Paths.get("stubs/server/seed.json"));
    }

    public TxmetServer(Path sqlFile, Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base, sqlFile, seedFile);
        route();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public TxmetServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to put into HttpUtils.httpUrl, ending in "/". */
    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws IOException {
        TxmetServer server = new TxmetServer().start();
        System.out.println("txmet server replacement listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- request fields

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static Integer optNum(JsonObject o, String key) {
        return o.has(key) ? num(o, key) : null;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    // ---------------------------------------------------------------- the 33 paths of HttpConn

    private void route() {
        Store s = store;
        calls.put("login/getValidCode", o -> { s.sendCode(str(o, "mobile"), num(o, "type")); return null; });
        calls.put("login/verifyCode", o -> { s.verifyCode(str(o, "mobile"), str(o, "code"), num(o, "type")); return null; });
        calls.put("login/register", o -> map("member", s.register(str(o, "mobile"), str(o, "password"),
                num(o, "focusFieldId"), str(o, "deviceCode"), str(o, "jpushId"))));
        calls.put("login/bindMobile", o -> map("member", s.bindMobile(str(o, "mobile"), str(o, "password"),
                num(o, "typeid"), num(o, "mid"))));
        calls.put("login/modifyPsw", o -> { s.modifyPassword(str(o, "mobile"), str(o, "password"),
                str(o, "oldPassWord"), num(o, "type")); return null; });
        calls.put("login/toLogin", o -> map("member", s.login(str(o, "mobile"), str(o, "password"),
                str(o, "deviceCode"), str(o, "jpushId"))));
        calls.put("login/thirdParty", o -> map("member", s.thirdParty(num(o, "type"), str(o, "openid"),
                str(o, "nickname"), str(o, "headimgurl"), num(o, "sex"), str(o, "city"), str(o, "deviceCode"), str(o, "jpushId"))));
        calls.put("login/loginOut", o -> { s.logout(str(o, "appToken")); return null; });
        calls.put("login/verifyToken", o -> map("enabled", s.enabled(str(o, "appToken"))));

        calls.put("activity/getActList", o -> map("pageDate", s.events(num(o, "pageNo"), num(o, "pageSize"))));
        calls.put("activity/getActDetail", o -> s.event(num(o, "actid"), optNum(o, "mid")));
        calls.put("activity/enterForAct", o -> { s.enter(num(o, "actid"), num(o, "mid"), num(o, "type")); return null; });
        calls.put("activity/getMyActList", o -> s.myEvents(num(o, "mid"), num(o, "pageNo"), num(o, "pageSize")));

        calls.put("master/searchMasterList", o -> map("pagination", s.searchMasters(num(o, "filedId"),
                num(o, "industryId"), num(o, "jobId"), num(o, "expPeriod"), num(o, "expPeriodBegin"),
                num(o, "expPeriodEnd"), num(o, "pageNo"), num(o, "pageSize"))));
        calls.put("master/apply", o -> { s.apply(str(o, "appToken"), str(o, "company"), num(o, "industryId"),
                num(o, "jobId"), num(o, "expPeriod"), str(o, "residentCityStr"), str(o, "filedId"),
                str(o, "personResume")); return null; });
        calls.put("master/getMasterDetail", o -> s.masterDetail(str(o, "appToken"), num(o, "mid")));
        calls.put("master/getMasterSelf", o -> s.masterSelf(str(o, "appToken")));

        calls.put("question/searchQuestionList", o -> map("pagination", s.questionList(str(o, "appToken"),
                num(o, "masMid"), str(o, "status"), num(o, "pageNo"), num(o, "pageSize"))));
        calls.put("question/updateQuestion", o -> { s.updateQuestion(str(o, "appToken"), num(o, "questionId"),
                num(o, "status"), str(o, "answer")); return null; });
        calls.put("question/addQuestion", o -> { s.addQuestion(str(o, "appToken"), num(o, "masMid"),
                str(o, "question")); return null; });
        calls.put("question/searchMyQuestionList", o -> s.myQuestions(str(o, "appToken"), num(o, "pageNo"), num(o, "pageSize")));

        calls.put("member/attenCount", o -> map("count", s.followCount(str(o, "appToken"))));
        calls.put("member/attenList", o -> map("pageDate", s.followList(str(o, "appToken"), num(o, "pageNo"), num(o, "pageSize"))));
        calls.put("member/attention", o -> { s.follow(str(o, "appToken"), num(o, "mid"), true); return null; });
        calls.put("member/cancelAttention", o -> { s.follow(str(o, "appToken"), num(o, "mid"), false); return null; });
        calls.put("member/mailList", o -> s.mailList(str(o, "appToken")));
        calls.put("member/suggest", o -> { s.suggest(optNum(o, "mid"), str(o, "content"), str(o, "mobile")); return null; });
        calls.put("member/personInfo", o -> s.personInfo(str(o, "appToken")));
        calls.put("member/modifyMember", o -> { s.modifyMember(num(o, "mid"), str(o, "img"), num(o, "sex"),
                str(o, "name"), num(o, "typeId"), num(o, "provinceId"), num(o, "cityId"), str(o, "birthDay")); return null; });

        calls.put("info/searchInfoList", o -> map("pagination", s.news(num(o, "pageNo"), num(o, "pageSize"))));
        calls.put("prompt/getPrompt", o -> s.prompt(str(o, "appToken")));
        calls.put("prompt/updatePromptStatus", o -> { s.updatePrompt(str(o, "appToken"), num(o, "status"),
                num(o, "type")); return null; });
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Call call = calls.get(path);
            if (call != null) {
                json(exchange, call, body);
            } else if (path.equals("img/uploadImageMemberHead")) {
                upload(exchange, body);
            } else if (path.startsWith("img/") || path.startsWith("app/image/")) {
                image(exchange, path);
            } else {
                String html = Pages.render(store, base, path);
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void json(HttpExchange exchange, Call call, byte[] body) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Object data = call.answer(request);
            reply.put("hasError", false);
            reply.put("dataMap", data == null ? new LinkedHashMap<>() : data);
        } catch (Store.Failure | IllegalStateException | com.google.gson.JsonParseException | NumberFormatException e) {
            reply.put("hasError", true);
            reply.put("errorMessage", e instanceof Store.Failure ? e.getMessage() : "请求有误");
            reply.put("dataMap", new LinkedHashMap<>());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The multipart avatar upload: the part named mFile is kept and served back at the URL returned. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = type == null ? null : Multipart.part(body, type, "mFile");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (file == null || file.length == 0) {
            reply.put("hasError", true);
            reply.put("errorMessage", "没有收到图片");
            reply.put("dataMap", new LinkedHashMap<>());
        } else {
            reply.put("hasError", false);
            reply.put("dataMap", map("url", store.storeFile(file, ".jpg")));
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files as they came; any other image is a placeholder of one colour made from its name. */
    private void image(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("img/upload/")) {
            byte[] file;
            synchronized (store) {
                file = store.files.get(path.substring("img/upload/".length()));
            }
            send(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
            return;
        }
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
