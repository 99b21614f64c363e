package com.renmevio.haidai.activity;

import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.fragment.CarrierListFragment;
import com.renmevio.haidai.fragment.LoadingBaseFragment;
import com.renmevio.haidai.fragment.MessageFragment;
import com.renmevio.haidai.fragment.PersonalFragment;
import com.renmevio.haidai.fragment.RecommendFragment;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONObject;

/**
 * Main screen: four bottom tabs (carrying, recommend, message, me) switched by showing and hiding
 * their fragments under an overlay action bar whose background fades in as the shown list
 * scrolls. It owns the message badge and the unread check.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int[] TAB_IDS = {R.id.textView_tab_carry, R.id.textView_tab_recommend,
            R.id.textView_tab_message, R.id.textView_tab_personal};

    View messageBadge;
    MessageFragment messageFragment;
    private CarrierListFragment carrierFragment;
    /**
     * One slot per entry in TAB_IDS; a slot stays null until that tab is first shown.
     */
    private LoadingBaseFragment[] tabFragments = new LoadingBaseFragment[4];
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to take away.
     */
    private int currentTab = -1;
    private ColorDrawable titleBackground;
    private MainMessageReceiver messageReceiver = new MainMessageReceiver(this);

    /**
     * The offset goes negative as the list moves up; one toolbar height of scrolling makes the
     * title bar opaque. Example: -28 with a 56 px toolbar gives alpha 127.
     */
    public void updateTitleAlpha(int scrollOffset) {
        int height = getResources().getDimensionPixelSize(R.dimen.custom_toolbar_size);
        // The result is clamped to 0..255, so scrolling past one toolbar height stays opaque and a
        // positive offset stays clear.
        titleBackground.setAlpha(Math.max(0, Math.min(255, -scrollOffset * 255 / height)));
    }

    public void setMessageBadgeVisible(int unread) {
        // Zero or a negative count hides the badge.
        messageBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean hasEmptyView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists run under the action bar; their header spacers leave room for it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleBackground = new ColorDrawable(getResources().getColor(R.color.ab_bg_color));
        getActionBar().setBackgroundDrawable(titleBackground);
        messageBadge = findViewById(R.id.view_message_badge);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter("com.renmevio.haidai.action.REFRESH_MESSAGE");
        // From API 33 the flag keeps other apps from sending to this receiver; older platforms
        // have only the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread check; only a signed-in user has messages.
        if (UserSession.requireLoginByResId(0)) {
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.chatIsReadUrl, (JSONObject) null,
                    new MainUnreadResponseListener(this), new MainErrorListener(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } else {
            setMessageBadgeVisible(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The tab ids are distinct, so at most one index matches.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    /**
     * Country items are the carrying tab's menu group 1 with ids 2 and up, in R.array.countries
     * order; country ids count from 1 in that order (0 is all countries).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == 1 && carrierFragment != null) {
            // Example: item id 2 gives list index 0 and country id 1, the first entry of
            // R.array.countries.
            carrierFragment.onCountrySelected(item.getItemId() - 2, item.getItemId() - 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tab's fragment is added the first time and shown or hidden afterwards, so each keeps its
     * list and scroll offset.
     */
    private void showTab(int index) {
        // A tap on the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            tabFragments[currentTab].detachFrom(transaction);
            findViewById(TAB_IDS[currentTab]).setSelected(false);
        }
        LoadingBaseFragment fragment = tabFragments[index];
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = carrierFragment = new CarrierListFragment();
                    // Only the carrying tab adds options, so the country menu appears only while
                    // it is shown.
                    fragment.setHasOptionsMenu(true);
                    break;
                case 1:
                    fragment = new RecommendFragment();
                    break;
                case 2:
                    fragment = messageFragment = new MessageFragment();
                    break;
                default:
                    fragment = new PersonalFragment();
            }
            tabFragments[index] = fragment;
            transaction.add(R.id.layout_main_content, fragment);
        } else {
            fragment.attachTo(transaction);
        }
        transaction.commit();
        currentTab = index;
        findViewById(TAB_IDS[index]).setSelected(true);
        // The title follows the tab's label text.
        setTitle(((TextView) findViewById(TAB_IDS[index])).getText());
        // Other tabs keep whatever alpha their last scroll set.
        if (index == 3) {
            // The "me" tab draws its own header under a clear title bar.
            updateTitleAlpha(0);
        }
    }
}
