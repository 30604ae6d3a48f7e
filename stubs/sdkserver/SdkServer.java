package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melleria.base.utils.AesUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's own SDK backend (a server that can't be had here): one small HTTP server
 * on the loopback port that the config asset's payUrl names. It answers from what it was sent and
 * keeps every request body by path, for runs and tests to read.
 */
public class SdkServer {
    private static final Gson GSON = new Gson();
    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();
    private static final Set<String> ORDERS = ConcurrentHashMap.newKeySet();
    private static final AtomicLong ORDER_SEQUENCE = new AtomicLong(System.currentTimeMillis());
    private static HttpServer sServer;
    /**
     * The longest content that the translation takes.
     */
    public static final int MAX_TRANSLATE_LENGTH = 200;
    /**
     * The country that the IP attribution answers.
     */
    public static volatile String attributionCountry = "US";

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        String config = new String(Files.readAllBytes(new File("src/main/assets/melleria_config.json").toPath()), StandardCharsets.UTF_8);
        String payUrl = JsonParser.parseString(config).getAsJsonObject().getAsJsonObject("configInfo")
                .getAsJsonObject("sdkDomainConfig").get("payUrl").getAsString();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(payUrl).getPort()), 0);
        sServer.createContext("/", SdkServer::handle);
        sServer.start();
    }

    /**
     * The bodies received on that path, oldest first.
     */
    public static List<String> received(String path) {
        return RECEIVED.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received(path).add(body);
        String answer;
        try {
            answer = answer(path, body, form(body));
        } catch (Exception e) {
            answer = "{\"status\":\"2\",\"message\":\"" + e + "\"}";
        }
        int code = answer == null ? 404 : 200;
        byte[] bytes = (answer == null ? status("404", "no such path: " + path) : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 && answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String status(String status, String message) {
        return status(status, message, null);
    }

    private static String status(String status, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", GSON.toJsonTree(data));
        }
        return answer.toString();
    }

    private static String answer(String path, String body, Map<String, String> form) throws Exception {
        switch (path) {
            case "/login/guest.do": {
                String androidId = form.get("androidId");
                if (androidId == null || form.get("game") == null) {
                    return status("2", "game and androidId are required");
                }
                String sid = "G" + UUID.nameUUIDFromBytes((form.get("game") + androidId).getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8);
                return status("1", "success", Map.of("sid", sid, "token", UUID.randomUUID().toString()));
            }
            case "/language":
                return status("1", "success", new TreeMap<>(Map.of(
                        "en", Map.of("lt_android_wait_order_msg", "Processing your order…", "lt_android_pay_success_msg", "Payment succeeded",
                                "lt_android_pay_fail_msg", "Payment failed", "lt_android_order_fail_msg", "Order failed"),
                        "zh-TW", Map.of("lt_android_wait_order_msg", "訂單處理中…", "lt_android_pay_success_msg", "支付成功",
                                "lt_android_pay_fail_msg", "支付失敗", "lt_android_order_fail_msg", "下單失敗"))));
            case "/pay/create_order.do": {
                JsonObject order = JsonParser.parseString(body).getAsJsonObject();
                if (!order.has("productId") || !order.has("sid")) {
                    return status("20001", "productId and sid are required");
                }
                String pritatixNo = "P" + ORDER_SEQUENCE.incrementAndGet();
                ORDERS.add(pritatixNo);
                return status("1", "success", GSON.toJson(Map.of("pritatixNo", pritatixNo)));
            }
            case "/pay/googleplayNotifyBack.do":
                return ORDERS.contains(form.get("developerPayload")) ? status("1", "success") : status("20015", "no such order");
            case "/sync_data":
            case "/api/monetize_data/ironsource_v2":
                JsonParser.parseString(body).getAsJsonObject();
                return status("1", "success");
            case "/sdk/translate/text": {
                Cipher cipher = Cipher.getInstance(AesUtil.TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesUtil.KEY, "AES"));
                JsonObject request = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8)).getAsJsonObject();
                String content = request.get("content").getAsString();
                String targetLanguage = request.get("targetLanguage").getAsString();
                if (content.length() > MAX_TRANSLATE_LENGTH) {
                    return status("40002", "content is over " + MAX_TRANSLATE_LENGTH + " characters");
                }
                return status("0", "success", Map.of("targetLanguage", targetLanguage, "translation", "[" + targetLanguage + "] " + content));
            }
            case "/ip/attribution":
                return status("1", "success", Map.of("country", attributionCountry));
            default:
                return path.startsWith("/account/") || path.equals("/service") ? "<html><body><h1>" + path + "</h1></body></html>" : null;
        }
    }
}
