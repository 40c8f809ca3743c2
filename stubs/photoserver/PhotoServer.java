/*
 * Stand-in for the app's photo server (the four /api/ paths that MakePhotoActivity calls), which
 * can't be had here. It listens on 127.0.0.1 only and computes each answer from the request. Its
 * background is a plain stand-in for the real server's matting, which it does not attempt: pixels
 * close to the colour of the photo's top corners take the colour of back_color. It takes no money:
 * checkout always answers unpaid.
 */
package photoserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class PhotoServer {

    /** back_color 0 white, 1 blue, 2 red. */
    private static final Color[] BACK_COLORS = {Color.WHITE, new Color(0x438EDB), new Color(0xD9001B)};
    private static final int SHEET_WIDTH = 1800, SHEET_HEIGHT = 1200, CLOSE = 60;
    private static final Pattern SPEC = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*[x×*X]\\s*(\\d+(?:\\.\\d+)?)");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicLong lastOrder = new AtomicLong(System.currentTimeMillis());
    private final byte[] signKey = new byte[32];

    public PhotoServer(int port) throws IOException {
        new SecureRandom().nextBytes(signKey);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean post = "POST".equals(exchange.getRequestMethod());
        String name = path.length > 2 ? path[2] : "";
        Map<String, String> order = path.length > 3 ? orders.get(path[3]) : null;
        int status = 200;
        String body;
        try {
            Map<String, String> request = post ? gson.fromJson(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType()) : null;
            if (post && path.length == 3 && name.equals("predict")) {
                body = gson.toJson(predict(request));
            } else if (!post && path.length == 4 && name.equals("orderStr") && order != null) {
                // Unlike a real Alipay app-pay order string, which also carries app_id, timestamp,
                // version, sign_type and sign, and a biz_content with total_amount, this one has
                // only method, charset and a biz_content with out_trade_no and subject, so Alipay
                // itself would refuse it; it suits only the PayTask stub, which never reads
                // orderInfo.
                body = "method=alipay.trade.app.pay&charset=utf-8&biz_content=" + URLEncoder.encode(gson.toJson(Map.of(
                        "out_trade_no", path[3], "subject", String.valueOf(order.get("spec_name")))), "UTF-8");
            } else if (post && path.length == 4 && name.equals("sign_string")) {
                body = gson.toJson(order == null ? Map.of("code", "404")
                        : Map.of("code", "200", "sign_string", sign(path[3] + "&" + request.get("is_type") + "&" + request.get("channel"))));
            } else if (post && path.length == 4 && name.equals("checkout")) {
                body = gson.toJson(Map.of("code", "402"));
            } else {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, String> predict(Map<String, String> request) throws Exception {
        BufferedImage photo = null;
        try {
            photo = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(request.get("file"))));
        } catch (RuntimeException | IOException e) {
            // not Base64 or not an image: answered below
        }
        Matcher spec = SPEC.matcher(String.valueOf(request.get("spec_spec")));
        if (photo == null || !spec.find()) {
            return Map.of("code", "400");
        }
        double scale = request.get("spec_spec").toLowerCase().contains("mm") ? 300 / 25.4 : 1;
        int width = (int) Math.round(Double.parseDouble(spec.group(1)) * scale);
        int height = (int) Math.round(Double.parseDouble(spec.group(2)) * scale);
        String backColor = request.get("back_color");
        BufferedImage cut = cut(photo, width, height,
                BACK_COLORS["1".equals(backColor) ? 1 : "2".equals(backColor) ? 2 : 0]);

        BufferedImage sheet = new BufferedImage(SHEET_WIDTH, SHEET_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sheet.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, SHEET_WIDTH, SHEET_HEIGHT);
        int columns = SHEET_WIDTH / width, rows = SHEET_HEIGHT / height;
        int left = (SHEET_WIDTH - columns * width) / 2, top = (SHEET_HEIGHT - rows * height) / 2;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                g.drawImage(cut, left + column * width, top + row * height, null);
            }
        }
        g.dispose();

        String orderId = String.valueOf(lastOrder.incrementAndGet());
        Map<String, String> order = new HashMap<>(request);
        order.remove("file");
        orders.put(orderId, order);
        Map<String, String> answer = new HashMap<>();
        answer.put("code", "200");
        answer.put("order_id", orderId);
        answer.put("cut_image", jpegBase64(cut));
        answer.put("print_image", jpegBase64(sheet));
        answer.put("has_print", columns * rows > 0 ? "yes" : "no");
        answer.put("show_rate", "yes");
        return answer;
    }

    /** Scales the photo to fill width x height, centred, and recolours its background. */
    private static BufferedImage cut(BufferedImage photo, int width, int height, Color back) {
        BufferedImage cut = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        double scale = Math.max((double) width / photo.getWidth(), (double) height / photo.getHeight());
        int drawnWidth = (int) Math.ceil(photo.getWidth() * scale), drawnHeight = (int) Math.ceil(photo.getHeight() * scale);
        Graphics2D g = cut.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(photo, (width - drawnWidth) / 2, (height - drawnHeight) / 2, drawnWidth, drawnHeight, null);
        g.dispose();
        int topLeft = cut.getRGB(0, 0), topRight = cut.getRGB(width - 1, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = cut.getRGB(x, y);
                if (distance(rgb, topLeft) < CLOSE || distance(rgb, topRight) < CLOSE) {
                    cut.setRGB(x, y, back.getRGB());
                }
            }
        }
        return cut;
    }

    private static int distance(int a, int b) {
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    private static String jpegBase64(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private String sign(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
