package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.NotifyActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.renmevio.haidai.stub.BackendServer;
import com.renmevio.haidai.stub.PaymentServers;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The test side of a signed-in buyer: setup calls to the stand-in's API, and the payment plugin's pages. */
final class Buyer {

    /**
     * This is the prefix of the app's intent extra keys.
     */
    static final String X = "com.renmevio.haidai.extra.";
    final BackendServer server;
    final String token;

    /** Registers a new buyer and signs the app in as that user. */
    Buyer(BackendServer server, String phone) throws Exception {
        this.server = server;
        HdApplication app = HdApplication.getInstance();
        post("user/verification-code", "{\"phone\":\"" + phone + "\"}", null);
        JSONObject me = post("user/register", "{\"phone\":\"" + phone + "\",\"password\":\"pw1234\",\"code\":\""
                + server.smsCode(phone) + "\"}", null).getJSONObject("data");
        token = me.getString("token");
        // As a sign-in stores it, once the start's own data load has ended.
        idleUntil(app::isDataLoaded);
        app.getAppConfig().saveUserInfo(me, 3);
        reloadUser();
    }

    /** The app's user data (profile, default address) loaded again. */
    static void reloadUser() {
        HdApplication app = HdApplication.getInstance();
        // This is cleared first so that idleUntil waits for this load, not one that has already
        // ended.
        app.dataLoaded = false;
        app.requestUserInfo();
        idleUntil(app::isDataLoaded);
    }

    static JSONObject post(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.api-host.example/test/api/daibei/" + path).openConnection();
        c.setDoOutput(true);
        // The token header is sent only when one is given. Register and login go without it.
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx status makes getInputStream throw, so a refused setup call fails the test
        // here.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    JSONObject post(String path, String body) throws Exception {
        return post(path, body, token);
    }

    /** Buys a carrier's product (status 35, to pay); returns {id, orderCode}. */
    JSONObject order(String itemId) throws Exception {
        return post("order/create", "{\"scheduleItemID\":\"" + itemId + "\",\"quantity\":1}").getJSONObject("data");
    }

    /** A request-to-buy from Japan, accepted and placed (status 35, to pay); returns {id, orderCode}. */
    JSONObject placed(String itemName, String price, int quantity) throws Exception {
        // The body is built with JSONObject so that names with quotes or other special characters
        // are escaped.
        String id = post("order/create", new JSONObject().put("itemName", itemName).put("origin", "Japan").put("price", price)
                .put("quantity", quantity).toString()).getJSONObject("data").getString("id");
        post("order/response", "{\"orderID\":\"" + id + "\",\"status\":1}");
        return post("order/place", "{\"orderID\":\"" + id + "\",\"payMode\":\"12\"}").getJSONObject("data");
    }

    /** Moves an order of Aki's (carrier 901) on the carrier's side, e.g. 4>5 or 5>6. */
    static void carrierMoves(String orderId, int... to) throws Exception {
        String carrier = post("user/login", "{\"phone\":\"13900000001\",\"password\":\"carrier1\"}", null)
                .getJSONObject("data").getString("token");
        // The statuses are sent one by one in the given order, all under the same carrier sign-in.
        for (int s : to) post("order/update-status", "{\"orderID\":\"" + orderId + "\",\"status\":" + s + "}", carrier);
    }

    /** The test's own call: the billing stand-in and the backend then hold the order as paid. */
    void markPaid(String orderCode) {
        PaymentServers.markPaid(orderCode);
        server.markPaid(orderCode);
    }

    /** The texts of the plugin's last result page. */
    static List<String> shown;
    /** The amount in fen that the plugin was last asked to take. */
    static String amount;

    /** Waits for the host to open the plugin, pays with a point card and hands the result back; returns respCode. */
    static String payInPlugin(Activity host) {
        // The plugin must be started for a result with request code 0.
        ShadowActivity.IntentForResult toPrepay = waitStarted(host);
        assertEquals(0, toPrepay.requestCode);
        // PREPAY_DATA is a map, and mhtOrderAmt holds the amount as a string.
        amount = (String) ((java.util.Map<?, ?>) toPrepay.intent.getSerializableExtra("PREPAY_DATA")).get("mhtOrderAmt");
        PrePayActivity prepay = Robolectric.buildActivity(PrePayActivity.class, toPrepay.intent).setup().get();
        List<EditText> edits = views(prepay.getWindow().getDecorView(), EditText.class);
        // The fields are filled in the plugin page's layout order.
        edits.get(0).setText("1234");
        edits.get(1).setText("5678");
        for (Button b : views(prepay.getWindow().getDecorView(), Button.class)) {
            // The button is found by its label and nothing else.
            if ("确认支付".contentEquals(b.getText())) b.performClick();
        }
        ShadowActivity.IntentForResult toNotify = waitStarted(prepay);
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, toNotify.intent).setup().get();
        shown = AppHost.texts(notify.getWindow().getDecorView());
        for (Button b : views(notify.getWindow().getDecorView(), Button.class)) b.performClick();
        // Robolectric passes no results between activities, so each one is handed back by hand,
        // innermost first.
        shadowOf(prepay).receiveResult(toNotify.intent, 1, shadowOf(notify).getResultIntent());
        Intent result = shadowOf(prepay).getResultIntent();
        shadowOf(host).receiveResult(toPrepay.intent, shadowOf(prepay).getResultCode(), result);
        return result.getStringExtra("respCode");
    }

    static ShadowActivity.IntentForResult waitStarted(Activity activity) {
        // The one-element array lets the lambda keep the intent it found. Every start it reads is
        // used up, so skipped plain starts are gone for good.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Plain starts are recorded too, with request code -1.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
        return next[0];
    }

    static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The view itself comes first, then its children depth-first in layout order.
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
