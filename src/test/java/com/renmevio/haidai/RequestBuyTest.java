/*
 * Robolectric tests with native graphics for requests-to-buy: publishing with photos, picking them
 * in the gallery and editing them in the photo viewer, the user's request list (refresh, cancel,
 * order now, edit, paging), a request made from a recommended item, and the three-step publish
 * wizard. setUp signs up a fresh user on a server started per test, saves the user with its token,
 * and waits until reloaded start-up data replaces the app config. Tests check both the screens and
 * the server's state, read through myRequests with that token. The nested Media provider returns
 * whatever paths the test put in the static media list, and a test registers it under the "media"
 * authority to feed the gallery.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renmevio.haidai.activity.GalleryActivity;
import com.renmevio.haidai.activity.PaymentActivity;
import com.renmevio.haidai.activity.PhotoViewActivity;
import com.renmevio.haidai.activity.PublishActivity;
import com.renmevio.haidai.activity.PublishRequestBuyActivity;
import com.renmevio.haidai.activity.RequestBuyActivity;
import com.renmevio.haidai.activity.ShoppingListPublishActivity;
import com.renmevio.haidai.adapter.RequestBuyAdapter;
import com.renmevio.haidai.data.PhotoUploader;
import com.renmevio.haidai.fragment.ImageGridFragment;
import com.renmevio.haidai.fragment.LoadingDialogFragment;
import com.renmevio.haidai.model.ImageBean;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

/** Requests-to-buy: publish with photos, the gallery and photo viewer, my requests, a recommended item, the wizard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RequestBuyTest {

    /**
     * A prefixes intent actions and X prefixes intent extras.
     */
    static final String A = "com.renmevio.haidai.action.", X = "com.renmevio.haidai.extra.";
    /**
     * Static so a provider instance created by Robolectric reads what the test put in; it outlives
     * each test, so a test clears it before filling it.
     */
    static final ArrayList<String> media = new ArrayList<>();
    /**
     * Started in setUp and stopped in tearDown; tests also hook paths on it.
     */
    private BackendServer server;
    /**
     * The registered user's token, sent with every Buyer.post made as that user.
     */
    private String token;

    /** The phone's images, as MediaStore answers them. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns _data (the file path) and _id (its index in the list).
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_id"});
            // Every query returns all entries in list order, whatever uri, selection or sort order
            // it asks for.
            for (int i = 0; i < media.size(); i++) c.addRow(new Object[]{media.get(i), i});
            return c;
        }

        /**
         * Returning true tells the framework the provider is ready.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        HdApplication app = HdApplication.getInstance();
        idleUntil(app::isDataLoaded);
        // Requests a code first, so the server has one for the phone that smsCode can return for
        // registration.
        Buyer.post("user/verification-code", "{\"phone\":\"13800000012\"}", null);
        JSONObject me = Buyer.post("user/register", new JSONObject().put("phone", "13800000012").put("password", "pw1234")
                .put("code", server.smsCode("13800000012")).toString(), null).getJSONObject("data");
        token = me.getString("token");
        app.getAppConfig().saveUserInfo(me, 3);
        // Signed in, the start-up data is loaded again: the user and the upload tokens.
        Object before = app.getAppConfig();
        app.requestUserInfo();
        idleUntil(() -> app.getAppConfig() != before);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    static String photo(String name) throws Exception {
        // The PNG goes in the app's files directory and the absolute path is returned, the form
        // the photo extras carry.
        File f = new File(HdApplication.getInstance().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The colour comes from the name's hash with the alpha forced to opaque, so each file name
        // gives its own solid 40 by 30 image.
        b.eraseColor(0xff000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static String text(int id, Object... args) {
        // Formats the string resource with args, so tests compare against the exact text the app
        // shows.
        return HdApplication.getInstance().getString(id, args);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Clicks the shown option dialog's row that reads label. */
    static void choose(Activity a, String label) {
        // Idles first so a dialog fragment shown just before is attached and visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment && f.isVisible()) {
                // Every visible support dialog fragment is searched, and each TextView that reads
                // exactly label is clicked.
                for (TextView t : Buyer.views(f.getView(), TextView.class)) if (label.contentEquals(t.getText())) t.performClick();
            }
        }
    }

    /** The intent as another activity gets it: through a parcel, as a copy. */
    static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        // The Parcel is rewound to 0 before reading; otherwise createFromParcel would start at the
        // end of what was written.
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // Returns the parcel to its pool once the copy is made.
        p.recycle();
        return copy;
    }

    static Intent result(Activity a) {
        // The intent the activity passed to setResult, or null if it passed none.
        return shadowOf(a).getResultIntent();
    }

    /** The request-to-buy screen's "+" tile, and the index-th thumbnail. */
    static View tile(PublishRequestBuyActivity a, int index) {
        ViewGroup row = a.findViewById(R.id.imagePlusView_thumbnail);
        // A negative index means the last child, the "+" tile: with two thumbnails plus the tile,
        // -1 picks child 2.
        return row.getChildAt(index < 0 ? row.getChildCount() - 1 : index);
    }

    /** The list's rows without its load-more footer. */
    static ListAdapter rows(AbsListView list) {
        // The list's adapter is wrapped for its load-more footer, and the inner adapter counts
        // only request rows; the cast fails if there is no wrapper.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    JSONArray myRequests() throws Exception {
        // Reads the user's orders from the server with path segments 1 and 20; newest comes first,
        // as the tests index 0.
        return Buyer.post("user/order/1/20", "{}", token).getJSONArray("data");
    }

    /** An upload token in the storage's form, but not one it handed out. */
    static String droppedUploadToken() {
        // Valid for an hour: deadline is now in seconds plus 3600.
        String policy = "{\"scope\":\"public\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // URL-safe Base64 of the policy after a fixed prefix, so it is shaped like an upload token
        // that the storage never issued.
        return "stand-in:dropped:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the screen's loading dialog is up. */
    static boolean loading(Activity a) {
        // The dialog is found by tag in the framework fragment manager; if it is absent, nothing
        // is loading.
        android.app.Fragment f = a.getFragmentManager().findFragmentByTag("loading");
        return f != null && ((LoadingDialogFragment) f).isShowing();
    }

    static String clickAndToast(View v) {
        // Reset first, then wait for any toast, so the toast returned belongs to this click.
        ShadowToast.reset();
        v.performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishesRequestToBuyWithPhotosOriginPriceQuantityAndLabels() throws Exception {
        // setup() takes the activity through create, start and resume so its views are live.
        PublishRequestBuyActivity a = Robolectric.buildActivity(PublishRequestBuyActivity.class).setup().get();
        a.findViewById(R.id.textView_buy_now).performClick();
        // Publishing with an empty name puts the no-title error on the name field.
        assertEquals(text(R.string.no_title_tips), ((EditText) a.findViewById(R.id.editText_name)).getError().toString());
        // A price that isn't a number shows as none, and a publish with it fails.
        type(a, R.id.editText_name, "Matcha powder");
        type(a, R.id.editText_description, "Two tins, please");
        // "." parses as no number, so the final price shows the agreed-price text, and publishing
        // with it fails.
        type(a, R.id.editText_price, ".");
        assertEquals(text(R.string.product_agreement_price), ((TextView) a.findViewById(R.id.textView_final_price)).getText().toString());
        assertEquals(text(R.string.publish_failed), clickAndToast(a.findViewById(R.id.textView_buy_now)));

        // The "+" tile opens an option dialog, where choosing photos starts the gallery for a
        // result.
        tile(a, -1).performClick();
        choose(a, text(R.string.chose_photo));
        ShadowActivity.IntentForResult gallery = Buyer.waitStarted(a);
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is asked for at most 4 photos.
        assertEquals(4, gallery.intent.getIntExtra("com.renmevio.daishou.extra.PHOTO_LIMIT", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo("p1.png"), photo("p2.png")));
        // Returns two real PNG paths as if the gallery had finished.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(X + "PHOTO_PATHS", picked));
        // With photos too, once they are uploaded.
        assertEquals(text(R.string.publish_failed), clickAndToast(a.findViewById(R.id.textView_buy_now)));

        a.findViewById(R.id.layout_chose_city).performClick();
        // The origin is chosen from the city dialog by its label.
        choose(a, "德国");
        type(a, R.id.editText_price, "35.5");
        // A valid price of 35.5 shows as the formatted RMB price.
        assertEquals(text(R.string.rmb_price_format, "35.5"), ((TextView) a.findViewById(R.id.textView_final_price)).getText().toString());
        // The plus raises the quantity from 1 to 2, as the saved request shows below.
        a.findViewById(R.id.imageView_plus).performClick();
        // The small-ticket box is what gives the saved demandLabel of 4.
        a.findViewById(R.id.checkBox_small_ticket).performClick();
        a.findViewById(R.id.textView_buy_now).performClick();
        // A successful publish closes the screen; the toast is checked after.
        idleUntil(a::isFinishing);
        assertEquals(text(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        JSONObject o = myRequests().getJSONObject(0);
        assertEquals("Matcha powder", o.getString("itemName"));
        assertEquals("德国", o.getString("origin"));
        assertEquals(2, o.getInt("quantity"));
        assertEquals(4, o.getInt("demandLabel"));
        assertEquals(2, o.getJSONArray("photoList").length());
        // Uploaded photos are saved as image-host URLs in place of local paths.
        assertTrue(o.getJSONArray("photoList").getString(1).startsWith("http://images.example/trade_"));
    }

    @Test
    public void picksPhotosUpToTheLimitPreviewsThemAndViewsOrDeletesPicked() throws Exception {
        media.clear();
        // Five PNG files become the phone's images.
        for (int i = 0; i < 5; i++) media.add(photo("m" + i + ".png"));
        // Registered under the "media" authority so the gallery's image query gets these rows.
        Robolectric.buildContentProvider(Media.class).create("media");
        PublishRequestBuyActivity a = Robolectric.buildActivity(PublishRequestBuyActivity.class).setup().get();
        tile(a, -1).performClick();
        choose(a, text(R.string.chose_photo));
        ShadowActivity.IntentForResult toGallery = Buyer.waitStarted(a);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, toGallery.intent).setup().get();
        AbsListView grid = g.findViewById(R.id.gridGallery);
        // The grid has more than the five photos, so it waits until all five are there too.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 5);
        ListAdapter cells = grid.getAdapter();
        // The photos are the last five cells, so with 6 cells in all the first photo is at 1.
        int first = cells.getCount() - 5;
        // Four photos are picked, which fills the limit of 4.
        for (int i = 0; i < 4; i++) cells.getView(first + i, null, grid).findViewById(R.id.cb_select_tag).performClick();
        assertEquals(text(R.string.photo_limit_format, 4),
                clickAndToast(cells.getView(first + 4, null, grid).findViewById(R.id.cb_select_tag)));
        assertEquals(text(R.string.gallery_done_format, 4, 4), ((TextView) g.findViewById(R.id.textView_done)).getText().toString());

        // Preview of all images from a tap on the grid, then of the picked ones: unpicking drops one.
        grid.performItemClick(null, first + 4, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        g.onBackPressed();
        g.findViewById(R.id.textView_preview).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // In the preview of picked photos, menu item 0 unpicks the one shown, so the count drops
        // from 4 to 3.
        assertTrue(shadowOf(g).clickMenuItem(0));
        assertEquals(text(R.string.gallery_done_format, 3, 4), ((TextView) g.findViewById(R.id.textView_done)).getText().toString());
        g.onBackPressed();
        g.findViewById(R.id.textView_done).performClick();
        ArrayList<String> picked = result(g).getStringArrayListExtra(X + "PHOTO_PATHS");
        // The three photos still picked come back in this order, without media 0.
        assertEquals(Arrays.asList(media.get(3), media.get(2), media.get(1)), picked);
        shadowOf(a).receiveResult(toGallery.intent, shadowOf(g).getResultCode(), result(g));
        // Three thumbnails plus the "+" tile.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.imagePlusView_thumbnail)).getChildCount());
        // The grid keeps a list that is handed to it again after a change.
        ImageGridFragment gridPart = (ImageGridFragment) g.getSupportFragmentManager().findFragmentById(R.id.layout_gallery_content);
        ArrayList<ImageBean> images = new ArrayList<>(Arrays.asList(new ImageBean(media.get(0), false)));
        // The same list object is passed twice, with one image added in between.
        gridPart.setImages(images);
        images.add(new ImageBean(media.get(1), false));
        gridPart.setImages(images);
        // The grid shows the added image, so it reads the list again on every setImages call.
        assertEquals(first + 2, cells.getCount());

        // The photo viewer deletes the second picked photo and hands the rest back.
        tile(a, 1).performClick();
        ShadowActivity.IntentForResult toViewer = Buyer.waitStarted(a);
        assertEquals(A + "EDIT_PHOTO", toViewer.intent.getAction());
        // The viewer gets a parcelled copy, as it would across activities, so its changes can't
        // reach the original intent.
        PhotoViewActivity v = Robolectric.buildActivity(PhotoViewActivity.class, parcelled(toViewer.intent)).setup().get();
        // Tile 1 opens the second of three photos.
        assertEquals("2/3", ((TextView) v.findViewById(R.id.textView_index)).getText().toString());
        // The action button deletes the photo shown; finishing returns the two left.
        v.findViewById(R.id.imageView_action).performClick();
        v.finish();
        assertEquals(Arrays.asList(picked.get(0), picked.get(2)), result(v).getStringArrayListExtra(X + "PHOTO_PATHS"));
        shadowOf(a).receiveResult(toViewer.intent, shadowOf(v).getResultCode(), parcelled(result(v)));
        // Two thumbnails plus the "+" tile.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.imagePlusView_thumbnail)).getChildCount());

        // A picked photo that is gone by the time it is uploaded fails the publish with a message.
        type(a, R.id.editText_name, "Hand cream");
        type(a, R.id.editText_description, "Two tubes");
        // media 1 is picked photo 2, still in the form; its file is removed before upload.
        assertTrue(new File(media.get(1)).delete());
        assertEquals(text(R.string.publish_failed), clickAndToast(a.findViewById(R.id.textView_buy_now)));
        // After the failure the form stays open with what was typed.
        assertFalse(a.isFinishing());
    }

    @Test
    public void managesMyRequestsListEditCancelRefreshAndOrderNow() throws Exception {
        // Three requests, created in order; only Tea has photos, four URLs joined by semicolons.
        for (String name : new String[]{"Tea", "Knife", "Whisky"}) {
            Buyer.post("order/create", new JSONObject().put("itemName", name).put("origin", "英国").put("price", 20)
                    .put("quantity", 1).put("description", "for " + name).put("photoList", name.equals("Tea")
                            ? "http://images.example/t1.png;http://images.example/t2.png;http://images.example/t3.png;http://images.example/t4.png"
                            : "").toString(), token);
        }
        RequestBuyActivity a = Robolectric.buildActivity(RequestBuyActivity.class).setup().get();
        AbsListView list = a.findViewById(R.id.listView_request_buy);
        ListAdapter rows = rows(list);
        // The list loads asynchronously; it holds just the three requests, newest first.
        idleUntil(() -> rows.getCount() == 3);
        assertTrue(AppHost.texts(rows.getView(0, null, list)).contains("Whisky"));

        // Refresh bumps "Tea" to the top.
        assertEquals(text(R.string.refresh_success), clickAndToast(rows.getView(2, null, list).findViewById(R.id.textView_refresh_request_buy)));
        // Refreshing Tea, the bottom row, moves it to the top.
        idleUntil(() -> AppHost.texts(rows.getView(0, null, list)).contains("Tea"));
        // A refresh the server refuses without a message still closes the loading dialog.
        AtomicBoolean refused = new AtomicBoolean();
        // The server answers with HTTP 200 but a body code of 500 and no message.
        server.on("www.api-host.example", "/test/api/daibei/order/refresh/", ex -> {
            byte[] out = "{\"code\":500}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            // Set only after the reply is sent, so the wait below can't pass before the response.
            refused.set(true);
        });
        rows.getView(0, null, list).findViewById(R.id.textView_refresh_request_buy).performClick();
        // Both conditions together prove the dialog closed after the refused reply.
        idleUntil(() -> refused.get() && !loading(a));

        // Cancel, after the confirmation, removes "Whisky".
        rows.getView(1, null, list).findViewById(R.id.textView_cancel_request_buy).performClick();
        // Cancel asks first; idling shows the confirm dialog before OK is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.getSupportFragmentManager().findFragmentByTag("confirm").getView().findViewById(R.id.textView_ok).performClick();
        idleUntil(() -> rows.getCount() == 2);
        // The server also holds two requests now, not only the list.
        assertEquals(2, myRequests().length());

        // Order now hands the request to the payment screen.
        rows.getView(1, null, list).findViewById(R.id.textView_order_now).performClick();
        // Left with Tea and Knife, row 1 is Knife, whose data goes to payment as BUY_DATA.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Knife", new JSONObject(pay.getStringExtra(X + "BUY_DATA")).getString("itemName"));

        // Edit opens the publish form filled in; the change shows in the list on return.
        rows.getView(0, null, list).findViewById(R.id.textView_edit_request_buy).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The edit intent from the list is run for real to check that the form comes up filled in.
        PublishRequestBuyActivity e = Robolectric.buildActivity(PublishRequestBuyActivity.class, edit).setup().get();
        assertEquals("for Tea", ((EditText) e.findViewById(R.id.editText_description)).getText().toString());
        type(e, R.id.editText_name, "Green tea");
        e.findViewById(R.id.textView_buy_now).performClick();
        idleUntil(e::isFinishing);
        // Triggers the same reload as pull-to-refresh, to show the edited name.
        a.onRefresh();
        idleUntil(() -> rows.getCount() > 0 && AppHost.texts(rows.getView(0, null, list)).contains("Green tea"));
        // All four photos came back into the form, so the edit kept them.
        assertEquals(4, myRequests().getJSONObject(0).getJSONArray("photoList").length());
    }

    @Test
    public void aReusedRequestRowShowsNothingOfTheRequestBefore() throws Exception {
        ListView list = new ListView(HdApplication.getInstance());
        // The second request, accepted too, has no carrier name, photos, place or quantity, and a total that isn't a number.
        RequestBuyAdapter adapter = new RequestBuyAdapter(HdApplication.getInstance(), new JSONArray("[{\"status\":3,"
                + "\"errandsNickname\":\"Aki\",\"itemName\":\"Tea\",\"origin\":\"英国\",\"photoList\":[\"http://images.example/t1.png\"],"
                + "\"total\":\"20.00\",\"quantity\":1},{\"status\":3,\"itemName\":\"Knife\",\"total\":\"\"}]"));
        View row = adapter.getView(0, null, list);
        // Kept to check that the recycled row's image is replaced.
        Drawable photo = ((ImageView) row.findViewById(R.id.imageView_thumbnail)).getDrawable();
        // The second request lacks carrier, photos, place and quantity, yet a recycled row must
        // read like a fresh one.
        assertEquals(AppHost.texts(adapter.getView(1, null, list)), AppHost.texts(adapter.getView(1, row, list)));
        // The recycled row must not keep the first request's image.
        assertNotSame(photo, ((ImageView) row.findViewById(R.id.imageView_thumbnail)).getDrawable());
    }

    @Test
    public void myRequestsReloadFromTheFirstPageAfterLoadingMoreAndHoldNoPlacedOrder() throws Exception {
        // One request is accepted (status 1) and then placed, so it becomes an order and must not
        // appear among the requests.
        String placed = Buyer.post("order/create", "{\"itemName\":\"Placed\",\"origin\":\"Japan\",\"price\":\"30\",\"quantity\":1}", token)
                .getJSONObject("data").getString("id");
        Buyer.post("order/response", "{\"orderID\":\"" + placed + "\",\"status\":1}", token);
        Buyer.post("order/place", "{\"orderID\":\"" + placed + "\",\"payMode\":\"12\"}", token);
        // 21 more requests: one more than the list's first page of 20.
        for (int i = 0; i < 21; i++) {
            Buyer.post("order/create", new JSONObject().put("itemName", "R" + i).put("origin", "英国").put("price", 20)
                    .put("quantity", 1).put("description", "d").toString(), token);
        }
        ActivityController<RequestBuyActivity> controller = Robolectric.buildActivity(RequestBuyActivity.class).setup();
        AbsListView list = controller.get().findViewById(R.id.listView_request_buy);
        ListAdapter rows = rows(list);
        idleUntil(() -> rows.getCount() == 20);
        // Selecting past the last row reaches the footer and loads the 21st request.
        list.setSelection(rows.getCount());
        idleUntil(() -> rows.getCount() == 21);
        assertFalse(AppHost.texts(list).contains("Placed"));
        // Checks the adapter's data as well as the views shown, so rows not drawn still count.
        for (int i = 0; i < rows.getCount(); i++) assertFalse(rows.getItem(i).toString().contains("Placed"));

        // Back on the screen after a new request, the list reloads its first page, and so does a row's refresh.
        Buyer.post("order/create", "{\"itemName\":\"R21\",\"origin\":\"英国\",\"price\":20,\"quantity\":1,\"description\":\"d\"}", token);
        // Pausing and resuming reloads the first page only: R21 is on top and the count falls back
        // to 20.
        controller.pause().resume();
        idleUntil(() -> AppHost.texts(rows.getView(0, null, list)).contains("R21"));
        assertEquals(20, rows.getCount());
        // Row 19 is R2, with R21 down to R2 filling rows 0 to 19; its refresh keeps 20 rows.
        assertEquals(text(R.string.refresh_success), clickAndToast(rows.getView(19, null, list).findViewById(R.id.textView_refresh_request_buy)));
        idleUntil(() -> AppHost.texts(rows.getView(0, null, list)).contains("R2"));
        assertEquals(20, rows.getCount());
    }

    @Test
    public void asksCarriersToBuyARecommendedItemAndEditsThatRequest() throws Exception {
        // The item carries feeRate 0 and price 129.00.
        JSONObject item = new JSONObject().put("itemName", "Sunscreen milk 60 ml").put("photoList",
                new JSONArray().put("http://images.example/seed/rec-301a.png")).put("origin", "Japan")
                .put("price", "129.00").put("feeRate", 0).put("recommendID", "301");
        Intent ask = new Intent(HdApplication.getInstance(), ShoppingListPublishActivity.class)
                .putExtra(X + "BUY_SOURCE", 2).putExtra(X + "BUY_DATA", item.toString());
        ShoppingListPublishActivity s = Robolectric.buildActivity(ShoppingListPublishActivity.class, ask).setup().get();
        // The total adds 15%, not the item's rate: 129.00 × 1.15 = 148.35, and 0.15 is the feeRate
        // saved below.
        assertEquals(text(R.string.rmb_price_format, "148.35"), ((TextView) s.findViewById(R.id.textView_total_cost)).getText().toString());
        // A price that isn't a number counts as none; a publish without a price fails.
        type(s, R.id.editText_price, ".");
        // "." counts as no price and shows as ".00".
        assertEquals(text(R.string.rmb_price_format, ".00"), ((TextView) s.findViewById(R.id.textView_total_cost)).getText().toString());
        type(s, R.id.editText_price, "");
        // An empty price fails the publish.
        assertEquals(text(R.string.publish_failed), clickAndToast(s.findViewById(R.id.textView_publish)));
        type(s, R.id.editText_price, "129.00");
        type(s, R.id.editText_title, "");
        // An empty title fails with its own message.
        assertEquals(text(R.string.product_name_is_empty_tips), clickAndToast(s.findViewById(R.id.textView_publish)));
        type(s, R.id.editText_title, "Sunscreen milk 60 ml");
        assertEquals(text(R.string.publish_success), clickAndToast(s.findViewById(R.id.textView_publish)));
        // Success closes the screen.
        assertTrue(s.isFinishing());
        JSONObject o = myRequests().getJSONObject(0);
        assertEquals("301", o.getString("recommendID"));
        assertEquals(0.15, o.getDouble("feeRate"), 1e-6);

        RequestBuyActivity list = Robolectric.buildActivity(RequestBuyActivity.class).setup().get();
        AbsListView listView = list.findViewById(R.id.listView_request_buy);
        // The request from the recommended item is the only row.
        idleUntil(() -> rows(listView).getCount() == 1);
        rows(listView).getView(0, null, listView).findViewById(R.id.textView_edit_request_buy).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ShoppingListPublishActivity.class.getName(), edit.getComponent().getClassName());
        // Editing keeps BUY_SOURCE 2, so the same form opens for it.
        assertEquals(2, edit.getIntExtra(X + "BUY_SOURCE", 0));
        ShoppingListPublishActivity e = Robolectric.buildActivity(ShoppingListPublishActivity.class, edit).setup().get();
        // The plus raises the quantity to 2; the edit updates the request and adds no second one.
        e.findViewById(R.id.imageView_plus).performClick();
        assertEquals(text(R.string.publish_success), clickAndToast(e.findViewById(R.id.textView_publish)));
        o = myRequests().getJSONObject(0);
        assertEquals(1, myRequests().length());
        assertEquals(2, o.getInt("quantity"));
    }

    @Test
    public void publishWizardRunsItsThreeStepsAndPublishes() throws Exception {
        PublishActivity a = Robolectric.buildActivity(PublishActivity.class).setup().get();
        View next = a.findViewById(R.id.textView_next);
        // There is no step before the first: it stays shown.
        a.findViewById(R.id.textView_pre).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.editText_name).isShown());
        next.performClick();
        // Next with an empty name stays on step one and shows the no-title error.
        assertEquals(text(R.string.no_title_tips), ((EditText) a.findViewById(R.id.editText_name)).getError().toString());
        type(a, R.id.editText_name, "Wool scarf");
        next.performClick();
        // Idled so step two is shown before next is pressed there.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        next.performClick();
        // Step two needs an origin before it moves on.
        assertEquals(text(R.string.origin_empty_tips), ((EditText) a.findViewById(R.id.editText_origin)).getError().toString());
        type(a, R.id.editText_origin, "英国");
        ViewGroup row = a.findViewById(R.id.imagePlusView_thumbnail);
        // The last child is the "+" tile, which here starts the gallery with no option dialog.
        row.getChildAt(row.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult gallery = Buyer.waitStarted(a);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(X + "PHOTO_PATHS", new ArrayList<>(Arrays.asList(photo("w.png")))));
        next.performClick();
        // Idled so step three, with the price field, is showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the upload, a price that isn't a number fails the publish with a message; so does an upload the
        // storage refuses (a token it has dropped, until the start-up data brings a new one).
        type(a, R.id.editText_price, ".");
        // "." fails the publish.
        assertEquals(text(R.string.publish_failed), clickAndToast(next));
        type(a, R.id.editText_price, "88");
        // Swapped in so the upload is refused; the screen must report it and stay open.
        PhotoUploader.getInstance().setPublicToken(droppedUploadToken());
        assertEquals(text(R.string.publish_failed), clickAndToast(next));
        assertFalse(a.isFinishing());
        HdApplication app = HdApplication.getInstance();
        Object before = app.getAppConfig();
        // Reloading the start-up data brings a valid upload token in place of the dropped one, so
        // the next try can succeed.
        app.requestUserInfo();
        idleUntil(() -> app.getAppConfig() != before);
        next.performClick();
        idleUntil(a::isFinishing);
        // The wizard returns RESULT_OK on success.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject o = myRequests().getJSONObject(0);
        assertEquals("Wool scarf", o.getString("itemName"));
        // The one picked photo is saved with the request.
        assertEquals(1, o.getJSONArray("photoList").length());
    }
}
