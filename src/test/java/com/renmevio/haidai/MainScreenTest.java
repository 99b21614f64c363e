/*
 * Covers the welcome guide and the main screen's four tabs (carrying, recommendations, messages
 * and personal) against the BackendServer started before each test, once the application's data
 * has loaded. Screens are built with Robolectric.buildActivity, and asynchronous replies are
 * awaited with AppHost.idleUntil on list counts, view states or toasts. Server state is shaped in
 * two ways: AppHost.answer fixes the reply for one path, and post calls the API directly with a
 * user's token. signIn stores a user the way a phone sign-in does, without going through the
 * sign-in screen, while pull and tab imitate a finger on the page and on the tab bar.
 */
package com.renmevio.haidai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevio.haidai.activity.DialogListActivity;
import com.renmevio.haidai.activity.LoginWayActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.WelcomeActivity;
import com.renmevio.haidai.adapter.TripListAdapter;
import com.renmevio.haidai.data.UserSession;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The start flow and the main screen's four tabs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendServer server;
    private HdApplication app;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        app = HdApplication.getInstance();
        AppHost.idleUntil(app::isDataLoaded);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    @Test
    public void firstStartShowsTheGuideThenTheMainScreenLaterStartsGoStraightToIt() {
        // The wait lets the guide pager become visible (alpha above zero) before it is used.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewPager_welcome);
        AppHost.idleUntil(() -> guide.getAlpha() > 0);
        assertEquals(4, guide.getAdapter().getCount());
        // Index 3 is the last of the four pages, so dragging left by 100 pixels from there goes
        // past the end, which is expected to start MainActivity.
        guide.setCurrentItem(3, false);
        // A drag past the last page.
        guide.beginFakeDrag();
        guide.fakeDragBy(-100);
        guide.endFakeDrag();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A second welcome screen in the same test finishes by itself and goes straight to
        // MainActivity, so this relies on the first screen having recorded the first run.
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.idleUntil(later::isFinishing);
        Intent main = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen opened from that intent starts on the carrying tab, with a title to
        // match.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(screen.findViewById(R.id.textView_tab_carry).isSelected());
        assertEquals(app.getString(R.string.carrying), screen.getTitle());
    }

    @Test
    public void carriersTripsRefreshLoadMoreAndFilterByCountry() {
        // Page 2 holds two older trips.
        AppHost.answer(server, "/test/api/daibei/schedule/list/2/",
                "{\"code\":200,\"data\":[{\"id\":\"601\",\"errandsID\":\"902\",\"nickname\":\"Min\",\"updateTime\":2},"
                + "{\"id\":\"602\",\"errandsID\":\"903\",\"nickname\":\"Olivia\",\"updateTime\":1}]}");
        // The reply for page 2 is fixed before the screen is built, so the first load-more
        // receives it. Page 1 comes from the server's own data and holds five trips.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView trips = (ListView) main.findViewById(R.id.listView_carry);
        AppHost.idleUntil(() -> rows(trips).getCount() == 5);
        // To the last trip, above the footer.
        trips.setSelection(trips.getCount() - 2);
        // Five rows plus the two from page 2 gives seven.
        AppHost.idleUntil(() -> rows(trips).getCount() == 7);

        // The smooth scroll needs looper time, hence the two seconds of idling, so that the pull
        // below starts at the top of the list.
        trips.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A refresh reloads page 1 only, so the count drops from seven back to five.
        pull(main.findViewById(R.id.refreshLayout_carry));
        AppHost.idleUntil(() -> rows(trips).getCount() == 5);

        // The first country of the carrying tab's filter menu: Japan, two trips.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(2));
        // Two rows means the country pick replaced the list instead of adding to it.
        AppHost.idleUntil(() -> rows(trips).getCount() == 2);
        // After a load-more, a pick still starts at the country's first page: Korea's trips.
        trips.setSelection(trips.getCount() - 2);
        // A load-more within the country adds two more trips, four in all.
        AppHost.idleUntil(() -> rows(trips).getCount() == 4);
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(3));
        // Picking the next country must restart at that country's first page. The first row's id
        // therefore has to be one of that country's ids, not a row left over from the previous
        // country's later page.
        AppHost.idleUntil(() -> rows(trips).getCount() > 0
                && java.util.Set.of("502", "506").contains(((JSONObject) rows(trips).getItem(0)).optString("id")));
    }

    @Test
    public void aReusedTripRowShowsNothingOfTheTripBefore() throws Exception {
        // A row built for a full trip at position 0 is passed back as the convertView for position
        // 1, which has only a country. Its texts must equal those of a row inflated fresh for
        // position 1. So getView has to clear every field the second trip lacks, not only set the
        // ones it has.
        ListView list = new ListView(app);
        TripListAdapter adapter = new TripListAdapter(app, new JSONArray("[{\"destinationCountry\":\"Japan\",\"date\":\"2025-07-01\","
                + "\"description\":\"Ginza\",\"nickname\":\"Aki\",\"idle\":5,"
                + "\"item\":[{\"photoUrl\":\"http://images.example/seed/item-5011a.png\",\"price\":\"89.00\"}]},{\"destinationCountry\":\"Korea\"}]"));
        View row = adapter.getView(0, null, list);
        assertEquals(AppHost.texts(adapter.getView(1, null, list)), AppHost.texts(adapter.getView(1, row, list)));
    }

    @Test
    public void recommendationsBannersAndLike() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) tab(main, R.id.textView_tab_recommend, R.id.listView_recommend);
        // The recommendation list's own rows, with headers excluded, reach four.
        AppHost.idleUntil(() -> rows(list).getCount() == 4);
        ViewPager banners = (ViewPager) main.findViewById(R.id.viewPager_recommend_header);
        assertEquals(2, banners.getAdapter().getCount());
        // The banner pager is 180 density-independent pixels tall: that is 360 pixels at density
        // 2.0 and 270 at density 1.5.
        assertEquals(Math.round(180 * app.getResources().getDisplayMetrics().density), banners.getHeight());
        // The row is read before the like, so its fcount keeps the count from before.
        JSONObject item = (JSONObject) rows(list).getItem(1);
        String id = item.getString("id");

        // While signed out, a like only asks the user to sign in and stores no favorite.
        like(list, 1);
        assertEquals(app.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getAppConfig().hasFavorite(id));

        // signIn stores the user directly, so the next like is made as that user.
        signIn("13900000002", "carrier2");
        like(list, 1);
        AppHost.idleUntil(() -> app.getAppConfig().hasFavorite(id));
        // Pulled down, the list comes back with the like counted.
        pull(main.findViewById(R.id.fhvp_content));
        // After the pull, the reloaded row at position 1 must carry the captured fcount plus one.
        AppHost.idleUntil(() -> ((JSONObject) rows(list).getItem(1)).optInt("fcount") == item.optInt("fcount") + 1);

        // A later refresh brings other banners, and the pager shows them.
        AppHost.answer(server, "/test/api/daibei/recommend/list/1/",
                "{\"code\":200,\"data\":{\"banner\":[{\"id\":\"302\",\"bannerType\":1,\"itemName\":\"Autumn picks\"}]}}");
        // The second pull gets the fixed reply. Its single banner must replace the two earlier
        // ones, leaving only its item name among the pager's texts.
        pull(main.findViewById(R.id.fhvp_content));
        AppHost.idleUntil(() -> AppHost.texts(banners).equals(java.util.List.of("Autumn picks")));
    }

    @Test
    public void conversationsWithTheUnreadBadge() throws Exception {
        // me is the account under test; aki and other are two more accounts whose messages fill
        // its conversations.
        String me = signIn("13900000002", "carrier2");
        // Aki's two messages are unread; carrier3's one is read.
        String aki = post("user/login", "{\"phone\":\"13900000001\",\"password\":\"carrier1\"}", null)
                .getJSONObject("data").getString("token");
        String other = post("user/login", "{\"phone\":\"13900000003\",\"password\":\"carrier3\"}", null)
                .getJSONObject("data").getString("token");
        post("chat/create", "{\"toUserID\":\"902\",\"content\":\"hello\"}", other);
        // me reads its conversation with 903 between the two senders' messages. So other's message
        // counts as read, while aki's two, sent afterwards, do not.
        post("chat/msg-list", "{\"toUserID\":\"903\"}", me);
        post("chat/create", "{\"toUserID\":\"902\",\"content\":\"hello\"}", aki);
        post("chat/create", "{\"toUserID\":\"902\",\"content\":\"are you there?\"}", aki);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View badge = main.findViewById(R.id.view_message_badge);
        // The badge appears once the main screen's unread check finds aki's messages.
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        ListView list = (ListView) tab(main, R.id.textView_tab_message, R.id.listView_message);
        AppHost.idleUntil(() -> rows(list).getCount() == 2);
        ShadowActivity shadow = shadowOf(main);
        // The read conversation leaves the badge on; the unread one takes it off.
        for (int i = 2; i >= 1; i--) {
            assertEquals(View.VISIBLE, badge.getVisibility());
            list.performItemClick(list, i, 0);
            assertEquals(DialogListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(View.GONE, badge.getVisibility());

        // A push about a new message shows the badge again; back on the screen, the unread check hides it when all is read.
        app.sendBroadcast(new Intent("com.renmevio.haidai.action.REFRESH_MESSAGE").setPackage(app.getPackageName()));
        // The broadcast, limited by setPackage to the app's own receivers, is expected to show the
        // badge again.
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // me reads aki's conversation at the server, so nothing is unread when pause and resume
        // make the screen check again.
        post("chat/msg-list", "{\"toUserID\":\"901\"}", me);
        controller.pause().resume();
        AppHost.idleUntil(() -> badge.getVisibility() == View.GONE);

        // Signed out, the badge goes.
        app.sendBroadcast(new Intent("com.renmevio.haidai.action.REFRESH_MESSAGE").setPackage(app.getPackageName()));
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // With the user cleared, resuming hides the badge at once, so the assertion takes no wait.
        UserSession.clearUser(app);
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void signedOutPullOnConversationsStopsAtOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab(main, R.id.textView_tab_message, R.id.view_refresh_message);
        // While signed out, the pull must leave the spinner off right after pull's one second of
        // idling, with no wait for any reply.
        pull(refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void meTabOffersSignInThenShowsTheProfileAndOrderCounts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) tab(main, R.id.textView_tab_personal, R.id.textView_name);
        // While signed out, the name field offers sign-in, and tapping the header starts
        // LoginWayActivity for a result.
        assertEquals(app.getString(R.string.click_to_login), name.getText().toString());
        main.findViewById(R.id.layout_person_header).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginWayActivity.class.getName(), login.intent.getComponent().getClassName());

        // The user is stored and two orders are made through the API before the sign-in result is
        // delivered, so the screen's reaction can see them.
        String token = signIn("13900000002", "carrier2");
        post("order/create", "{\"scheduleItemID\":\"5011\",\"quantity\":1}", token);
        post("order/create", "{\"itemName\":\"Green tea\",\"price\":20,\"quantity\":2}", token);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // The name shows as soon as the result arrives, but the order counts come later, so the
        // buy count is awaited.
        assertEquals("Min", name.getText().toString());
        TextView myBuy = (TextView) main.findViewById(R.id.textView_my_buy_number);
        AppHost.idleUntil(() -> "1".equals(myBuy.getText().toString()));

        // The daily refresh reloads the user's data.
        post("user/update", "{\"nickname\":\"Min K\"}", token);
        // The next scheduled alarm's PendingIntent is sent directly instead of letting a day pass.
        // The refreshed user data must then carry the nickname changed at the server.
        shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        AppHost.idleUntil(() -> "Min K".equals(app.getUserData().getNickname()));
    }

    @Test
    public void aLaterStartKeepsOneDailyRefresh() {
        // Running the application's onCreate a second time must leave one scheduled alarm, not
        // two.
        app.onCreate();
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    /** Taps a tab and returns a view of its page once the page is there. */
    private static View tab(Activity main, int tabId, int viewId) {
        // The page's view may not exist right after the tap, so it is looked up again once the
        // wait finds it.
        main.findViewById(tabId).performClick();
        AppHost.idleUntil(() -> main.findViewById(viewId) != null);
        return main.findViewById(viewId);
    }

    /** A finger pulling the page down from its top. */
    private static void pull(View page) {
        // The gesture is a press at y 10, then moves every 20 pixels from 30 to 390 (19 in all),
        // then a release at 400. That drags the page 390 pixels down, and every event shares one
        // down time and one event time.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // The spinner's drop animation runs before the refresh starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list's own rows, without its headers and footer. */
    private static ListAdapter rows(ListView list) {
        // The cast holds only while ListView wraps its adapter, which it does once headers or
        // footers are added. Positions in the wrapped adapter start at the first real row.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void like(ListView list, int position) {
        // A fresh row is built for the position and its like view is tapped, so the like needs no
        // row to be on screen.
        rows(list).getView(position, null, list).findViewById(R.id.textView_like).performClick();
    }

    /** Signs in at the stand-in and stores the user the way a sign-in does; returns the token. */
    private String signIn(String phone, String password) throws Exception {
        JSONObject user = post("user/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}", null)
                .getJSONObject("data");
        // saveUserInfo gets login type 3, the type a phone sign-in leaves in LoginTest. The token
        // is also returned so that post calls can be made as this user.
        app.getAppConfig().saveUserInfo(user, 3);
        return user.getString("token");
    }

    private static JSONObject post(String path, String body, String token) throws Exception {
        // Every call goes to the fixed API base, and setDoOutput makes HttpURLConnection send a
        // POST carrying the body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.api-host.example/test/api/daibei/" + path).openConnection();
        c.setDoOutput(true);
        // The token header is sent only when a token is given; the login calls pass none.
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read as UTF-8 and parsed as a JSON object. An error status makes
        // getInputStream throw instead.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
