/*
 * Robolectric tests that run the recommended-item and board-share detail screen, the promo pages
 * reached from the recommend tab and from a push, and the in-app web browser, each against a
 * backend server started for the test. setUp starts the server, puts instrumentation in touch mode
 * and waits for the application's start-up data; tearDown stops the server. Small helpers build
 * the detail screen's intent, collect the text of every adapter row, and deliver a push to get
 * back the intent its notification would open. Results come in asynchronously, so the tests poll
 * with idleUntil and then check toasts, started intents and view texts.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.text;
import static com.renmevio.haidai.AppHost.idleUntil;
import static com.renmevio.haidai.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevio.haidai.activity.ActivitiesActivity;
import com.renmevio.haidai.activity.CarrierActivity;
import com.renmevio.haidai.activity.LoginWayActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.ShareOrderActivity;
import com.renmevio.haidai.activity.WebBrowserActivity;
import com.renmevio.haidai.adapter.ShareOrderAdapter;
import com.renmevio.haidai.receiver.DMessageReceiver;
import com.renmevio.haidai.stub.BackendServer;
import com.renmevio.haidai.widget.ScaleImageView;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Recommended items and board shares, promo pages and their sharing, and the in-app browser, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * Prefix for intent extra keys; the tests append names such as "SHARE_ORDER_TYPE" or
     * "BUY_SOURCE" to it.
     */
    private static final String X = "com.renmevio.haidai.extra.";
    /**
     * Created fresh in setUp and handed to AppHost.stop in tearDown; tests also use it to answer
     * given paths with fixed JSON or handlers.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // The server has to be up before the application's data load can finish, which the wait
        // below depends on.
        server = AppHost.startServer();
        // As on a phone: lists don't select (and scroll to) their first enabled row.
        new android.app.Instrumentation().setInTouchMode(true);
        // Each test starts only once the application says its start-up data is in, so screens
        // never open on half-loaded state.
        idleUntil(HdApplication.getInstance()::isDataLoaded);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    /** The texts of all the list's rows, shown or not. */
    private static String rows(ListView list) {
        // Uses the adapter, not the list's children, so rows scrolled out of view still count.
        StringBuilder out = new StringBuilder();
        // A null convertView makes the adapter build a fresh row for every position, so one row's
        // text never bleeds into the next.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    /**
     * Type 1 opens a recommended item and type 2 a board share, as the tests below use it; the id
     * selects which one the screen loads.
     */
    private static Intent shareOrder(int type, String id) {
        return new Intent().putExtra(X + "SHARE_ORDER_TYPE", type).putExtra(X + "SHARE_ORDER_ID", id);
    }

    @Test
    public void recommendedItemLikeCarriersAndAskToBuyThenBoardShareAndMissingOne() {
        // Recommended item 302, opened with no user signed in.
        ShareOrderActivity item = start(ShareOrderActivity.class, shareOrder(1, "302"));
        ListView carriers = item.findViewById(R.id.listView_carrier);
        TextView like = item.findViewById(R.id.textView_like);
        // The carriers arrive after the detail, so the test waits for the first name before
        // checking the others.
        idleUntil(() -> rows(carriers).contains("Min"));
        assertTrue(rows(carriers).contains("Aki"));
        assertEquals("7", like.getText().toString());
        // Cleared so the toast read next can only come from this click.
        ShadowToast.reset();
        like.performClick();
        // With no user signed in, a like does nothing but ask for a login.
        assertEquals(text(R.string.please_login), ShadowToast.getTextOfLatestToast());

        // Signing in through the real login screen; the screen finishing is the sign of success
        // that the wait relies on.
        LoginWayActivity login = start(LoginWayActivity.class, null);
        ((EditText) login.findViewById(R.id.editText_phone)).setText("13900000003");
        ((EditText) login.findViewById(R.id.editText_password)).setText("carrier3");
        login.findViewById(R.id.button_login).performClick();
        idleUntil(login::isFinishing);
        // Signed in, the like toggles: 7 goes to 8, and a second click takes it back to 7.
        like.performClick();
        idleUntil(() -> like.getText().toString().equals("8"));
        like.performClick();
        idleUntil(() -> like.getText().toString().equals("7"));

        // Scrolled to the end, the next page of carriers adds to those shown.
        AppHost.answer(server, "/test/api/daibei/recommend/errands/2/",
                "{\"code\":200,\"data\":[{\"errandsID\":\"903\",\"nickname\":\"Olivia\"}]}");
        // Selecting the last row scrolls the list to its end, which makes the screen fetch page 2
        // from the path answered just above.
        carriers.setSelection(carriers.getCount() - 1);
        idleUntil(() -> rows(carriers).contains("Olivia"));
        // Page 2 is appended, so the carriers from page 1 are still there.
        assertTrue(rows(carriers).contains("Min") && rows(carriers).contains("Aki"));
        carriers.setSelection(0);
        // Scrolled back to the top and idled so the first carrier is laid out as a child that the
        // click below can use.
        shadowOf(Looper.getMainLooper()).idle();

        // Header views come before the data rows, so the header count is the adapter position of
        // the first carrier; scrolled to the top, it is also its child index.
        int row = carriers.getHeaderViewsCount();
        carriers.performItemClick(carriers.getChildAt(row), row, 0);
        // A carrier row opens that carrier's page.
        Intent carrier = shadowOf(item).getNextStartedActivity();
        assertEquals(CarrierActivity.class.getName(), carrier.getComponent().getClassName());
        item.findViewById(R.id.textView_buy_now).performClick();
        Intent buy = shadowOf(item).getNextStartedActivity();
        // BUY_SOURCE 2 marks a purchase started from a recommended item, and the item's
        // recommendID travels in the BUY_DATA JSON.
        assertEquals(2, buy.getIntExtra(X + "BUY_SOURCE", 0));
        assertTrue(buy.getStringExtra(X + "BUY_DATA").contains("\"recommendID\":\"302\""));
        // Without a network it says so and opens nothing.
        ConnectivityManager cm = (ConnectivityManager) item.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back at the end of this step for the rest of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is what the screen reads as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        item.findViewById(R.id.textView_buy_now).performClick();
        assertEquals(text(R.string.network_disable), ShadowToast.getTextOfLatestToast());
        // Offline, the buy click starts no activity.
        assertNull(shadowOf(item).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Board share 401 loads its own detail, with a like count of 4.
        ShareOrderActivity board = start(ShareOrderActivity.class, shareOrder(2, "401"));
        // Searches every text in the window, because the item name sits in no fixed view.
        idleUntil(() -> texts(board.getWindow().getDecorView()).toString().contains("Kit Kat assortment"));
        assertEquals("4", ((TextView) board.findViewById(R.id.textView_like)).getText().toString());

        // A detail without an origin shows its name.
        AppHost.answer(server, "/test/api/daibei/recommend/info/398",
                "{\"code\":200,\"data\":{\"id\":\"398\",\"itemName\":\"Green tea\"}}");
        // Item 398 is answered with only an id and a name, so the title must still show the name.
        ShareOrderActivity noOrigin = start(ShareOrderActivity.class, shareOrder(1, "398"));
        idleUntil(() -> ((TextView) noOrigin.findViewById(R.id.textView_title)).getText().toString().contains("Green tea"));

        ShadowToast.reset();
        ShareOrderActivity missing = start(ShareOrderActivity.class, shareOrder(1, "999"));
        // Item 999 has no data, so loading fails with a toast and the empty-page tip is shown in
        // place of the detail.
        idleUntil(() -> text(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(missing.getWindow().getDecorView()).contains(text(R.string.empty_tips)));
    }

    @Test
    public void aReusedCarrierRowShowsNothingOfTheCarrierBefore() throws Exception {
        // A row built for a full carrier entry is passed back as convertView for an entry holding
        // only an id.
        ListView list = new ListView(HdApplication.getInstance());
        ShareOrderAdapter adapter = new ShareOrderAdapter(HdApplication.getInstance(), new JSONArray("[{\"nickname\":\"Min\","
                + "\"scheduleInfo\":\"Seoul 2025-08-01\",\"feeRate\":0.1,\"totalPrice\":\"141.90\"},{\"errandsID\":\"903\"}]"));
        View row = adapter.getView(0, null, list);
        // The recycled row must read exactly like a fresh one, so no text from the first carrier
        // may remain.
        assertEquals(texts(adapter.getView(1, null, list)), texts(adapter.getView(1, row, list)));
    }

    @Test
    public void promoPageFromBannerEntryAndPushThenShared() {
        // The start-up data (with the promo entry), as the application loads it.
        HdApplication.getInstance().requestUserInfo();
        // The promo entry comes in with the start-up data; the test waits until the app config
        // holds it.
        idleUntil(() -> HdApplication.getInstance().getAppConfig().getAppActivity() != null);
        AtomicBoolean entryImage = new AtomicBoolean();
        // Requests for the entry's image hit this handler, which records the hit and answers 404
        // with no body (length -1), so nothing is drawn but the request is proven.
        server.on("images.example", "/seed/promo-3.png", ex -> {
            entryImage.set(true);
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        MainActivity main = start(MainActivity.class, null);
        // The recommend tab loads the banner header and the entry image.
        main.findViewById(R.id.textView_tab_recommend).performClick();
        // The entry above the list shows the promo's own image.
        idleUntil(entryImage::get);
        // The header pager is added only after its data arrives, and here it has two banner pages.
        idleUntil(() -> main.findViewById(R.id.viewPager_recommend_header) != null
                && ((ViewPager) main.findViewById(R.id.viewPager_recommend_header)).getChildCount() == 2);
        ViewPager banners = main.findViewById(R.id.viewPager_recommend_header);
        // The banner JSON is kept as the image's tag; bannerType 2 is the promo banner, and only
        // that one is clicked.
        for (int i = 0; i < banners.getChildCount(); i++) {
            View image = banners.getChildAt(i).findViewById(R.id.imageView_thumbnail);
            if (((JSONObject) image.getTag()).optInt("bannerType") == 2) image.performClick();
        }
        // The intent the banner started is run for real, and it must show promo 701's title and
        // URL.
        ActivitiesActivity banner = start(ActivitiesActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Summer carriers", banner.getTitle().toString());
        assertEquals("http://www.api-host.example/promo/701.html", shadowOf((WebView) banner.findViewById(R.id.webView_activity)).getLastLoadedUrl());

        ListView recommend = main.findViewById(R.id.listView_recommend);
        // The entry is a ScaleImageView placed among the list's children, found by type and
        // clicked.
        for (int i = 0; i < recommend.getChildCount(); i++) {
            if (recommend.getChildAt(i) instanceof ScaleImageView) recommend.getChildAt(i).performClick();
        }
        ActivitiesActivity entry = start(ActivitiesActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Become a carrier", entry.getTitle().toString());

        // A push whose content has pushAction 7 and id 702 opens that promo page.
        ActivitiesActivity pushed = start(ActivitiesActivity.class, push("{\"pushAction\":7,\"id\":\"702\"}"));
        WebView page = pushed.findViewById(R.id.webView_activity);
        // The page URL is set only once promo 702's details are fetched, so the test waits for it.
        idleUntil(() -> "http://www.api-host.example/promo/702.html".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("Invite friends", pushed.getTitle().toString());
        // Robolectric loads no pages, so the client callbacks are called directly: the progress
        // bar shows on start and hides on finish.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, pushed.findViewById(R.id.progressBar_activity).getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, pushed.findViewById(R.id.progressBar_activity).getVisibility());

        // Item id 0 opens the share sheet as a dialog, read back as the latest one shown.
        pushed.onOptionsItemSelected(new RoboMenuItem(0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        sheet.findViewById(R.id.imageView_wechat).performClick();
        // With the first share app absent, its target only shows a toast and the sheet stays up.
        assertEquals(text(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        // Each of the other targets is clicked after the share item is selected again.
        for (int target : new int[]{R.id.imageView_qq, R.id.imageView_qzone, R.id.imageView_weibo}) {
            pushed.onOptionsItemSelected(new RoboMenuItem(0));
            sheet.findViewById(target).performClick();
        }
        // After those targets the sheet is dismissed.
        idleUntil(() -> !sheet.isShowing());

        ShadowToast.reset();
        // Promo 799 doesn't exist, so the screen shows the server's message and closes itself.
        ActivitiesActivity gone = start(ActivitiesActivity.class, push("{\"pushAction\":7,\"id\":\"799\"}"));
        idleUntil(gone::isFinishing);
        assertEquals("no such activity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageOpensInTheInAppBrowser() {
        // Item 301 carries a web link, which is shown only once its detail has loaded.
        ShareOrderActivity item = start(ShareOrderActivity.class, shareOrder(1, "301"));
        View link = item.findViewById(R.id.textView_link);
        idleUntil(() -> link.getVisibility() == View.VISIBLE);
        link.performClick();
        WebBrowserActivity browser = start(WebBrowserActivity.class, shadowOf(item).getNextStartedActivity());
        // The WebView is the first child of the container instead of a layout id, so it is fetched
        // by position.
        WebView page = (WebView) ((android.view.ViewGroup) browser.findViewById(R.id.layout_web_container)).getChildAt(0);
        assertEquals("http://www.api-host.example/promo/301.html", shadowOf(page).getLastLoadedUrl());
        View progress = browser.findViewById(R.id.progressBar_web);
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.api-host.example/promo/301.html", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The title the page reports becomes the browser's title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Sunscreen milk");
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://www.api-host.example/promo/301.html");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Sunscreen milk", browser.getTitle().toString());
    }

    /** Delivers a push; the intent its notification opens. */
    private static Intent push(String content) {
        // Notifications are cleared first so the one read back under notify_id comes from this
        // push.
        Context app = HdApplication.getInstance();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        MiPushMessage message = new MiPushMessage();
        message.setTitle("title");
        message.setDescription("description");
        message.setContent(content);
        // The pass-through message goes straight to the app's receiver.
        new DMessageReceiver().onReceivePassThroughMessage(app, message);
        // Idling runs whatever the receiver posted, including posting the notification.
        shadowOf(Looper.getMainLooper()).idle();
        // The saved intent is what the notification's PendingIntent would start.
        return shadowOf(shadowOf(nm).getNotification(R.id.notify_id).contentIntent).getSavedIntent();
    }
}
