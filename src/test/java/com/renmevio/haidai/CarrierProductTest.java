/*
 * Drives the carrier profile, the evaluation list, the product page and the share dialog through
 * Robolectric against a local test backend that is started fresh for each test. Each test starts
 * an activity with an id extra and waits with idleUntil until the server's data appears in its
 * views. It then clicks views and checks the intents started, the toasts and the texts shown.
 * Lists are read through their adapters: rows() renders every row, row() scrolls until a view id
 * is laid out, and scrollToEnd() triggers the next page load. Several checks render one row into a
 * view recycled from another row, which shows whether getView resets every field it sets.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.text;
import static com.renmevio.haidai.AppHost.idleUntil;
import static com.renmevio.haidai.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.renmevio.haidai.activity.CarrierActivity;
import com.renmevio.haidai.activity.DialogListActivity;
import com.renmevio.haidai.activity.EvaluationActivity;
import com.renmevio.haidai.activity.LoginWayActivity;
import com.renmevio.haidai.activity.PaymentActivity;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** A carrier's profile with trips and evaluations, a product of a trip, and sharing both, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarrierProductTest {

    /**
     * Prefix of every intent extra key used here; each extra name is this string plus a key such
     * as CARRIER_ID or PRODUCT_ID.
     */
    private static final String X = "com.renmevio.haidai.extra.";
    /**
     * Started in setUp and stopped in tearDown, so each test sees the backend's starting data, and
     * endpoint overrides made with on() or answer() last only for that test.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        // As on a phone: lists don't select (and scroll to) their first enabled row.
        new android.app.Instrumentation().setInTouchMode(true);
        // Waits for the application's start-up data load to end, so that load does not race with
        // the screens the test opens.
        idleUntil(HdApplication.getInstance()::isDataLoaded);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the backend so the next test's startServer begins from its starting data again.
        AppHost.stop(server);
    }

    /** Scrolls the list to its last row, which asks a LoadMoreListView for the next page. */
    private static void scrollToEnd(ListView list) {
        // The last index counts every adapter row, including a footer row when the adapter has
        // one, so the list's end is brought on screen.
        list.setSelection(list.getCount() - 1);
        // Runs the queued main-looper work, so the layout and any page request it sets off are
        // handled before this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view with that id in the list's rows, scrolling down to it. */
    private static View row(ListView list, int id) {
        // findViewById only searches the rows that are laid out, so rows are selected one by one
        // until the id appears; the loop gives up after getCount positions, and the method then
        // returns null.
        for (int p = 0; list.findViewById(id) == null && p < list.getCount(); p++) {
            list.setSelection(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return list.findViewById(id);
    }

    /** The texts of all the list's rows, shown or not. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Calls getView with no recycled view for each position, so rows that are off screen are
        // rendered as well; the result joins each row's text list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    @Test
    public void carrierProfileShowsTripsOnBothTabsPagedAndOpensProduct() {
        // The first page of carrier 901's profile holds the ongoing trips.
        CarrierActivity carrier = start(CarrierActivity.class, new Intent().putExtra(X + "CARRIER_ID", "901"));
        ListView list = carrier.findViewById(R.id.listView_carrier);
        idleUntil(() -> rows(list).contains("Aki"));
        // The evaluation count is built from the same string resource the app uses, so the check
        // follows the resource's wording.
        assertTrue(rows(list).contains(text(R.string.evaluation_count_format, "22")));
        assertTrue(rows(list).contains("Japan (Osaka)"));
        // The Busan trip only comes on page 2, so it must be absent until the list is scrolled to
        // its end.
        assertFalse(rows(list).contains("Korea (Busan)"));
        // The first product cell should open ProductActivity with that product's id and trip type
        // 0, which is the tab shown first.
        row(list, R.id.layout_product1).performClick();
        Intent product = shadowOf(carrier).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5011", product.getStringExtra(X + "PRODUCT_ID"));
        assertEquals(0, product.getIntExtra(X + "TRIP_TYPE", -1));
        // The next page's trip has a product without text or photo and one without a price.
        AppHost.answer(server, "/test/api/daibei/errands/item/901/ongoing/2/",
                "{\"code\":200,\"data\":[{\"destinationCountry\":\"Korea\",\"destinationCity\":\"Busan\","
                + "\"date\":\"2025-08-05\",\"idle\":4,\"item\":[{\"id\":\"5061\",\"price\":\"120.00\"},"
                + "{\"id\":\"5062\",\"itemInfo\":\"Tea cups\"}]}]}");
        // Scrolling to the end requests ongoing/2/, which answer() has just overridden with a trip
        // holding one product with only a price and one with only text.
        scrollToEnd(list);
        idleUntil(() -> rows(list).contains("Korea (Busan)"));
        // A product row recycled for those two shows what a new row shows.
        int full = -1, bare = -1;
        // Finds the row showing the ¥89.00 product (full) and the row showing the ¥120.00 product
        // (bare); each stays -1 if its text is not found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String shown = texts(list.getAdapter().getView(i, null, list)).toString();
            if (shown.contains("¥89.00")) full = i;
            if (shown.contains("¥120.00")) bare = i;
        }
        // The bare row is rendered once into a new view and once into the full row's view; equal
        // texts show that nothing from the full product carries over.
        assertEquals(texts(list.getAdapter().getView(bare, null, list)),
                texts(list.getAdapter().getView(bare, list.getAdapter().getView(full, null, list), list)));

        // Back to the top, so row() can find the tab switch in the first row.
        list.setSelection(0);
        // Switching to the completed-trips tab reloads the list with trips that show their stops.
        row(list, R.id.textView_have_carry).performClick();
        idleUntil(() -> rows(list).contains("Paris, pharmacy"));
        assertTrue(rows(list).contains("Nice, perfumery"));
        // A stop row recycled from a two-stop trip shows all three stops of the next one.
        int two = -1, three = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String shown = texts(list.getAdapter().getView(i, null, list)).toString();
            if (shown.contains("Nice, perfumery")) two = i;
            if (shown.contains("Paris, pharmacy")) three = i;
        }
        // The three-stop trip is rendered into the view of the two-stop trip; the third stop's
        // line must be present, not lost because the recycled view had only two.
        View recycled = list.getAdapter().getView(three, list.getAdapter().getView(two, null, list), list);
        assertTrue(texts(recycled).contains("2025-03-11 Shanghai, signed for"));
    }

    @Test
    public void evaluationsRefreshAndLoadMoreAndEmptyCarrier() {
        CarrierActivity carrier = start(CarrierActivity.class, new Intent().putExtra(X + "CARRIER_ID", "901"));
        ListView carrierList = carrier.findViewById(R.id.listView_carrier);
        idleUntil(() -> texts(carrierList).contains("Aki"));
        // Tapping the evaluation count starts EvaluationActivity; that started intent is then used
        // to launch it.
        carrierList.findViewById(R.id.textView_buyer_evaluate_count).performClick();
        EvaluationActivity evaluations = start(EvaluationActivity.class, shadowOf(carrier).getNextStartedActivity());
        ListView list = evaluations.findViewById(R.id.listView_evaluation);
        // A full first page holds 20 evaluations, and the list adds one footer row.
        idleUntil(() -> list.getAdapter().getCount() == 20 + 1);
        assertTrue(texts(list).contains("Min"));
        // The third page is empty: the spinner goes once it has come back.
        boolean[] asked = {false};
        // Page 3 answers with an empty data array and records that it was asked, so the test knows
        // when the last load has run.
        server.on("www.api-host.example", "/test/api/daibei/errands/evaluation/901/3/", ex -> {
            asked[0] = true;
            byte[] out = "{\"code\":200,\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        scrollToEnd(list);
        // Page 2 adds two more evaluations: 22 rows plus the footer.
        idleUntil(() -> list.getAdapter().getCount() == 22 + 1);
        scrollToEnd(list);
        // The second scroll to the end asks for page 3; this waits until that request has reached
        // the handler.
        idleUntil(() -> asked[0]);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        View spinner = Buyer.views(footer, android.widget.ProgressBar.class).get(0);
        // The footer's first ProgressBar must end up GONE once the empty page is back, so no
        // spinner is left on screen.
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        list.setSelection(0);
        // A pull-to-refresh starts again from page 1, so the count falls back to 20 + 1.
        evaluations.onRefresh();
        idleUntil(() -> list.getAdapter().getCount() == 20 + 1);

        EvaluationActivity none = start(EvaluationActivity.class, new Intent().putExtra(X + "CARRIER_ID", "903"));
        // The root view is searched because the empty tip may sit outside the list.
        View empty = none.findViewById(android.R.id.content).getRootView();
        idleUntil(() -> texts(empty).contains(text(R.string.empty_tips)));

        // An empty score counts as one star; a row recycled for an evaluation without words shows none.
        AppHost.answer(server, "/test/api/daibei/errands/evaluation/902/1/",
                "{\"code\":200,\"data\":[{\"nickname\":\"Ann\",\"score\":5,\"content\":\"Great\",\"createTime\":2},"
                + "{\"nickname\":\"Ben\",\"score\":\"\",\"createTime\":1}]}");
        // Carrier 902's page 1 is overridden above with two evaluations; the count waited for is
        // those two plus the footer.
        ListView two = start(EvaluationActivity.class, new Intent().putExtra(X + "CARRIER_ID", "902")).findViewById(R.id.listView_evaluation);
        idleUntil(() -> two.getAdapter().getCount() == 2 + 1);
        // The second evaluation, which has no content and an empty score, is rendered into the
        // first one's row view.
        View ben = two.getAdapter().getView(1, two.getAdapter().getView(0, null, two), two);
        assertFalse(texts(ben).contains("Great"));
        // An empty score shows as one star, not zero.
        assertEquals(1f, ((RatingBar) ben.findViewById(R.id.ratingBar_evaluate)).getRating(), 0f);
    }

    @Test
    public void productShowsPhotosPriceStockAndSoldOutThenChatAndBuy() {
        ProductActivity product = start(ProductActivity.class, new Intent().putExtra(X + "PRODUCT_ID", "5011"));
        View root = product.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("¥89.00"));
        // The product has two photos, so the photo pager's adapter holds two pages.
        assertEquals(2, ((ViewPager) product.findViewById(R.id.viewPager_photo)).getAdapter().getCount());
        assertTrue(texts(root).contains(text(R.string.luggage_remain_format, "5")));
        assertTrue(product.findViewById(R.id.textView_buy_now).isEnabled());
        // Resetting clears older toasts, so the assertion below sees only the toast from this
        // click.
        ShadowToast.reset();
        product.findViewById(R.id.textView_buy_now).performClick();
        // No user is signed in yet, so buying asks the user to sign in.
        assertEquals(text(R.string.please_login), ShadowToast.getTextOfLatestToast());

        // Signs in through the login screen with the second carrier account; once the login screen
        // is finishing, the app is signed in.
        LoginWayActivity login = start(LoginWayActivity.class, null);
        ((EditText) login.findViewById(R.id.editText_phone)).setText("13900000002");
        ((EditText) login.findViewById(R.id.editText_password)).setText("carrier2");
        login.findViewById(R.id.button_login).performClick();
        idleUntil(login::isFinishing);
        product.findViewById(R.id.textView_contact_carrier).performClick();
        Intent chat = shadowOf(product).getNextStartedActivity();
        assertEquals(DialogListActivity.class.getName(), chat.getComponent().getClassName());
        // Contacting the carrier opens the chat with the product's carrier, user 901.
        assertEquals("901", chat.getStringExtra(X + "CHAT_USER_ID"));
        // Buy now, then plus and ok, should start PaymentActivity with BUY_DATA JSON naming the
        // schedule item 5011.
        product.findViewById(R.id.textView_buy_now).performClick();
        product.findViewById(R.id.imageView_plus).performClick();
        product.findViewById(R.id.textView_ok).performClick();
        Intent buy = shadowOf(product).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getStringExtra(X + "BUY_DATA").contains("\"scheduleItemID\":\"5011\""));

        // Product 5041 is sold out.
        ProductActivity soldOut = start(ProductActivity.class, new Intent().putExtra(X + "PRODUCT_ID", "5041"));
        idleUntil(() -> texts(soldOut.getWindow().getDecorView()).contains(text(R.string.sell_out)));
        // When sold out, the buy button is disabled and the sold-out image is shown.
        assertFalse(soldOut.findViewById(R.id.textView_buy_now).isEnabled());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.imageView_sell_out).getVisibility());
    }

    @Test
    public void shareCarrierAndProductThroughShareDialog() throws Exception {
        CarrierActivity carrier = start(CarrierActivity.class, new Intent().putExtra(X + "CARRIER_ID", "902"));
        idleUntil(() -> texts(carrier.findViewById(R.id.listView_carrier)).contains("Min"));
        ProductActivity product = start(ProductActivity.class, new Intent().putExtra(X + "PRODUCT_ID", "5021"));
        idleUntil(() -> texts(product.getWindow().getDecorView()).contains("¥139.00"));
        // Both screens open the same share dialog and run the same checks on it.
        for (Activity screen : new Activity[]{carrier, product}) {
            screen.findViewById(R.id.imageView_share).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The share sheet is a support DialogFragment added under the tag "share"; its view
            // holds one button for each platform.
            android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                    ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("share");
            View sheet = dialog.getView();
            ShadowToast.reset();
            sheet.findViewById(R.id.imageView_wechat).performClick();
            // WeChat is not installed in the test environment, so its button shows the
            // not-installed toast.
            assertEquals(text(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
            // The QQ, Qzone and Weibo buttons are only clicked; the test checks only that no click
            // throws.
            sheet.findViewById(R.id.imageView_qq).performClick();
            sheet.findViewById(R.id.imageView_qzone).performClick();
            sheet.findViewById(R.id.imageView_weibo).performClick();
            sheet.findViewById(R.id.textView_cancel).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Cancel dismisses the sheet, so after idling the fragment is no longer added.
            assertFalse(dialog.isAdded());
        }
    }
}
