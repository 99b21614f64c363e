/*
 * Exercises the buyer's order screens (the list by status, the detail's status-dependent buttons,
 * rating the carrier, purchase tracking and the shopping list) as a Buyer set up for one phone
 * against the BackendServer started before each test. Orders reach a wanted status in one of two
 * ways. orders creates them as the buyer and then pays and advances them through Buyer's calls,
 * while reply fixes the server's answer for a path. Screens are started with intents built by list
 * and detail. Results are read from row texts, page texts and the latest toast, each awaited with
 * idleUntil because the server replies asynchronously.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.text;
import static com.renmevio.haidai.AppHost.idleUntil;
import static com.renmevio.haidai.AppHost.texts;
import static com.renmevio.haidai.Buyer.X;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.renmevio.haidai.activity.EvaluationActivity;
import com.renmevio.haidai.activity.OrderDetailActivity;
import com.renmevio.haidai.activity.OrderListActivity;
import com.renmevio.haidai.activity.PhotoViewActivity;
import com.renmevio.haidai.activity.ShoppingListActivity;
import com.renmevio.haidai.activity.TrackTradeActivity;
import com.renmevio.haidai.adapter.OrderAdapter;
import com.renmevio.haidai.common.TradeStatus;
import com.renmevio.haidai.stub.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** My orders: the list by status, the detail's actions, rating the carrier, tracking and the shopping list. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private BackendServer server;
    private Buyer buyer;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        buyer = new Buyer(server, "13800000021");
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    /** Product orders of Aki's, moved on to the given status (35 to pay, 4 paid, 5 bought, 6 sent, 65 received). */
    private List<String> orders(int status, String... items) throws Exception {
        // Each item becomes one order, and its steps run in order. Status 6, for example, pays the
        // order, moves it to 5 and then to 6. Status 65 runs those same steps before the buyer's
        // own update, and status 35 skips payment, leaving the order as created.
        List<String> ids = new ArrayList<>();
        for (String item : items) {
            JSONObject o = buyer.order(item);
            String id = o.getString("id");
            if (status != 35) buyer.markPaid(o.getString("orderCode"));
            if (status >= 5) Buyer.carrierMoves(id, 5);
            if (status >= 6) Buyer.carrierMoves(id, 6);
            if (status == 65) buyer.post("order/update-status", "{\"orderID\":\"" + id + "\",\"status\":65}");
            ids.add(id);
        }
        return ids;
    }

    private static OrderListActivity list(int state) {
        // A state of -1 opens the list of all orders.
        return start(OrderListActivity.class, new Intent().putExtra(X + "ORDER_STATE", state).putExtra(X + "TITLE", "orders"));
    }

    private static OrderDetailActivity detail(String id) {
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra(X + "ORDER_ID", id));
        // The detail counts as loaded when the order code, HD followed by the id, shows anywhere
        // on its page.
        idleUntil(() -> texts(detail.findViewById(android.R.id.content)).contains("HD" + id));
        return detail;
    }

    /** The item names of the list's orders, loaded or not shown yet. */
    private static List<String> names(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            // Items that aren't JSON objects are skipped, so only orders are counted.
            if (o instanceof JSONObject) out.add(((JSONObject) o).optString("itemName"));
        }
        return out;
    }

    private static List<String> page(Activity a) {
        return texts(a.findViewById(android.R.id.content));
    }

    /** The stand-in answers the app's requests under that path with the given data. */
    private void reply(String path, String data) {
        // The data is wrapped in the envelope with code 200 that the app's requests receive.
        AppHost.answer(server, path, "{\"code\":200,\"data\":" + data + "}");
    }

    @Test
    public void listByStatusTabRefreshLoadMoreAndRowActions() throws Exception {
        // Twenty-one requests plus two product orders make 23, more than the first page's 20.
        for (int i = 1; i <= 21; i++) {
            buyer.post("order/create", "{\"itemName\":\"Request " + i + "\",\"origin\":\"Korea\",\"price\":\"10\",\"quantity\":1}");
        }
        orders(35, "5011", "5012");
        OrderListActivity all = list(-1);
        ListView rows = all.findViewById(R.id.listView_order);
        idleUntil(() -> names(rows).size() == 20);
        while (rows.getLastVisiblePosition() < rows.getCount() - 1) rows.scrollListBy(rows.getHeight() / 2);
        // The loop above scrolls half a list height at a time until the last row is visible, and
        // idling then lets the resulting load-more start.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> names(rows).size() == 23);
        // The first request made sits last, so the list runs newest first.
        assertEquals("Request 1", names(rows).get(22));

        OrderListActivity toPay = list(35);
        ListView payRows = toPay.findViewById(R.id.listView_order);
        // Only the two unpaid product orders appear in the to-pay list; the requests made above
        // don't.
        idleUntil(() -> names(payRows).equals(List.of("Eye drops", "Sunscreen gel 90g")));
        String milk = orders(35, "5013").get(0);
        // onRefresh is called directly instead of through a pull, and the new order then heads the
        // list.
        toPay.onRefresh();
        idleUntil(() -> names(payRows).size() == 3);
        assertEquals("Baby milk powder 800g", names(payRows).get(0));
        // The left button on the new order's row takes it out of the list. The server then reports
        // a new status for that order, which is checked against 85.
        payRows.getChildAt(0).findViewById(R.id.textView_left).performClick();
        idleUntil(() -> names(payRows).size() == 2);
        assertEquals(85, buyer.post("daishou/order/info/" + milk, "{}").getJSONObject("data").getInt("status"));

        orders(5, "5051");
        OrderListActivity toSend = list(5);
        ListView sendRows = toSend.findViewById(R.id.listView_order);
        idleUntil(() -> texts(sendRows).contains("Matcha biscuits"));
        // In the to-send list, the right button reminds the carrier, which is confirmed by a
        // toast.
        sendRows.findViewById(R.id.textView_right).performClick();
        idleUntil(() -> text(R.string.have_reminded).equals(ShadowToast.getTextOfLatestToast()));

        orders(4, "5061");
        ListView buyRows = list(4).findViewById(R.id.listView_order);
        idleUntil(() -> names(buyRows).contains("Red ginseng tea"));
        // For a paid order, the right button starts a refund, which then shows in the row.
        buyRows.getChildAt(0).findViewById(R.id.textView_right).performClick();
        idleUntil(() -> texts(buyRows).contains(text(R.string.refund_process)));
    }

    @Test
    public void aReusedOrderRowShowsNothingOfTheOrderBefore() throws Exception {
        ListView list = new ListView(HdApplication.getInstance());
        // The second order has no carrier, photos, name or quantity yet, and a total that isn't a number.
        OrderAdapter adapter = new OrderAdapter(HdApplication.getInstance(), new JSONArray("[{\"errandsNickname\":\"Aki\","
                + "\"itemName\":\"Eye drops\",\"origin\":\"Japan\",\"photoList\":[\"http://images.example/seed/item-5012.png\"],"
                + "\"total\":\"45.00\",\"quantity\":1},{\"total\":\"\"}]"));
        // The first order's photo drawable is kept, so the test can show that the reuse replaces
        // it.
        View row = adapter.getView(0, null, list);
        Drawable photo = ((ImageView) row.findViewById(R.id.imageView_thumbnail)).getDrawable();
        // The row reused for the second order must read like a fresh one and no longer hold the
        // first order's thumbnail. So getView has to reset every field and the image, even when
        // values are missing or the total can't be parsed.
        assertEquals(texts(adapter.getView(1, null, list)), texts(adapter.getView(1, row, list)));
        assertNotSame(photo, ((ImageView) row.findViewById(R.id.imageView_thumbnail)).getDrawable());
    }

    @Test
    public void detailActionsByStatus() throws Exception {
        // An order created by name and price, not from a listed item, can be cancelled with the
        // left button.
        String request = buyer.post("order/create", "{\"itemName\":\"Green tea\",\"origin\":\"Japan\",\"price\":\"30\",\"quantity\":1}")
                .getJSONObject("data").getString("id");
        OrderDetailActivity d = detail(request);
        d.findViewById(R.id.textView_left).performClick();
        idleUntil(() -> page(d).contains(text(R.string.order_canceled)));

        String paid = orders(4, "5011").get(0);
        OrderDetailActivity refund = detail(paid);
        // An order that is paid but not yet bought offers a refund on the right.
        assertTrue(page(refund).contains(text(R.string.wait_to_buy)));
        refund.findViewById(R.id.textView_right).performClick();
        idleUntil(() -> page(refund).contains(text(R.string.refund_to_confirm)));
        // Tapped again while the refund is waiting, the right button only shows a toast, at once
        // and with no wait.
        refund.findViewById(R.id.textView_right).performClick();
        assertEquals(text(R.string.refund_process_please_wait), ShadowToast.getTextOfLatestToast());

        OrderDetailActivity remind = detail(orders(5, "5012").get(0));
        remind.findViewById(R.id.textView_right).performClick();
        idleUntil(() -> text(R.string.have_reminded).equals(ShadowToast.getTextOfLatestToast()));

        OrderDetailActivity receive = detail(orders(6, "5013").get(0));
        // Once the order is sent, the middle button delays the receipt and its label disappears.
        // The right button then confirms receipt and offers a rating.
        assertTrue(page(receive).contains(text(R.string.delay_received)));
        receive.findViewById(R.id.textView_middle).performClick();
        idleUntil(() -> !page(receive).contains(text(R.string.delay_received)));
        receive.findViewById(R.id.textView_right).performClick();
        idleUntil(() -> page(receive).contains(text(R.string.evaluate_now)));
    }

    @Test
    public void orderWithoutTotalShowsAgreementPriceAndRowWithoutCodeIsNotPaid() throws Exception {
        // Order 77 comes with no total, so the detail falls back to the agreement-price text.
        reply("/test/api/daishou/order/info/77", "{\"id\":\"77\",\"orderCode\":\"HD77\",\"itemName\":\"Green tea\",\"status\":2}");
        assertTrue(page(detail("77")).contains(text(R.string.product_agreement_price)));

        // This to-pay row has no orderCode, so tapping pay is refused at once with the
        // state-exception toast.
        reply("/test/api/daibei/user/item/", "[{\"id\":\"78\",\"itemName\":\"Eye drops\",\"status\":35,\"total\":\"45.00\"}]");
        ListView rows = list(35).findViewById(R.id.listView_order);
        idleUntil(() -> texts(rows).contains("Eye drops"));
        rows.findViewById(R.id.textView_right).performClick();
        assertEquals(text(R.string.order_state_exception_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateCarrierAfterReceiptShowsInCarrierEvaluations() throws Exception {
        OrderDetailActivity d = detail(orders(65, "5011").get(0));
        // On a received order, the right button opens the rating dialog, which is found by its
        // fragment tag after idling.
        d.findViewById(R.id.textView_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("evaluate_carrier");
        EditText comment = dialog.getView().findViewById(R.id.editText_shopping_tips);
        // Sending with an empty comment sets an error on the comment field.
        dialog.getView().findViewById(R.id.textView_ok).performClick();
        assertEquals(text(R.string.carrier_evaluate_empty), comment.getError().toString());

        comment.setText("Quick and careful");
        ((RatingBar) dialog.getView().findViewById(R.id.ratingBar)).setRating(4);
        // With a comment and four stars, the rating succeeds.
        dialog.getView().findViewById(R.id.textView_ok).performClick();
        idleUntil(() -> text(R.string.evaluate_success).equals(ShadowToast.getTextOfLatestToast()));

        // The carrier's evaluation list is opened for 901 and must show the comment just sent.
        EvaluationActivity evaluations = start(EvaluationActivity.class, new Intent().putExtra(X + "CARRIER_ID", "901"));
        idleUntil(() -> texts(evaluations.findViewById(R.id.listView_evaluation)).contains("Quick and careful"));
    }

    @Test
    public void ratingThatFailsAfterTheScreenTurnsSaysSo() throws Exception {
        String id = orders(65, "5011").get(0);
        // The rating's reply comes once the screen has turned, and it is a failure.
        CountDownLatch turned = new CountDownLatch(1);
        server.on("www.api-host.example", "/test/api/daibei/order/evaluate", ex -> {
            try {
                turned.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            // A 500 status with a length of -1 sends no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra(X + "ORDER_ID", id)).setup();
        OrderDetailActivity d = screen.get();
        idleUntil(() -> page(d).contains("HD" + id));
        d.findViewById(R.id.textView_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("evaluate_carrier");
        ((EditText) dialog.getView().findViewById(R.id.editText_shopping_tips)).setText("Quick and careful");
        dialog.getView().findViewById(R.id.textView_ok).performClick();
        // The screen is recreated while the rating request is held, and only then is the handler
        // released. The failure toast must still appear.
        screen.recreate();
        turned.countDown();
        idleUntil(() -> text(R.string.evaluate_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trackPurchaseFromListShowsPlacesDatesAndPhotos() throws Exception {
        // Of the two orders, the second (item 5011) is the one tracked. The list runs newest
        // first, so that order heads it.
        String sunscreen = orders(6, "5052", "5011").get(1);
        OrderListActivity toReceive = list(6);
        ListView rows = toReceive.findViewById(R.id.listView_order);
        idleUntil(() -> names(rows).equals(List.of("Sunscreen gel 90g", "Face mask pack")));
        // The left button of the first row starts TrackTradeActivity, which is then started from
        // the captured intent.
        rows.getChildAt(0).findViewById(R.id.textView_left).performClick();
        TrackTradeActivity track = start(TrackTradeActivity.class, shadowOf(toReceive).getNextStartedActivity());
        ListView trackList = track.findViewById(R.id.gridView_track);
        idleUntil(() -> texts(trackList).contains("Shipped"));
        assertTrue(texts(trackList).contains("Paid, waiting for the purchase"));
        assertTrue(texts(trackList).contains("HD" + sunscreen));
        // The first thumbnail of the second tracking entry opens PhotoViewActivity with two photo
        // paths.
        trackList.getAdapter().getView(1, null, trackList).findViewById(R.id.imageView_thumbnail1).performClick();
        Intent photos = shadowOf(track).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, photos.getStringArrayListExtra(X + "PHOTO_PATHS").size());

        // Back on the list, the right button confirms receipt, and the row changes to the
        // trade-success text.
        rows.getChildAt(0).findViewById(R.id.textView_right).performClick();
        idleUntil(() -> texts(rows).contains(text(R.string.trade_success)));
    }

    @Test
    public void shoppingListCopiesTradeLinkAndDeletes() throws Exception {
        List<String> ids = orders(6, "5011", "5012");
        // TRADE_TYPE carries the TradeStatus ordinal, TRADED in this case.
        ShoppingListActivity traded = start(ShoppingListActivity.class, new Intent().putExtra(X + "ORDER_ID", ids.get(0))
                .putExtra(X + "TRADE_TYPE", TradeStatus.TRADED.ordinal()));
        idleUntil(() -> page(traded).contains("HD" + ids.get(0)));
        View link = traded.findViewById(R.id.textView_taobao_address);
        // A long press copies the trade link, which is the API host's trade path followed by the
        // order code.
        link.performLongClick();
        assertEquals(text(R.string.clip_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) traded.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.api-host.example/trade/HD" + ids.get(0), clip.getText().toString());

        // TRADE_POSITION 3 is passed in and must come back unchanged in the result, along with
        // RESULT_OK, once delete finishes the screen.
        ShoppingListActivity trading = start(ShoppingListActivity.class, new Intent().putExtra(X + "ORDER_ID", ids.get(1))
                .putExtra(X + "TRADE_TYPE", TradeStatus.TRADING.ordinal()).putExtra(X + "TRADE_POSITION", 3));
        idleUntil(() -> page(trading).toString().contains("Eye drops"));
        trading.findViewById(R.id.textView_delete).performClick();
        idleUntil(trading::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trading).getResultCode());
        assertEquals(3, shadowOf(trading).getResultIntent().getIntExtra(X + "TRADE_POSITION", -1));
        // After the delete, the server answers that order's info with code 404.
        assertEquals(404, buyer.post("daishou/order/info/" + ids.get(1), "{}").getInt("code"));
    }
}
