/*
 * Robolectric tests drive the search, category and destination browsing, board-share comment and
 * older search screens against a local BackendServer that setUp starts before each test and
 * tearDown stops after it. Tests give canned replies through AppHost.answer or server.on, start
 * screens with AppHost.start, and follow the intents each screen fires into the next one. Helpers
 * find a tab's result list inside the search fragment's child FragmentManager and count only data
 * rows. They report -1 until that list exists, so idleUntil can poll from before the tab is built.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;

import com.renmevio.haidai.activity.CarrierActivity;
import com.renmevio.haidai.activity.LeaveMessageActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.activity.SearchActivity;
import com.renmevio.haidai.activity.SearchResultActivity;
import com.renmevio.haidai.activity.ViewProductsByCategoryActivity;
import com.renmevio.haidai.activity.WriteCommentActivity;
import com.renmevio.haidai.adapter.SearchResultAdapter;
import com.renmevio.haidai.fragment.LoadingDialogFragment;
import com.renmevio.haidai.fragment.SearchFragment;
import com.renmevio.haidai.fragment.SearchResultFragment;
import com.renmevio.haidai.stub.BackendServer;
import com.renmevio.haidai.widget.LoadMoreListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Search by keyword, browsing by category or destination, a board share's comments, and the older search screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Prefix for intent extra keys; for example X + "TITLE" gives
     * "com.renmevio.haidai.extra.TITLE".
     */
    private static final String X = "com.renmevio.haidai.extra.";
    private BackendServer server;

    @Before
    public void setUp() {
        // The server is kept so tearDown can stop it, and each test waits for isDataLoaded so no
        // screen starts before the start-up data has arrived.
        server = AppHost.startServer();
        idleUntil(HdApplication.getInstance()::isDataLoaded);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter whose
     * count includes them; unwrapping counts only data rows, so one footer and two items give 2,
     * not 3.
     */
    private static Adapter rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /** The result list of the tab at position, or null before that tab's list exists. */
    private static ListView resultList(FragmentManager fm, int position) {
        // A null fragment list is read as empty, so early polls return null instead of throwing.
        for (Fragment f : fm.getFragments() == null ? List.<Fragment>of() : fm.getFragments()) {
            // A tab whose view is not created yet is skipped, so the caller keeps polling rather
            // than reading a half-built page.
            if (f instanceof SearchResultFragment && ((SearchResultFragment) f).getPosition() == position && f.getView() != null) {
                // The first LoadMoreListView in the fragment's view is taken as the tab's list.
                return Buyer.views(f.getView(), LoadMoreListView.class).get(0);
            }
        }
        return null;
    }

    /** The rows of the result tab at position, or -1 before that tab's list exists. */
    private static int tab(FragmentManager fm, int position) {
        ListView list = resultList(fm, position);
        // -1 keeps "no list yet" apart from "list with zero rows", so waiting for 0 rows on "zzz"
        // waits for a real empty list.
        return list == null ? -1 : rows(list).getCount();
    }

    /**
     * The screen loads its first tab once the pager has laid its pages out; on a device the reply comes after that,
     * while Robolectric's setup can hand a quick reply over first. The stand-in answers under its own lock: holding
     * it until the screen is up keeps the device's order.
     */
    private ViewProductsByCategoryActivity open(Intent intent) {
        // The lock is released as soon as start returns, letting the held replies through after
        // the pager has laid out.
        synchronized (server) {
            return start(ViewProductsByCategoryActivity.class, intent);
        }
    }

    @Test
    public void searchByKeywordFromTheCarriersTab() {
        // Page 2 of a search holds one older product.
        AppHost.answer(server, "/test/api/daibei/search/do/2/",
                "{\"code\":200,\"data\":{\"listData\":[{\"id\":\"5099\",\"dataType\":1,\"origin\":\"Japan\",\"updateTime\":1}]}}");
        // Options item 1 must fire the intent that starts SearchActivity; that intent is taken
        // from the shadow and used to start the search screen.
        MainActivity main = start(MainActivity.class, null);
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(1));
        SearchActivity search = start(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView_search);
        // Clicking the box brings up the hot tag grid, which is ready once it is shown with four
        // entries.
        box.performClick();
        GridView hot = (GridView) search.findViewById(R.id.gridView_tag);
        idleUntil(() -> hot.isShown() && hot.getAdapter().getCount() == 4);
        assertEquals("sunscreen", hot.getAdapter().getItem(0));

        box.requestFocus();
        // Passing false stops the widget from running its own filter on the main thread; the
        // filter is started explicitly below.
        box.setText("milk", false);
        // Robolectric runs a Filter on the calling thread, and the app's filter waits for the reply that the main
        // thread delivers; so the typing's filter is started from a worker thread, as Android does.
        new Thread(() -> ((Filterable) box.getAdapter()).getFilter().filter("milk")).start();
        // Three suggestions come back; row 1 of the drop-down is then chosen, and
        // performCompletion puts its text in the box.
        idleUntil(() -> box.getAdapter().getCount() == 3);
        box.showDropDown();
        idleUntil(box::isPopupShowing);
        box.setListSelection(1);
        box.performCompletion();
        assertEquals("Baby milk powder 800g", box.getText().toString());

        // Tabs: all results, then one per category among them; the first tab pages on.
        FragmentManager tabs = null;
        // The tab pages are SearchResultFragments held by the SearchFragment's child manager; if
        // several match, the last one wins.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) tabs = f.getChildFragmentManager();
        }
        // Copied into an effectively final variable so the polling lambdas can use it.
        FragmentManager pages = tabs;
        idleUntil(() -> tab(pages, 0) >= 1);
        ListView first = resultList(pages, 0);
        // Scrolling by the list's own height reaches its end, which asks for page 2; its one
        // canned product takes the tab from 1 row to 2.
        first.scrollListBy(first.getHeight());
        idleUntil(() -> tab(pages, 0) == 2);
        assertEquals(List.of("All", "Baby"), AppHost.texts(search.findViewById(R.id.tabStrip_search)));

        // Each later search shows its own results: four for "korea", none for "zzz".
        for (String[] next : new String[][]{{"korea", "4"}, {"zzz", "0"}}) {
            // Each pair is a keyword and its expected row count; filtering is off, and the IME
            // search action starts the search.
            box.setText(next[0], false);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idleUntil(() -> tab(pages, 0) == Integer.parseInt(next[1]));
        }
    }

    @Test
    public void aResultOfAnotherKindOpensNothing() {
        // One result of a kind that has no page in the app.
        AppHost.answer(server, "/test/api/daibei/search/do/1/",
                "{\"code\":200,\"data\":{\"tab\":[{\"name\":\"All\",\"keyword\":\"gift\"}],\"listData\":[{\"id\":\"801\",\"dataType\":3}]}}");
        // As on a device, an intent that no screen takes fails to start.
        shadowOf(HdApplication.getInstance()).checkActivities(true);
        // Started with no intent, as from a launcher.
        SearchActivity search = start(SearchActivity.class, null);
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.autoCompleteTextView_search);
        box.performClick();
        // A pager width above zero means its pages are laid out, so the search below has tabs to
        // fill.
        idleUntil(() -> search.findViewById(R.id.viewPager_search).getWidth() > 0);
        box.setText("gift", false);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FragmentManager tabs = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) tabs = f.getChildFragmentManager();
        }
        FragmentManager pages = tabs;
        idleUntil(() -> tab(pages, 0) == 1);
        // With activity checking on, an intent no screen resolves would throw; the test passes
        // only if the click neither throws nor records a started activity.
        resultList(pages, 0).performItemClick(null, 0, 0);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchBoxShowsBelowTheActionBar() {
        SearchActivity search = start(SearchActivity.class, null);
        // Each array receives an x and y window position.
        int[] box = new int[2], bar = new int[2];
        search.findViewById(R.id.autoCompleteTextView_search).getLocationInWindow(box);
        View actionBar = search.getWindow().getDecorView().findViewById(
                search.getResources().getIdentifier("action_bar_container", "id", "android"));
        actionBar.getLocationInWindow(bar);
        // The box's top must be at or below the bar's bottom; a bar at y 24 with height 56 needs
        // the box at y 80 or lower.
        assertTrue(box[1] >= bar[1] + actionBar.getHeight());
    }

    @Test
    public void browseByCategoryOrDestinationThenItsProducts() {
        // The categories and destinations come with the start-up data.
        HdApplication.getInstance().requestUserInfo();
        // A non-null country shows that the user info reply has arrived.
        idleUntil(() -> HdApplication.getInstance().getAppConfig().getCountry() != null);
        SearchActivity search = start(SearchActivity.class, null);
        RecyclerView grid = (RecyclerView) search.findViewById(R.id.recyclerView_search);
        // The grid: a header, four categories, a header, four destinations.
        assertEquals(10, grid.getChildCount());
        // Child 0 is the categories header, so child 1 is the first category.
        grid.getChildAt(1).performClick();
        Intent cosmetics = shadowOf(search).getNextStartedActivity();
        assertEquals("Cosmetics", cosmetics.getStringExtra(X + "TITLE"));
        assertEquals(0, cosmetics.getIntExtra(X + "SEARCH_TYPE", -1));
        // Started under the server's lock so that tab 0's reply arrives after layout.
        ViewProductsByCategoryActivity products = open(cosmetics);
        // The "All" tab is ready with six products.
        idleUntil(() -> tab(products.getSupportFragmentManager(), 0) == 6);
        View strip = products.findViewById(R.id.tabStrip_product);
        assertEquals(List.of("All", "Japan", "Korea", "Australia"), AppHost.texts(strip));
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(2).performClick();
        idleUntil(() -> tab(products.getSupportFragmentManager(), 2) == 2);

        // Children are header 0, categories 1 to 4, header 5 and destinations 6 to 9, so child 7
        // is the second destination.
        grid.getChildAt(7).performClick();
        Intent korea = shadowOf(search).getNextStartedActivity();
        assertEquals(1, korea.getIntExtra(X + "SEARCH_TYPE", -1));
        ViewProductsByCategoryActivity destination = open(korea);
        idleUntil(() -> tab(destination.getSupportFragmentManager(), 0) == 4);
    }

    @Test
    public void readABoardSharesCommentsThenCommentAndReply() throws Exception {
        // The buyer posts two comments on target 402 of type 1 through the backend before any
        // screen opens.
        Buyer buyer = new Buyer(server, "13700000021");
        for (String c : new String[]{"Still on sale?", "Which shades?"}) {
            buyer.post("comment/create", "{\"targetID\":\"402\",\"targetType\":\"1\",\"content\":\"" + c + "\"}");
        }
        // Search type 2 with the key "buyer" lists board shares.
        SearchResultActivity shares = start(SearchResultActivity.class,
                new Intent().putExtra(X + "SEARCH_TYPE", 2).putExtra(X + "SEARCH_KEY", "buyer"));
        ListView found = (ListView) shares.findViewById(R.id.listView_search);
        idleUntil(() -> rows(found).getCount() == 2);
        // Tapping row 1's comment view must start LeaveMessageActivity with the intent taken next.
        rows(found).getView(1, null, found).findViewById(R.id.textView_comment).performClick();
        LeaveMessageActivity thread = start(LeaveMessageActivity.class, shadowOf(shares).getNextStartedActivity());
        ListView comments = (ListView) thread.findViewById(R.id.listView_leave_message);
        // The comment list is ready once both posted comments show.
        idleUntil(() -> rows(comments).getCount() == 2);

        // Publishing with an empty box only shows the empty-content toast and adds no row.
        thread.findViewById(R.id.button_publish).performClick();
        assertEquals(thread.getString(R.string.comment_content_empty_tips), ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.editText_comment)).setText("Two boxes please");
        thread.findViewById(R.id.button_publish).performClick();
        // The published comment makes the list three rows long.
        idleUntil(() -> rows(comments).getCount() == 3);

        // Tapping row 2 starts WriteCommentActivity for a result, to reply to that comment.
        comments.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult reply = shadowOf(thread).getNextStartedActivityForResult();
        WriteCommentActivity writer = start(WriteCommentActivity.class, reply.intent);
        ((EditText) writer.findViewById(R.id.editText_comment)).setText("Coral and rose");
        writer.findViewById(R.id.button_publish).performClick();
        // The writer finishes itself once its reply is published.
        idleUntil(writer::isFinishing);
        // Robolectric does not pass results between separately started activities, so the writer's
        // result code and intent are handed to the thread screen here.
        shadowOf(thread).receiveResult(reply.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        // The returned reply is added at once, before any reload.
        assertEquals(4, rows(comments).getCount());

        // The server's thread: the reply on top, answering the oldest comment.
        thread.onRefresh();
        // After the reload, row 0 must be of view type 1, which the next assertion checks holds
        // the reply text.
        idleUntil(() -> rows(comments).getCount() == 4 && rows(comments).getItemViewType(0) == 1);
        assertTrue(AppHost.texts(rows(comments).getView(0, null, comments)).contains("Coral and rose"));
    }

    @Test
    public void aReusedResultRowShowsNothingOfTheItemBefore() throws Exception {
        // The adapter gets two items: a full product of dataType 1 and a dataType 2 item with no
        // other fields.
        ListView list = new ListView(HdApplication.getInstance());
        SearchResultAdapter adapter = new SearchResultAdapter(HdApplication.getInstance(), new JSONArray("[{\"dataType\":1,"
                + "\"photoUrl\":\"http://images.example/seed/item-5011a.png\",\"origin\":\"Japan\",\"endDate\":\"2025-07-10\","
                + "\"itemInfo\":\"SPF50+ gel\",\"rmbPrice\":\"89.00\"},{\"dataType\":2}]"));
        // The product's row is reused as the convertView for item 1.
        View row = adapter.getView(0, null, list);
        // The reused row must show exactly what a fresh row for item 1 shows, and the check below
        // needs its thumbnail cleared.
        assertEquals(AppHost.texts(adapter.getView(1, null, list)), AppHost.texts(adapter.getView(1, row, list)));
        assertNull(((ImageView) row.findViewById(R.id.imageView_thumbnail)).getDrawable());
    }

    @Test
    public void olderSearchScreenSearchesWhenStarted() {
        // No SEARCH_TYPE extra is given; the key "s" yields five rows.
        SearchResultActivity results = start(SearchResultActivity.class, new Intent().putExtra(X + "SEARCH_KEY", "s"));
        ListView list = (ListView) results.findViewById(R.id.listView_search);
        idleUntil(() -> rows(list).getCount() == 5);
        // The first page leaves the loading state.
        idleUntil(() -> !loading(results));
        // Row 1 opens CarrierActivity; row 0's first thumbnail opens ProductActivity with product
        // id "5011".
        list.performItemClick(null, 1, 0);
        assertEquals(CarrierActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        rows(list).getView(0, null, list).findViewById(R.id.imageView_thumbnail1).performClick();
        Intent product = shadowOf(results).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5011", product.getStringExtra(X + "PRODUCT_ID"));
    }

    @Test
    public void olderSearchScreenAsksAFailedPageAgainAndAddsItsShares() {
        // The second page of board shares fails once, then brings one more share.
        AtomicInteger asked = new AtomicInteger();
        server.on("www.api-host.example", "/test/api/daibei/search/all/2/", ex -> {
            byte[] out = "{\"resultList\":[{\"id\":\"409\",\"itemName\":\"Hand cream\"}]}".getBytes(StandardCharsets.UTF_8);
            // The first request gets a 500 with length -1, which for HttpExchange means no body.
            if (asked.getAndIncrement() == 0) {
                ex.sendResponseHeaders(500, -1);
            } else {
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
            // Closing the exchange ends each reply, whichever status it had.
            ex.close();
        });
        SearchResultActivity shares = start(SearchResultActivity.class,
                new Intent().putExtra(X + "SEARCH_TYPE", 1).putExtra(X + "SEARCH_KEY", "s"));
        ListView list = (ListView) shares.findViewById(R.id.listView_search);
        idleUntil(() -> rows(list).getCount() == 2);
        // Selecting the last row asks for page 2, whose first attempt fails with the load_failed
        // toast.
        list.setSelection(1);
        idleUntil(() -> AppHost.text(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Moving off the last row and back to it asks for page 2 again, and the second attempt
        // adds the third share.
        list.setSelection(0);
        list.setSelection(1);
        idleUntil(() -> rows(list).getCount() == 3);
    }

    /** Whether the screen's loading dialog is up. */
    private static boolean loading(Activity a) {
        // The dialog is looked up by tag in the framework FragmentManager; null means it was never
        // shown.
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag("loading");
        return f != null && ((LoadingDialogFragment) f).isShowing();
    }
}
