// Stand-in for the billing side, for tests only: the app's pay-sign servers and the payment
// plugin's trade server. Every order is UNPAID until a test calls markPaid(orderNo).
package com.renmevio.haidai.stub;

import com.bramelio.plugin.resources.PluginConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PaymentServers {
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger tradeNo = new AtomicInteger();

    /** Only a test calls this: the plugin's order query then reports mhtOrderNo as paid. */
    public static void markPaid(String orderNo) {
        paid.add(orderNo);
    }

    public static void register(BackendServer server) {
        paid.clear(); // a new backend numbers its orders afresh
        HttpHandler sign = PaymentServers::sign;
        server.on("pay.example", "/pay-server/paynow/sign", sign);
        server.on("pay.shop.example", "/pay-server/paynow/sign", sign);
        server.on("pay.api-host.example", "/pay-server/paynow/notify", ex -> reply(ex, "success"));
        for (String url : new String[] { PluginConstants.releaseServerUrl, PluginConstants.debugServerUrl }) {
            URI uri = URI.create(url);
            server.on(uri.getHost(), uri.getPath(), PaymentServers::trade);
        }
    }

    /** Body "paydata=<url-encoded message>"; the reply is appended to the message by the app. */
    private static void sign(HttpExchange ex) throws IOException {
        String paydata = URLDecoder.decode(body(ex).replaceFirst("^paydata=", ""), "UTF-8");
        reply(ex, "mhtSignature=" + md5(paydata + "&" + md5(PluginConstants.appKey)) + "&mhtSignType=MD5");
    }

    /** The plugin posts raw "k=v&..." text; it reads "k=v&..." replies with URL-encoded values. */
    private static void trade(HttpExchange ex) throws IOException {
        Map<String, String> in = new HashMap<>();
        for (String pair : body(ex).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) in.put(pair.substring(0, i), pair.substring(i + 1));
        }
        String funcode = in.get("funcode"), orderNo = in.get("mhtOrderNo");
        Map<String, String> out = new HashMap<>();
        out.put("responseCode", "A001");
        out.put("appId", in.get("appId"));
        out.put("responseTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        if (PluginConstants.orderFuncode.equals(funcode)) {
            String no = "NP" + tradeNo.incrementAndGet();
            out.put("mhtOrderNo", orderNo);
            out.put("mhtName", "测试商户");
            out.put("nowPayOrderNo", no);
            out.put("orderSysReserveSign", md5(no));
        } else if (PluginConstants.channelFuncode.equals(funcode)) {
            out.put("dotCardInfo", "01|点卡一|50|16|8" + PluginConstants.listSeparator + "02|点卡二|100|15|10");
        } else if ("B002".equals(funcode)) {
            out.put("responseMsg", "受理成功");
        } else if ("MQ001".equals(funcode)) {
            boolean isPaid = orderNo != null && paid.contains(orderNo);
            out.put("mhtOrderNo", orderNo);
            out.put("transStatus", isPaid ? "A001" : "A002");
            out.put("responseMsg", isPaid ? "支付成功" : "订单未支付");
        } else {
            out.put("responseCode", "A002");
            out.put("responseMsg", "不支持的交易类型");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : out.entrySet()) {
            if (e.getValue() == null) continue;
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        reply(ex, text.toString());
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
