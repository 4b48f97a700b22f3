/*
 * Stand-in for the maker's HTTP server, which cannot be had: a small working replacement on the
 * JDK's com.sun.net.httpserver, on a free port of this machine. It keeps its own records (seeded from
 * seed.json beside this file): accounts keyed by e-mail and by mobile, each with its authorization
 * code and device history; per authorization code the feature flags and the branding profile whose
 * logo and four pictures it serves as plain one-colour PNGs; devices with password, password flag,
 * advanced-page password, remote reconfiguration record and the parameters the app last read from it
 * (history). Verification codes are made per request and returned in verify_code (the app compares
 * them itself). The SN licence check always refuses.
 *
 * Use: String url = server.StandInServer.start(); System.setProperty("serverUrl", url); (before the
 * app starts) ... server.StandInServer.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StandInServer {

    public static final String SEED = "stubs/server/seed.json";

    private static HttpServer http;
    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final Map<String, JSONObject> devices = new HashMap<>();
    private static JSONObject codes;
    private static String deviceDefault;
    private static final Random random = new Random();

    /** Starts the server on a free local port (once) and returns its address, e.g. http://127.0.0.1:41234. */
    public static synchronized String start() throws Exception {
        if (http == null) {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            codes = seed.getJSONObject("codes");
            JSONObject seedDevices = seed.getJSONObject("devices");
            deviceDefault = seedDevices.getJSONObject("default").toString();
            for (Iterator<String> serials = seedDevices.keys(); serials.hasNext(); ) {
                String serial = serials.next();
                devices.put(serial, seedDevices.getJSONObject(serial));
            }
            JSONArray seedAccounts = seed.getJSONArray("accounts");
            for (int i = 0; i < seedAccounts.length(); i++) {
                addAccount(seedAccounts.getJSONObject(i));
            }
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", StandInServer::handle);
            http.start();
        }
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops the server; its records are dropped, the next start begins again from the seed. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            accounts.clear();
            devices.clear();
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                image(exchange, path);
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parse(query == null ? body : query + "&" + body);
            JSONObject reply = path.startsWith("/update_recon") ? recon(form.get("sn_pcba")) : command(form);
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject command(Map<String, String> form) throws Exception {
        String cmd = form.containsKey("cmd") ? form.get("cmd") : form.containsKey("pwd") ? "ADVANCED" : "";
        JSONObject account = accounts.get(form.get("username"));
        switch (cmd) {
            case "LOGIN_VERIFY":
                return account == null ? reply("401") : reply("200").put("verify_code", newCode(form.get("username")));
            case "GET_VERIFY_CODE":
                return reply("200").put("verify_code", newCode(form.getOrDefault("mobile", "").isEmpty() ? form.get("email") : form.get("mobile")))
                        .put("type", form.getOrDefault("mobile", "").isEmpty() ? "email" : "sms");
            case "APP_REGISTER":
                return register(form);
            case "APP_LOGIN":
                return reply(account == null ? "401" : "200");
            case "USER_INFO":
                return userInfo(account, form.get("SN"));
            case "APP_SETTINGS": {
                JSONObject profile = profile(form.get("SN"));
                return reply("200").put("tech", profile.getInt("tech") + "").put("special", profile.getInt("special") + "")
                        .put("msg", profile.getInt("msg") + "");
            }
            case "SN":
                return reply("403").put("msg", "authorization code expired");
            case "PWD_FLAG":
                return reply("200").put("pwd_flag", device(form.get("serial")).getInt("pwd_flag"));
            case "LOGIN":
                return reply(device(form.get("serial")).getString("password").equals(form.get("password")) ? "200" : "401");
            case "CHANGE_PASSWORD": {
                JSONObject device = device(form.get("serial"));
                String next = form.getOrDefault("password2", "");
                if (!device.getString("password").equals(form.get("password1")) || next.isEmpty() || !next.equals(form.get("password3"))) {
                    return reply("401");
                }
                device.put("password", next);
                return reply("200");
            }
            case "CHANGE_PWDFLAG": {
                String flag = form.getOrDefault("pwdflag", "");
                if (!flag.equals("1") && !flag.equals("2")) {
                    return reply("400");
                }
                device(form.get("serial")).put("pwd_flag", Integer.parseInt(flag));
                return reply("200");
            }
            case "ADVANCED": {
                // A device without its own advanced password takes the default that the app sends as SN.
                JSONObject device = device(form.get("sn_pcba"));
                String expected = device.isNull("advanced") ? form.get("SN") : device.getString("advanced");
                return reply(form.get("pwd").equals(expected) ? "200" : "401");
            }
            case "EQ_CHECK": {
                JSONArray history = account == null ? new JSONArray() : account.getJSONArray("history");
                return reply("200").put("msg", history.length() == 0 ? "null" : join(history));
            }
            case "EQ_ADD": {
                if (account == null) {
                    return reply("401");
                }
                String serial = form.getOrDefault("sn_pcba", "");
                JSONArray history = account.getJSONArray("history");
                if (!Arrays.asList(join(history).split(",")).contains(serial)) {
                    history.put(serial);
                }
                return reply("200");
            }
            // --- demo, history, licence: each device's parameters as the app last read them ---
            case "UPLOAD_HISTORY_INFO":
                device(form.get("sn_pcba")).put("info", new JSONObject(form.getOrDefault("info", "")));
                return reply("200");
            case "HISTORY_INFO": {
                JSONObject device = devices.get(form.get("sn_pcba"));
                return device == null || device.isNull("info") ? reply("404") : reply("200").put("info", device.getJSONObject("info").toString());
            }
            default:
                return reply("404").put("msg", "unknown command");
        }
    }

    private static JSONObject register(Map<String, String> form) throws Exception {
        String email = form.getOrDefault("email", "");
        String mobile = form.getOrDefault("phone", "");
        if (!mobile.isEmpty() && accounts.containsKey(mobile)) {
            return reply("300");
        }
        if (!email.isEmpty() && accounts.containsKey(email)) {
            return reply("400");
        }
        addAccount(new JSONObject().put("email", email).put("mobile", mobile).put("name", form.getOrDefault("name", ""))
                .put("company", form.getOrDefault("company", "")).put("nickname", form.getOrDefault("nickname", ""))
                .put("SN", form.getOrDefault("SN", "")).put("registered", form.getOrDefault("weixin_user", ""))
                .put("history", new JSONArray()));
        return reply("200");
    }

    private static JSONObject userInfo(JSONObject account, String sn) throws Exception {
        String code = sn != null && !sn.isEmpty() ? sn : account != null ? account.getString("SN") : null;
        if (code == null) {
            return reply("401");
        }
        JSONObject profile = profile(code);
        JSONObject reply = reply("200").put("logo_addr", "/media/" + code + "/logo.png");
        for (int i = 1; i <= 4; i++) {
            reply.put("picture_addr" + i, "/media/" + code + "/picture" + i + ".png");
        }
        for (String key : new String[] {"introduction_ch", "introduction_en", "contact_ch", "contact_en", "eq_type", "update_time"}) {
            reply.put(key, profile.getString(key));
        }
        return reply.put("authorization_code", code);
    }

    private static JSONObject recon(String serial) throws Exception {
        JSONObject device = devices.get(serial);
        if (device == null || device.isNull("recon")) {
            return reply("404");
        }
        return reply("200").put("person", device.getJSONObject("recon").toString());
    }

    /** A plain PNG in one colour taken from the path, for the logo and pictures of a profile. */
    private static void image(HttpExchange exchange, String path) throws IOException {
        if (!path.matches("/media/[^/]+/(logo|picture[1-4])\\.png")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void addAccount(JSONObject account) {
        for (String key : new String[] {"email", "mobile"}) {
            if (!account.optString(key).isEmpty()) {
                accounts.put(account.optString(key), account);
            }
        }
    }

    private static JSONObject profile(String code) throws Exception {
        return codes.has(code == null ? "" : code) ? codes.getJSONObject(code) : codes.getJSONObject("default");
    }

    private static JSONObject device(String serial) throws Exception {
        if (!devices.containsKey(serial)) {
            devices.put(serial, new JSONObject(deviceDefault));
        }
        return devices.get(serial);
    }

    /** A new code, delivered (as mail or SMS would) on standard error. */
    private static String newCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        System.err.println("[stand-in server] verification code for " + to + ": " + code);
        return code;
    }

    private static JSONObject reply(String code) throws Exception {
        return new JSONObject().put("code", code);
    }

    private static String join(JSONArray list) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.getString(i));
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
