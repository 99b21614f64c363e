/*
 * Drives the buyer's product, order and payment screens under Robolectric against a BackendServer
 * from AppHost, with a Buyer bound to one phone number that seeds and reads orders over the API.
 * Each test starts activities itself, clicks views, and carries started intents and activity
 * results between screens by hand through the shadows. Payment goes through payInPlugin, and the
 * expected code depends on whether buyer.markPaid has already been called for the order: "01"
 * before and "00" after. The last test wraps the server's trade handler, reached through
 * reflection, to inject partial replies once each.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.text;
import static com.renmevio.haidai.AppHost.idleUntil;
import static com.renmevio.haidai.AppHost.texts;
import static com.renmevio.haidai.Buyer.X;
import static com.renmevio.haidai.Buyer.payInPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renmevio.haidai.activity.AddressEditActivity;
import com.renmevio.haidai.activity.AddressManageActivity;
import com.renmevio.haidai.activity.OrderDetailActivity;
import com.renmevio.haidai.activity.OrderListActivity;
import com.renmevio.haidai.activity.PaymentActivity;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.stub.BackendServer;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Buying a product, placing an order on an accepted request, and paying through the plugin, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Set in setUp and passed to AppHost.stop in tearDown around every test; handlers registered
     * with on are added to this instance.
     */
    private BackendServer server;
    private Buyer buyer;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Bound to the same number the address form below is filled with; its post calls go to
        // this server.
        buyer = new Buyer(server, "13800000011");
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    /**
     * Reads an order straight from the server by id, without the app's screens, and returns the
     * reply's "data" object so tests can check the status and address the app sent.
     */
    private JSONObject serverOrder(String id) throws Exception {
        return buyer.post("daishou/order/info/" + id, "{}").getJSONObject("data");
    }

    @Test
    public void buyProductNeedsAddressCreatesOrderAndStaysUnpaidUntilMarkedPaid() throws Exception {
        // Item 5011 is loaded from the server, and the wait ends only once its price is on screen,
        // so the clicks below act on filled views.
        ProductActivity product = start(ProductActivity.class, new Intent().putExtra(X + "PRODUCT_ID", "5011"));
        idleUntil(() -> texts(product.getWindow().getDecorView()).contains("¥89.00"));
        product.findViewById(R.id.textView_buy_now).performClick();
        // One tap raises the quantity to the x2 checked below; the next test's two taps give 3, so
        // the count starts at 1.
        product.findViewById(R.id.imageView_plus).performClick();
        product.findViewById(R.id.textView_ok).performClick();
        // The product screen only records the intent, so the test starts PaymentActivity with it.
        PaymentActivity payment = start(PaymentActivity.class, shadowOf(product).getNextStartedActivity());
        assertTrue(texts(payment.findViewById(android.R.id.content)).contains("x2"));

        // Cleared so the assertion below sees this tap's toast and not an earlier one.
        ShadowToast.reset();
        // With no address yet, paying stops at a toast.
        payment.findViewById(R.id.textView_pay).performClick();
        assertEquals(text(R.string.address_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        payment.findViewById(R.id.layout_address).performClick();
        // With no saved address, the row opens the edit screen with request code 12;
        // placeOrderOnAcceptedRequestWithChosenAddress gets 11 when addresses exist and the
        // chooser opens.
        ShadowActivity.IntentForResult toEdit = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(12, toEdit.requestCode);
        AddressEditActivity edit = start(AddressEditActivity.class, toEdit.intent);
        ((EditText) edit.findViewById(R.id.editText_name)).setText("Lin");
        ((EditText) edit.findViewById(R.id.editText_phone)).setText("13800000011");
        ((EditText) edit.findViewById(R.id.editText_address)).setText("1 Garden Road");
        edit.findViewById(R.id.button_save).performClick();
        idleUntil(edit::isFinishing);
        // The edit screen's result intent carries the saved address, which the payment screen then
        // shows.
        shadowOf(payment).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(texts(payment.findViewById(android.R.id.content)).contains("1 Garden Road"));

        ((EditText) payment.findViewById(R.id.editText_leave_message)).setText("two tubes please");
        // The first publish fails; a second tap on pay sends the order again.
        server.on("www.api-host.example", "/test/api/daibei/order/create", ex -> {
            // On its first call the handler re-registers the path with null, so only this one
            // request is answered with 500.
            server.on("www.api-host.example", "/test/api/daibei/order/create", null);
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        payment.findViewById(R.id.textView_pay).performClick();
        // Waiting for the failure toast keeps the second tap from overlapping the first publish.
        idleUntil(() -> text(R.string.publish_failed).equals(ShadowToast.getTextOfLatestToast()));
        payment.findViewById(R.id.textView_pay).performClick();
        // The retry creates the order and opens the plugin; before markPaid it gives "01", the
        // shown text checked below, and the screen stays open with its button back to pay_now.
        assertEquals("01", payInPlugin(payment));
        assertTrue(Buyer.shown.contains("支付失败"));
        assertFalse(payment.isFinishing());
        assertEquals(text(R.string.pay_now), ((android.widget.TextView) payment.findViewById(R.id.textView_pay)).getText().toString());
        // The order the retry created is found among the buyer's status-35 orders; its fields show
        // the message, address and quantity 2 reached the server.
        JSONObject order = buyer.post("user/item/1/20", "{\"status\":\"35\"}").getJSONArray("data").getJSONObject(0);
        assertEquals("two tubes please", order.getString("description"));
        assertEquals("1 Garden Road", order.getJSONObject("address").getString("address"));
        assertEquals(2, order.getInt("quantity"));

        // After the server marks the order paid, the same button gives "00", the payment screen
        // finishes and starts the order detail.
        buyer.markPaid(order.getString("orderCode"));
        payment.findViewById(R.id.textView_pay).performClick();
        assertEquals("00", payInPlugin(payment));
        assertTrue(payment.isFinishing());
        OrderDetailActivity detail = start(OrderDetailActivity.class, shadowOf(payment).getNextStartedActivity());
        idleUntil(() -> texts(detail.findViewById(android.R.id.content)).contains(text(R.string.wait_to_buy)));
        // Status 4 on the server goes with the detail page's wait_to_buy label.
        assertEquals(4, serverOrder(order.getString("id")).getInt("status"));
    }

    @Test
    public void buyProductAtDecimalPriceSendsExactPriceAndTotal() throws Exception {
        // Item 5011 is replaced with a price of "19.90" to check how a decimal price is sent.
        AppHost.answer(server, "/test/api/daibei/schedule/item/5011",
                "{\"code\":200,\"data\":{\"itemName\":\"Hand cream\",\"photoList\":[],\"rmbPrice\":\"19.90\","
                + "\"idle\":5,\"destinationCountry\":\"Japan\",\"errandsID\":\"901\",\"scheduleItemID\":\"5011\"}}");
        ProductActivity product = start(ProductActivity.class, new Intent().putExtra(X + "PRODUCT_ID", "5011"));
        idleUntil(() -> texts(product.getWindow().getDecorView()).contains("¥19.90"));
        product.findViewById(R.id.textView_buy_now).performClick();
        product.findViewById(R.id.imageView_plus).performClick();
        product.findViewById(R.id.imageView_plus).performClick();
        product.findViewById(R.id.textView_ok).performClick();
        // BUY_DATA is a JSON string extra the product screen puts on the payment intent.
        JSONObject buy = new JSONObject(shadowOf(product).getNextStartedActivity().getStringExtra(X + "BUY_DATA"));
        // Quantity 3 after two taps: the price goes out as "19.9" and the total as 3 × 19.9 =
        // "59.7", with no binary-float tail such as 59.699999.
        assertEquals("19.9", buy.getString("price"));
        assertEquals("59.7", buy.getString("total"));
    }

    @Test
    public void placeOrderOnAcceptedRequestWithChosenAddress() throws Exception {
        // Two addresses, so the chooser has one besides the first to pick.
        for (String a : new String[]{"1 Garden Road", "9 Harbour Street"}) {
            buyer.post("address/upsert", "{\"name\":\"Lin\",\"phone\":\"13800000011\",\"address\":\"" + a + "\"}");
        }
        String id = buyer.post("order/create", "{\"itemName\":\"Green tea\",\"origin\":\"Japan\",\"price\":\"4.99\",\"quantity\":1}")
                .getJSONObject("data").getString("id");
        // Status 1 on the response moves the request to where the detail page offers
        // create_order_now.
        buyer.post("order/response", "{\"orderID\":\"" + id + "\",\"status\":1}");
        Buyer.reloadUser();

        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra(X + "ORDER_ID", id));
        idleUntil(() -> texts(detail.findViewById(android.R.id.content)).contains(text(R.string.create_order_now)));
        detail.findViewById(R.id.textView_right).performClick();
        Intent toPay = shadowOf(detail).getNextStartedActivity();
        // Ordering on an accepted request uses the PLACE_ORDER action, not the product path.
        assertEquals("com.renmevio.haidai.action.PLACE_ORDER", toPay.getAction());
        PaymentActivity payment = start(PaymentActivity.class, toPay);
        // The first address upserted is the one shown before any choice.
        assertTrue(texts(payment.findViewById(android.R.id.content)).contains("1 Garden Road"));

        payment.findViewById(R.id.layout_address).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(payment).getNextStartedActivityForResult();
        // With addresses saved, the row opens the chooser with request code 11.
        assertEquals(11, toChoose.requestCode);
        AddressManageActivity choose = start(AddressManageActivity.class, toChoose.intent);
        ListView list = choose.findViewById(R.id.listView_address);
        idleUntil(() -> texts(list).contains("9 Harbour Street"));
        // Clicks only the row whose item text contains Harbour; the chooser sets its result from
        // that click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("Harbour")) list.performItemClick(list.getChildAt(i), i, 0);
        }
        shadowOf(payment).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(texts(payment.findViewById(android.R.id.content)).contains("9 Harbour Street"));

        payment.findViewById(R.id.textView_pay).performClick();
        assertEquals("01", payInPlugin(payment));
        // Buyer.amount holds the amount from the last plugin call: 4.99 becomes "499", a whole
        // number of hundredths.
        assertEquals("499", Buyer.amount);
        JSONObject placed = serverOrder(id);
        // Status 35 is the state the order list below filters on as wait_to_pay.
        assertEquals(35, placed.getInt("status"));
        assertEquals("9 Harbour Street", placed.getJSONObject("address").getString("address"));
    }

    @Test
    public void payFromOrderDetailAndOrderListStaysToPayUntilMarkedPaid() throws Exception {
        // Two unpaid orders: the first is paid from its detail page, the second from the to-pay
        // list.
        JSONObject first = buyer.placed("Sunscreen gel 90g", "2.10", 1), second = buyer.placed("Eye drops", "4.99", 1);

        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra(X + "ORDER_ID", first.getString("id")));
        View page = detail.findViewById(android.R.id.content);
        idleUntil(() -> texts(page).contains(text(R.string.wait_to_pay)));
        detail.findViewById(R.id.textView_right).performClick();
        assertEquals("01", payInPlugin(detail));
        // 2.10 is sent as "210", in hundredths as above.
        assertEquals("210", Buyer.amount);
        // A "01" result leaves the detail page on wait_to_pay.
        assertTrue(texts(page).contains(text(R.string.wait_to_pay)));
        buyer.markPaid(first.getString("orderCode"));
        detail.findViewById(R.id.textView_right).performClick();
        assertEquals("00", payInPlugin(detail));
        assertTrue(texts(page).contains(text(R.string.wait_to_buy)));

        // State 35 filters the list to unpaid orders, so with the first already paid only the
        // second shows.
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra(X + "ORDER_STATE", 35)
                .putExtra(X + "TITLE", text(R.string.wait_to_pay)));
        ListView rows = list.findViewById(R.id.listView_order);
        idleUntil(() -> texts(rows).contains("Eye drops"));
        assertFalse(texts(rows).contains("Sunscreen gel 90g"));
        // findViewById on the list returns the first textView_right, the only row's button here.
        rows.findViewById(R.id.textView_right).performClick();
        assertEquals("01", payInPlugin(list));
        assertEquals("499", Buyer.amount);
        assertTrue(texts(rows).contains(text(R.string.wait_to_pay)));
        buyer.markPaid(second.getString("orderCode"));
        rows.findViewById(R.id.textView_right).performClick();
        assertEquals("00", payInPlugin(list));
        // The list updates asynchronously after "00", so the label is waited for rather than
        // asserted at once.
        idleUntil(() -> texts(rows).contains(text(R.string.wait_to_buy)));
        assertEquals(4, serverOrder(second.getString("id")).getInt("status"));
    }

    @Test
    public void payThroughTradeRepliesThatLeaveFieldsOut() throws Exception {
        JSONObject order = buyer.placed("Eye drops", "4.99", 1);
        // Once each, the plugin's trade server offers a card with no password length and answers a pay call and an
        // order query with a notice alone; otherwise it answers as before.
        Field hooks = BackendServer.class.getDeclaredField("hooks");
        hooks.setAccessible(true);
        HttpHandler trade = ((Map<String, HttpHandler>) hooks.get(server)).get("pay.bramelio.example/api/trade");
        String busy = "responseMsg=" + URLEncoder.encode("系统繁忙", "UTF-8");
        // Keys are funcode values mapped to one-time replies; remove makes each fire once, and a
        // concurrent map is used because the server's threads read it.
        Map<String, String> once = new ConcurrentHashMap<>(Map.of("B002", busy, "MQ001", busy, "C001",
                "responseCode=A001&appId=YOUR_BRAMELIO_APP_ID&dotCardInfo=" + URLEncoder.encode("01|点卡一|50|16|", "UTF-8")));
        server.on("pay.bramelio.example", "/api/trade", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // The greedy pattern takes the word after the last funcode= in the body; with no match
            // replaceFirst returns the whole body, which is no key, so reply is null.
            String reply = once.remove(new String(body, StandardCharsets.UTF_8).replaceFirst("(?s).*funcode=(\\w+).*", "$1"));
            if (reply == null) {
                // The body was already read, so a fresh copy is put back for the original handler;
                // null leaves the response stream as it was.
                ex.setStreams(new ByteArrayInputStream(body), null);
                trade.handle(ex);
                return;
            }
            // The length is the UTF-8 byte count, which differs from the character count for the
            // non-ASCII notice text.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        });

        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra(X + "ORDER_ID", order.getString("id")));
        View page = detail.findViewById(android.R.id.content);
        idleUntil(() -> texts(page).contains(text(R.string.wait_to_pay)));
        detail.findViewById(R.id.textView_right).performClick();
        // With these replies the plugin gives "03" and shows the text the next line checks.
        assertEquals("03", payInPlugin(detail));
        assertTrue(Buyer.shown.contains("支付结果未知"));
        // The query after the notice finds the order paid.
        buyer.markPaid(order.getString("orderCode"));
        // The one-time replies are used up, so the original handler answers this attempt.
        detail.findViewById(R.id.textView_right).performClick();
        assertEquals("00", payInPlugin(detail));
        assertTrue(texts(page).contains(text(R.string.wait_to_buy)));
    }
}
