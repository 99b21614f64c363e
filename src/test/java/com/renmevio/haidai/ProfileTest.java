/*
 * Runs the profile, sign-out, push settings, feedback and address screens under Robolectric,
 * signing in through the login screen against a BackendServer from AppHost before each test. setUp
 * waits for the application's data load both before and after sign-in, so every test starts with a
 * loaded, signed-in user. Helpers start activities from recorded intents and hand their results
 * back to the caller by hand, since Robolectric records starts without running them. Tests check
 * what the screens show and also what the server, preferences or notifications hold afterward.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.text;
import static com.renmevio.haidai.AppHost.type;
import static com.renmevio.haidai.AppHost.click;
import static com.renmevio.haidai.AppHost.idleUntil;
import static com.renmevio.haidai.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevio.haidai.activity.AddressEditActivity;
import com.renmevio.haidai.activity.AddressManageActivity;
import com.renmevio.haidai.activity.FeedbackActivity;
import com.renmevio.haidai.activity.LoginWayActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.PaymentActivity;
import com.renmevio.haidai.activity.SettingActivity;
import com.renmevio.haidai.activity.UserActivity;
import com.renmevio.haidai.data.SettingsPrefs;
import com.renmevio.haidai.model.AppConfig;
import com.renmevio.haidai.receiver.DMessageReceiver;
import com.renmevio.haidai.stub.BackendServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profile, sign-out, settings, feedback and delivery addresses against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Extra under which the manage screen passes the tapped address to the edit screen.
     */
    private static final String ADDRESS = "com.renmevio.haidai.extra.ADDRESS";
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        // The login screen is started only after the first data load, and tests run only after the
        // load that follows sign-in.
        idleUntil(app()::isDataLoaded);
        LoginWayActivity login = start(LoginWayActivity.class, null);
        ((EditText) login.findViewById(R.id.editText_phone)).setText("13900000001");
        ((EditText) login.findViewById(R.id.editText_password)).setText("carrier1");
        login.findViewById(R.id.button_login).performClick();
        idleUntil(login::isFinishing);
        idleUntil(app()::isDataLoaded);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    /**
     * Fetched through getInstance on each call rather than kept in a field.
     */
    private static HdApplication app() {
        return HdApplication.getInstance();
    }

    /**
     * Starts the main screen, switches to the personal tab and waits until its header exists
     * before returning.
     */
    private static MainActivity meTab() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.textView_tab_personal).performClick();
        idleUntil(() -> main.findViewById(R.id.layout_person_header) != null);
        return main;
    }

    /** Fills in and saves the edit screen the caller opened for a result, and hands the result back. */
    private static void saveAddress(Activity caller, Intent opened, String name, String phone, String line) {
        AddressEditActivity edit = start(AddressEditActivity.class, opened);
        // An empty name first checks the validation toast, which click returns as text.
        type(edit, R.id.editText_name, "");
        assertEquals(text(R.string.name_can_not_be_empty), click(edit, R.id.button_save));
        type(edit, R.id.editText_name, name);
        type(edit, R.id.editText_phone, phone);
        type(edit, R.id.editText_address, line);
        click(edit, R.id.button_save);
        idleUntil(edit::isFinishing);
        // The edit screen's own result code and intent go back, so the caller sees exactly what it
        // set.
        shadowOf(caller).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void addAddress(AddressManageActivity manage, String name, String phone, String line) {
        manage.findViewById(R.id.textView_add_address).performClick();
        // The add button starts the edit screen; its intent comes from the manage screen's shadow.
        saveAddress(manage, shadowOf(manage).getNextStartedActivity(), name, phone, line);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading an on-screen child, so it works
     * without layout; clicks reach whatever listeners the adapter sets on it.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void editProfileThenNextStartShowsNewValues() {
        UserActivity user = start(UserActivity.class, null);
        user.findViewById(R.id.layout_header).performClick();
        idleUntil(() -> user.getSupportFragmentManager().findFragmentByTag("photo") != null);
        View options = user.getSupportFragmentManager().findFragmentByTag("photo").getView();
        // Descends through single-child containers until the layout holding the options, then taps
        // its second child.
        while (((ViewGroup) options).getChildCount() == 1) {
            options = ((ViewGroup) options).getChildAt(0);
        }
        ((ViewGroup) options).getChildAt(1).performClick();
        // The picker returns a content URI, after which the app starts a crop request.
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(user).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop hands back a 340×340 bitmap under "data"; the wait below ends when the user's
        // portrait becomes a URL with the server's prefix.
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888)));
        idleUntil(() -> String.valueOf(app().getUserData().getPortrait()).startsWith("http://images.example/trade_"));
        String portrait = app().getUserData().getPortrait();

        // Rows and values pair by index; each row opens the same edit_user dialog.
        int[] rows = {R.id.layout_nick_name, R.id.layout_signature, R.id.layout_phone, R.id.layout_qq, R.id.layout_wechat};
        List<String> values = Arrays.asList("Nick", "Hello there", "13911112222", "12345", "wx-nick");
        for (int i = 0; i < rows.length; i++) {
            // Cleared so each wait matches the toast from this row's save.
            ShadowToast.reset();
            user.findViewById(rows[i]).performClick();
            // This dialog is on the platform fragment manager, unlike the photo dialog on the
            // support one.
            idleUntil(() -> user.getFragmentManager().findFragmentByTag("edit_user").getView() != null);
            View dialog = user.getFragmentManager().findFragmentByTag("edit_user").getView();
            ((EditText) dialog.findViewById(R.id.editText_user)).setText(values.get(i));
            dialog.findViewById(R.id.button_ok).performClick();
            idleUntil(() -> text(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
        }
        user.finish();
        // Finishing after edits gives RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());

        // The next start takes the user from the server's start-up data.
        AppConfig before = app().getAppConfig();
        app().requestUserInfo();
        // requestUserInfo replaces the AppConfig object, so a changed reference shows the reload
        // finished.
        idleUntil(() -> app().getAppConfig() != before);
        assertEquals(portrait, app().getUserData().getPortrait());
        UserActivity again = start(UserActivity.class, null);
        // The reopened screen must show all five edited values taken from the reloaded user.
        assertTrue(texts(again.getWindow().getDecorView()).containsAll(values));
    }

    @Test
    public void signOutThenMeTabOffersSignIn() {
        MainActivity main = meTab();
        main.findViewById(R.id.layout_person_header).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        UserActivity user = start(UserActivity.class, opened);
        // Read before sign-out, so the old token can be tried afterward.
        String token = app().getUserData().getToken();
        user.findViewById(R.id.textView_logout).performClick();
        assertTrue(user.isFinishing());
        // The sign-out reached the server with the user's token, which it no longer takes.
        idleUntil(() -> {
            try {
                // Any code other than 200 ends the wait; checked exceptions are rethrown as
                // AssertionError because the lambda cannot throw them.
                return Buyer.post("user/info", "{}", token).optInt("code") != 200;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The user screen's result goes back to the main screen, which then shows click_to_login.
        shadowOf(main).receiveResult(opened, shadowOf(user).getResultCode(), null);
        idleUntil(() -> texts(main.getWindow().getDecorView()).contains(text(R.string.click_to_login)));
        main.findViewById(R.id.layout_person_header).performClick();
        assertEquals(LoginWayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushSwitchOffAndOnAndPushOpensUpdateCheck() throws Exception {
        // Written on the server's thread and read on the test's, hence a copy-on-write list.
        List<String> registered = new CopyOnWriteArrayList<>();
        server.on("www.api-host.example", "/test/api/daibei/user/addRegID", ex -> {
            registered.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] ok = "{\"code\":200}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        MainActivity main = meTab();
        main.findViewById(R.id.imageView_setting).performClick();
        SettingActivity setting = start(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        CompoundButton push = setting.findViewById(R.id.switch_push);
        // Push starts enabled, and each tap flips the stored preference.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(SettingsPrefs.isPushEnabled(app()));
        push.performClick();
        assertTrue(SettingsPrefs.isPushEnabled(app()));
        // After turning it off and on, exactly one addRegID call is expected, carrying
        // xiaoMiRegID.
        idleUntil(() -> registered.size() == 1 && registered.get(0).contains("xiaoMiRegID"));

        // A push with action 4 opens the settings, which check for an update in the app store.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()));
        // Registers an activity for the store URI so the settings screen finds one and starts it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Details";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(store, info);
        MiPushMessage message = new MiPushMessage();
        message.setTitle("New version");
        message.setContent("{\"pushAction\":4}");
        // Delivered straight to the receiver, which posts a notification instead of starting a
        // screen.
        new DMessageReceiver().onReceivePassThroughMessage(app(), message);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent saved in the notification's PendingIntent is the one a tap would start.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        SettingActivity update = start(SettingActivity.class, tap);
        // The settings screen, started from that intent, opens the store page for this package.
        assertEquals(store.getData(), shadowOf(update).getNextStartedActivity().getData());
    }

    @Test
    public void sendFeedbackFromSettings() {
        SettingActivity setting = start(SettingActivity.class, null);
        // Two rounds, each checking the empty-feedback toast, then a send and the success toast.
        for (String content : new String[]{"More carriers to Japan, please", "The search works well"}) {
            setting.findViewById(R.id.textView_feedback).performClick();
            FeedbackActivity feedback = start(FeedbackActivity.class, shadowOf(setting).getNextStartedActivity());
            assertEquals(text(R.string.feedback_can_not_be_empty), click(feedback, R.id.button_submit));
            type(feedback, R.id.editText_feedback, content);
            click(feedback, R.id.button_submit);
            idleUntil(feedback::isFinishing);
            assertEquals(text(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void manageAddressesFromMeTab() {
        MainActivity main = meTab();
        main.findViewById(R.id.textView_address_manage).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        AddressManageActivity manage = start(AddressManageActivity.class, opened);
        ListView list = manage.findViewById(R.id.listView_address);
        addAddress(manage, "Li Lei", "13800000001", "1 Garden Road");
        addAddress(manage, "Han Meimei", "13800000002", "2 River Street");
        idleUntil(() -> list.getAdapter().getCount() == 2);

        // A null view is enough for performItemClick; position 0 opens the edit screen with that
        // address in ADDRESS.
        list.performItemClick(null, 0, 0);
        Intent edit = shadowOf(manage).getNextStartedActivity();
        assertTrue(edit.getStringExtra(ADDRESS).contains("Li Lei"));
        saveAddress(manage, edit, "Li Lei", "13800000001", "3 Hill Lane");
        idleUntil(() -> texts(row(list, 0)).contains("3 Hill Lane"));

        // Row 1's checkbox makes it default; the wait reads isDefault from the adapter's JSON.
        row(list, 1).findViewById(R.id.checkBox_as_default_address).performClick();
        idleUntil(() -> ((JSONObject) list.getAdapter().getItem(1)).optBoolean("isDefault"));
        // Deleting row 0 leaves only Han Meimei.
        row(list, 0).findViewById(R.id.imageView_delete).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // A new default, deleted; then the one left is made the default again.
        addAddress(manage, "Wang Fang", "13800000003", "4 Lake Road");
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // The new address is appended at position 1, made default and deleted, so Han Meimei is
        // made default again.
        row(list, 1).findViewById(R.id.checkBox_as_default_address).performClick();
        idleUntil(() -> ((JSONObject) list.getAdapter().getItem(1)).optBoolean("isDefault"));
        row(list, 1).findViewById(R.id.imageView_delete).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.checkBox_as_default_address).performClick();
        idleUntil(() -> ((JSONObject) list.getAdapter().getItem(0)).optBoolean("isDefault"));

        // Reopening with the same intent reloads the list, so the checks below read the saved
        // state.
        ListView again = start(AddressManageActivity.class, opened).findViewById(R.id.listView_address);
        idleUntil(() -> again.getAdapter().getCount() == 1);
        JSONObject left = (JSONObject) again.getAdapter().getItem(0);
        assertEquals("Han Meimei", left.optString("name"));
        assertTrue(left.optBoolean("isDefault"));
    }

    @Test
    public void chooseAddressForOrder() throws Exception {
        // BUY_DATA built by hand, sent with the DOCUMENTARY action.
        JSONObject buy = new JSONObject().put("itemName", "Sunscreen").put("photoList", "").put("origin", "Japan")
                .put("price", 80).put("quantity", 1).put("total", 80).put("feeRate", 0).put("demandLabel", 0)
                .put("errandsID", "901").put("scheduleItemID", "1");
        PaymentActivity pay = start(PaymentActivity.class, new Intent("com.renmevio.haidai.action.DOCUMENTARY")
                .putExtra("com.renmevio.haidai.extra.BUY_DATA", buy.toString()));
        TextView name = pay.findViewById(R.id.textView_name);
        // With no address yet, the name field shows add_new_address.
        assertEquals(text(R.string.add_new_address), name.getText().toString());

        pay.findViewById(R.id.layout_address).performClick();
        Intent first = shadowOf(pay).getNextStartedActivity();
        // The first address is opened for editing with AS_DEFAULT_ADDRESS set.
        assertTrue(first.getBooleanExtra("com.renmevio.haidai.extra.AS_DEFAULT_ADDRESS", false));
        saveAddress(pay, first, "Li Lei", "13800000001", "1 Garden Road");
        assertEquals("Li Lei", name.getText().toString());

        pay.findViewById(R.id.layout_address).performClick();
        Intent choose = shadowOf(pay).getNextStartedActivity();
        // Once an address exists, the row opens the chooser with CHOSE_ADDRESS.
        assertEquals("com.renmevio.haidai.action.CHOSE_ADDRESS", choose.getAction());
        AddressManageActivity manage = start(AddressManageActivity.class, choose);
        addAddress(manage, "Han Meimei", "13800000002", "2 River Street");
        ListView list = manage.findViewById(R.id.listView_address);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Choosing position 1 sets the result and finishes at once; Han Meimei then shows on the
        // payment screen.
        list.performItemClick(null, 1, 0);
        assertTrue(manage.isFinishing());
        shadowOf(pay).receiveResult(choose, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        assertEquals("Han Meimei", name.getText().toString());
    }
}
