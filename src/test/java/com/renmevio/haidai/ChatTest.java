/*
 * Tests the chat screen, DialogListActivity, and the push receiver against a local test backend.
 * setUp registers a new buyer and stores the account the way a sign-in stores it. It keeps that
 * buyer's id and token and signs in the carrier account, so post() can act as either side. Each
 * test seeds messages or orders, opens the chat directly or from another screen, and waits for the
 * adapter count. It then checks the rows' JSON items and what the backend reports. Native graphics
 * mode gives real text layouts and bitmap encoding, which the link-tap coordinates and the JPEG
 * written for the image test rely on.
 */
package com.renmevio.haidai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevio.haidai.activity.DialogListActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.OrderDetailActivity;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.activity.ShareOrderActivity;
import com.renmevio.haidai.activity.ShoppingListActivity;
import com.renmevio.haidai.activity.WebBrowserActivity;
import com.renmevio.haidai.receiver.DMessageReceiver;
import com.renmevio.haidai.stub.BackendServer;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Chat with a carrier (DialogListActivity), order requests in the chat, and pushes, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * Prefix of every intent extra key used here; each extra name is this string plus a key such
     * as CHAT_USER_ID.
     */
    private static final String X = "com.renmevio.haidai.extra.";
    private BackendServer server;
    /**
     * myId is the address of the carrier's messages, myToken is used for the buyer's own calls,
     * and carrierToken is used for calls made as the carrier.
     */
    private HdApplication app;
    private String myId, myToken, carrierToken;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = HdApplication.getInstance();
        // Registration needs the code the backend issued for this phone, so the code is requested
        // first and then read back with smsCode().
        post("user/verification-code", "{\"phone\":\"13800000001\"}", null);
        JSONObject me = post("user/register", "{\"phone\":\"13800000001\",\"password\":\"pw1234\",\"code\":\""
                + server.smsCode("13800000001") + "\"}", null).getJSONObject("data");
        myId = me.getString("userID");
        myToken = me.getString("token");
        // Stored the way a sign-in stores it, then the user data is reloaded.
        app.getAppConfig().saveUserInfo(me, 3);
        // Clears dataLoaded, asks the app for the user info again and waits until it has loaded.
        Buyer.reloadUser();
        // The carrier account already exists in the backend's starting data.
        carrierToken = post("user/login", "{\"phone\":\"13900000001\",\"password\":\"carrier1\"}", null)
                .getJSONObject("data").getString("token");
    }

    @After
    public void tearDown() throws Exception {
        // Stops the backend so the next test starts from its starting data again.
        AppHost.stop(server);
    }

    /** A call to the stand-in's API as a user (the carrier's side, or setup). */
    private JSONObject post(String path, String body, String token) throws Exception {
        // Every call goes to the fixed API base plus the path; setDoOutput with a written body
        // makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.api-host.example/test/api/daibei/" + path).openConnection();
        c.setDoOutput(true);
        // The token header is sent only when a token is given; registration and login pass null.
        if (token != null) c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body as UTF-8 JSON; an error status makes getInputStream throw, which
        // fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void carrierSays(String text) throws Exception {
        // Sent as the carrier to this buyer, so it arrives in the buyer's chat with 901.
        post("chat/create", new JSONObject().put("toUserID", myId).put("content", text).toString(), carrierToken);
    }

    /** The chat as the messages tab, a carrier, an order, a shopping list or tracking open it. */
    private DialogListActivity openChat() {
        // The extras name the chat partner, user 901, with its nickname and APP_TYPE 2.
        Intent intent = new Intent(app, DialogListActivity.class).putExtra(X + "CHAT_USER_ID", "901")
                .putExtra(X + "CHAT_NICKNAME", "Aki").putExtra(X + "APP_TYPE", 2);
        // setup() creates, starts and resumes the activity, which begins the chat's first load.
        return Robolectric.buildActivity(DialogListActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(Activity chat) {
        return ((ListView) chat.findViewById(R.id.listView_dialog)).getAdapter();
    }

    private static JSONObject row(Activity chat, int i) {
        // The adapter's items are JSONObjects, so each field is read with the JSON getters.
        return (JSONObject) rows(chat).getItem(i);
    }

    @Test
    public void historyPullToRefreshNewerMessagesAndRead() throws Exception {
        for (int i = 1; i <= 25; i++) carrierSays("m" + i);
        DialogListActivity chat = openChat();
        // The first load shows the newest 20 messages, oldest first: m6 at row 0 through m25 at
        // row 19.
        AppHost.idleUntil(() -> rows(chat).getCount() == 20);
        assertEquals("m6", row(chat, 0).getString("content"));
        assertEquals("m25", row(chat, 19).getString("content"));

        // Refreshing loads the older messages; the 5 that remain (m1..m5) go before the others,
        // which puts m1 at row 0.
        chat.onRefresh();
        AppHost.idleUntil(() -> rows(chat).getCount() == 25);
        assertEquals("m1", row(chat, 0).getString("content"));
        // What the chat has shown is read.
        assertTrue(post("chat/isread", "{}", myToken).getJSONObject("data").getBoolean("isRead"));

        carrierSays("m26");
        // A new message from the carrier makes the buyer's chat unread again.
        assertTrue(!post("chat/isread", "{}", myToken).getJSONObject("data").getBoolean("isRead"));
        // This broadcast makes the open chat fetch newer messages and append them, so m26 becomes
        // row 25.
        app.sendBroadcast(new Intent("com.renmevio.haidai.action.REFRESH_MESSAGE"));
        AppHost.idleUntil(() -> rows(chat).getCount() == 26);
        assertEquals("m26", row(chat, 25).getString("content"));

        // An entry that is not a message shows as an empty row, also in a row recycled from a message.
        AppHost.answer(server, "/test/api/daibei/chat/refresh-msg-list", "{\"code\":200,\"data\":[null]}");
        // refresh-msg-list now answers with a single null entry, which still adds a 27th row.
        app.sendBroadcast(new Intent("com.renmevio.haidai.action.REFRESH_MESSAGE"));
        AppHost.idleUntil(() -> rows(chat).getCount() == 27);
        ListView list = chat.findViewById(R.id.listView_dialog);
        // Entry 26 is rendered into the view of message 25; it must show no text at all.
        assertTrue(AppHost.texts(rows(chat).getView(26, rows(chat).getView(25, null, list), list)).isEmpty());
    }

    @Test
    public void sendTextEmojiAndImageButNotAnEmptyMessage() throws Exception {
        DialogListActivity chat = openChat();
        EditText input = chat.findViewById(R.id.editText_message);
        // With an empty input, send shows a toast and adds no row.
        chat.findViewById(R.id.textView_send).performClick();
        assertEquals(chat.getString(R.string.message_content_empty_tips), ShadowToast.getTextOfLatestToast());

        input.setText("hello");
        chat.findViewById(R.id.textView_send).performClick();
        AppHost.idleUntil(() -> rows(chat).getCount() == 1);
        assertTrue(row(chat, 0).getBoolean("isMine"));
        // A sent message is marked isMine, and the input is cleared after sending.
        assertEquals("", input.getText().toString());

        chat.findViewById(R.id.imageView_emoji).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_emoji).getVisibility());
        GridView grid = chat.findViewById(R.id.Emoji_GridView);
        // Clicking the first emoji cell inserts that emoji into the input, which is then sent like
        // text.
        grid.performItemClick(null, 0, 0);
        String emoji = input.getText().toString();
        assertTrue(emoji.length() > 0);
        chat.findViewById(R.id.textView_send).performClick();
        AppHost.idleUntil(() -> rows(chat).getCount() == 2);

        // A reply reloads the chat: the server's copies take the place of the two sent ones, each shown once.
        carrierSays("hi");
        app.sendBroadcast(new Intent("com.renmevio.haidai.action.REFRESH_MESSAGE"));
        // Waits until the last row is the reply; a count of 3 then shows that the two local rows
        // were replaced by the server's copies and not added again.
        AppHost.idleUntil(() -> "hi".equals(row(chat, rows(chat).getCount() - 1).optString("content")));
        assertEquals(3, rows(chat).getCount());
        assertEquals("hello", row(chat, 0).getString("content"));
        assertEquals(emoji, row(chat, 1).getString("content"));

        // An image from the chooser is uploaded to the storage and sent as its URL.
        chat.findViewById(R.id.imageView_photo).performClick();
        // The photo button starts a chooser for a result, which the test answers itself below.
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // Writes a small real JPEG, 40 by 30 pixels, for the app to read and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // msgType 2 on the last row marks the image message, which appears only after the upload
        // and the send have finished.
        AppHost.idleUntil(() -> rows(chat).getCount() > 3 && row(chat, rows(chat).getCount() - 1).optInt("msgType") == 2);
        assertEquals(4, rows(chat).getCount());
        assertTrue(row(chat, 3).getString("content").startsWith("http://files.example/trade_"));

        // The carrier's list runs newest first (image, reply, emoji, text), so the first two
        // messages sent sit at indexes 3 and 2.
        JSONArray seen = post("chat/msg-list", "{\"toUserID\":\"" + myId + "\"}", carrierToken).getJSONArray("data");
        assertEquals(4, seen.length());
        assertEquals(emoji, seen.getJSONObject(2).getString("content"));
        assertEquals("hello", seen.getJSONObject(3).getString("content"));
    }

    @Test
    public void fromProductSendItsLinkInOneTap() throws Exception {
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
                new Intent(app, ProductActivity.class).putExtra(X + "PRODUCT_ID", "5011")).setup().get();
        // The price is formatted through the app's own price string, as the product screen shows
        // it.
        String price = product.getString(R.string.rmb_price_format, "89.00");
        AppHost.idleUntil(() -> AppHost.texts(product.getWindow().getDecorView()).contains(price));
        // Contacting the carrier starts the chat with extras that describe the product, including
        // PRODUCT_URL.
        product.findViewById(R.id.textView_contact_carrier).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        DialogListActivity chat = Robolectric.buildActivity(DialogListActivity.class, intent).setup().get();
        // A chat opened from a product shows a product card naming that product.
        View card = chat.findViewById(R.id.layout_product);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(AppHost.texts(card).contains("Sunscreen gel 90g"));

        // Send-link posts the PRODUCT_URL extra as a message, so it appears as the chat's only row
        // and as the carrier's newest message.
        card.findViewById(R.id.textView_send_link).performClick();
        AppHost.idleUntil(() -> rows(chat).getCount() == 1);
        String link = intent.getStringExtra(X + "PRODUCT_URL");
        assertEquals(link, row(chat, 0).getString("content"));
        assertEquals(link, post("chat/msg-list", "{\"toUserID\":\"" + myId + "\"}", carrierToken)
                .getJSONArray("data").getJSONObject(0).getString("content"));
    }

    @Test
    public void aLinkInAMessageOpensTheShoppingListOrTheProduct() throws Exception {
        // Two messages whose links differ by type: type=4 with a list id, type=2 with a product
        // id.
        carrierSays("Your list: http://www.shop.example/list?type=4&id=7001");
        carrierSays("http://www.shop.example/item?type=2&id=5011");
        DialogListActivity chat = openChat();
        ListView list = chat.findViewById(R.id.listView_dialog);
        // getChildCount counts only the row views that are laid out, so this waits until both
        // messages are on screen.
        AppHost.idleUntil(() -> list.getChildCount() == 2);
        // For each row: the screen its link should open, the extra key, and the id expected in it.
        String[][] opens = {{ShoppingListActivity.class.getName(), "ORDER_ID", "7001"}, {ProductActivity.class.getName(), "PRODUCT_ID", "5011"}};
        for (int i = 0; i < 2; i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textView_message);
            // A tap on the link's last character.
            float x = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(text.length() - 1) + 1;
            float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(text.getLayout().getLineCount() - 1) - 2;
            long t = android.os.SystemClock.uptimeMillis();
            // A down event and an up event 50 ms later at the same point make a tap for the text
            // view's link handling.
            text.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            text.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            // The screen the link opened is read from the application's record of started
            // activities.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i][0], opened.getComponent().getClassName());
            assertEquals(opens[i][2], opened.getStringExtra(X + opens[i][1]));
        }
    }

    @Test
    public void acceptOrRefuseAnOrderRequest() throws Exception {
        // Two requests-to-buy from Japan: the carrier going there answers each with an order request.
        for (String item : new String[]{"Sunscreen", "Eye drops"}) {
            // The orders are created as the buyer with myToken; each is then answered in the chat
            // with an order request.
            post("order/create", new JSONObject().put("itemName", item).put("origin", "Japan").put("price", "50")
                    .put("quantity", 1).toString(), myToken);
        }
        DialogListActivity chat = openChat();
        AppHost.idleUntil(() -> rows(chat).getCount() == 2);
        ListView list = chat.findViewById(R.id.listView_dialog);

        // Refusing the second request sets its status to 2 and opens no screen.
        answer(chat, rows(chat).getView(1, null, list).findViewById(R.id.textView_refuse));
        AppHost.idleUntil(() -> row(chat, 1).optInt("status") == 2);
        assertNull(shadowOf(chat).getNextStartedActivity());

        View row0 = rows(chat).getView(0, null, list);
        // Accepting the first request sets its status to 1 and opens the order's detail with its
        // orderID.
        answer(chat, row0.findViewById(R.id.textView_accept));
        AppHost.idleUntil(() -> row(chat, 0).optInt("status") == 1);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(row(chat, 0).getString("orderID"), opened.getStringExtra(X + "ORDER_ID"));
        // On the backend, the accepted order has status 3.
        assertEquals(3, post("order/info", "{\"orderID\":\"" + opened.getStringExtra(X + "ORDER_ID") + "\"}", myToken)
                .getJSONObject("data").getInt("status"));
    }

    /** Taps the row's button, then confirms in the dialog. */
    private static void answer(FragmentActivity chat, View button) {
        // The confirm dialog is added and inflated through the main looper, so the test waits
        // first for the fragment and then for its view before tapping ok.
        button.performClick();
        AppHost.idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        DialogFragment dialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("confirm");
        AppHost.idleUntil(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.textView_ok).performClick();
    }

    @Test
    public void pushRegistersAndLandsOnItsTarget() throws Exception {
        // Holds the body of the addRegID request, so the test can check the registration id the
        // app sends.
        String[] regBody = new String[1];
        server.on("www.api-host.example", "/test/api/daibei/user/addRegID", ex -> {
            regBody[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] ok = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        // As the application registers a signed-in user at start.
        MiPushClient.registerPush(app, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // Registration is asynchronous; this waits until the app has posted its registration id.
        AppHost.idleUntil(() -> regBody[0] != null);
        assertTrue(new JSONObject(regBody[0]).getString("xiaoMiRegID").length() > 0);

        // The receiver is called directly; push() passes each message to it as a pass-through
        // message.
        DMessageReceiver receiver = new DMessageReceiver();
        // Each pushAction value leads to a different screen; action 0 opens the app's launch
        // intent.
        assertEquals(ProductActivity.class.getName(), push(receiver, "{\"pushAction\":1,\"id\":\"5011\"}").getComponent().getClassName());
        assertEquals(ShareOrderActivity.class.getName(), push(receiver, "{\"pushAction\":2,\"id\":\"401\"}").getComponent().getClassName());
        assertEquals(WebBrowserActivity.class.getName(), push(receiver, "{\"pushAction\":8}").getComponent().getClassName());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                push(receiver, "{\"pushAction\":0}").getComponent());

        // A chat push in the background opens the chat with that user.
        carrierSays("are you there?");
        // With the chat not in the foreground, a chat push posts a notification that opens the
        // chat with user 901.
        Intent chatIntent = push(receiver, "{\"pushAction\":5,\"id\":\"1\",\"userID\":\"901\",\"nickname\":\"Aki\"}");
        Activity chat = Robolectric.buildActivity(DialogListActivity.class, chatIntent).setup().get();
        AppHost.idleUntil(() -> rows(chat).getCount() == 1);

        // In the foreground it only refreshes the open chat and shows the main screen's message badge.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fake task list reports DialogListActivity as the top activity, so the receiver
        // treats the chat as open.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, DialogListActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        carrierSays("hello?");
        // In that case no notification is posted, so push() returns null, and the open chat and
        // the main screen are refreshed.
        assertNull(push(receiver, "{\"pushAction\":5,\"userID\":\"901\"}"));
        AppHost.idleUntil(() -> rows(chat).getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_message_badge).getVisibility());
    }

    /** Delivers a push; the intent its notification opens, or null when none is shown. */
    private Intent push(DMessageReceiver receiver, String content) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications first, so one left from an earlier push cannot be returned for this
        // one.
        nm.cancelAll();
        MiPushMessage message = new MiPushMessage();
        message.setTitle("title");
        message.setDescription("description");
        message.setContent(content);
        receiver.onReceivePassThroughMessage(app, message);
        // The receiver posts its notification under R.id.notify_id; the intent it opens is read
        // from the notification's PendingIntent.
        android.app.Notification n = shadowOf(nm).getNotification(R.id.notify_id);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }
}
